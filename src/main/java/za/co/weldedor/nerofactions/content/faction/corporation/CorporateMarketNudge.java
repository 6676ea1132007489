/*
 * Raises the price of one ingot a week by a capped percentage, and logs when that nudge changes.
 * The week is found from the epoch milliseconds, and the commodity rotates through a fixed list.
 * The percent comes from config but drops to zero when the corporate counter is disabled. audit
 * and clear share two static fields that remember the last week and percent logged.
 */
package za.co.weldedor.nerofactions.content.faction.corporation;

import java.util.List;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.integration.Integrations;

/**
 * Bounded, deterministic weekly price bonus for one rotating commodity,
 * capped at 15 percent.
 */
public final class CorporateMarketNudge {
    /**
     * 604,800,000 ms.
     */
    private static final long WEEK_MS = 7L * 24L * 60L * 60L * 1_000L;
    private static final List<Identifier> ROTATION = List.of(
        Identifier.parse("minecraft:iron_ingot"),
        Identifier.parse("minecraft:gold_ingot"),
        Identifier.parse("minecraft:copper_ingot"));
    /**
     * Start values that no real week or clamped percent can match, so the first audit always
     * passes the change check.
     */
    private static long loggedWeek = Long.MIN_VALUE;
    private static int loggedPercent = -1;

    private CorporateMarketNudge() {}

    static long week(long millis) {
        // floorDiv rounds toward negative infinity, so millis of -1 lands in week -1, not week 0.
        return Math.floorDiv(millis, WEEK_MS);
    }

    static Identifier commodity(long week) {
        // Weeks 0, 1, 2 and 3 map to iron, gold, copper and iron again.
        return ROTATION.get(Math.floorMod(week, ROTATION.size()));
    }

    public static double multiplier(Identifier item, long millis) {
        return multiplier(item, millis, percent());
    }

    static double multiplier(Identifier item, long millis, int percent) {
        // The percent is clamped to 0..15: a config value of 20 gives 1.15, and -5 gives 1.0.
        return commodity(week(millis)).equals(item)
            ? 1.0 + Math.clamp(percent, 0, 15) / 100.0
            : 1.0;
    }

    private static int percent() {
        return NeroFactionsConfig.CORPORATE_COUNTER_ENABLED.get()
            ? NeroFactionsConfig.MARKET_NUDGE_CAP.get()
            : 0;
    }

    /** Logs the nudge once whenever the week or the effective percent changes. */
    public static void audit(long millis) {
        if (!Integrations.economyPresent()) {
            return;
        }
        long week = week(millis);
        int percent = percent();
        if (loggedWeek == week && loggedPercent == percent) {
            return;
        }
        // Logs while a nudge is active or the moment it drops to zero. A first audit at 0 percent
        // logs nothing, since the stored percent starts at -1.
        if (percent > 0 || loggedPercent > 0) {
            NeroFactionsCommon.LOGGER.info(
                "[NeroFactions] Corporate weekly market nudge: commodity={}, percent={}.",
                commodity(week), percent);
        }
        loggedWeek = week;
        loggedPercent = percent;
    }

    /** Resets the audit state. */
    public static void clear() {
        // After this, the next audit call counts as a change again.
        loggedWeek = Long.MIN_VALUE;
        loggedPercent = -1;
    }
}
