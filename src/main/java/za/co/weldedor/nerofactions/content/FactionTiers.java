/*
 * Turns a raw standing number into a FactionTier using a faction's per-tier thresholds, and
 * decides hostility with a strict lower bound.
 */
package za.co.weldedor.nerofactions.content;

/** Tier and hostility rules for a standing value. */
public final class FactionTiers {
    private FactionTiers() {
    }

    /** The highest tier whose threshold the standing reaches; OUTSIDER below every threshold. */
    public static FactionTier tierOf(FactionDefinition faction, int standing) {
        FactionTier reached = FactionTier.OUTSIDER;
        // Thresholds ascend with the tiers (the codec enforces it), so the last one reached wins.
        for (FactionTier tier : FactionTier.values()) {
            Integer threshold = faction.threshold(tier);
            // A tier with no threshold is skipped rather than ending the scan. For example, with
            // ASSOCIATE at 10 and MEMBER at 50, a standing of 30 gives ASSOCIATE.
            if (threshold != null && standing >= threshold) {
                reached = tier;
            }
        }
        return reached;
    }

    /** A standing strictly below {@code hostileBelow} is hostile; equal to it is not. */
    public static boolean isHostile(int standing, int hostileBelow) {
        return standing < hostileBelow;
    }
}
