package za.co.weldedor.nerofactions.content.faction.corporation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** The weekly commodity bonus and its 15 percent cap. */
class CorporateMarketNudgeTest {
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    private static final Identifier IRON = Identifier.parse("minecraft:iron_ingot");
    private static final Identifier GOLD = Identifier.parse("minecraft:gold_ingot");

    @Test
    void onlyThisWeeksCommodityIsNudged() {
        assertEquals(1.10, CorporateMarketNudge.multiplier(IRON, 0L, 10), 1e-9);
        assertEquals(1.0, CorporateMarketNudge.multiplier(GOLD, 0L, 10), 1e-9);
        assertEquals(1.10, CorporateMarketNudge.multiplier(GOLD, WEEK, 10), 1e-9);
        assertEquals(1.10, CorporateMarketNudge.multiplier(IRON, 3 * WEEK + 5, 10), 1e-9);
    }

    @Test
    void thePercentIsCappedAtFifteenAndNeverNegativeAndThePublicCallUsesTheSetting() {
        assertEquals(1.15, CorporateMarketNudge.multiplier(IRON, 0L, 40), 1e-9);
        assertEquals(1.0, CorporateMarketNudge.multiplier(IRON, 0L, -5), 1e-9);
        assertEquals(1.05, CorporateMarketNudge.multiplier(IRON, 0L), 1e-9);
    }
}
