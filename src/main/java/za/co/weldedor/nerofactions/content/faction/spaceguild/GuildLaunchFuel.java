/*
 * Checks a launch fuel quote: a negative base amount throws IllegalArgumentException, and any
 * other value is returned unchanged.
 */
package za.co.weldedor.nerofactions.content.faction.spaceguild;

/** Launch fuel quote for the Space Guild. */
public final class GuildLaunchFuel {
    private GuildLaunchFuel() {
    }

    public static long quotedUnits(long baseUnits) {
        if (baseUnits < 0L) {
            throw new IllegalArgumentException("Launch fuel must be non-negative");
        }
        return baseUnits;
    }
}
