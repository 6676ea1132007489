/*
 * Checks tier lookup against alpha's thresholds, the strict hostility limit and the gated recipes'
 * standing check, with alpha read from a fresh test server.
 */
package za.co.weldedor.nerofactions.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;

/** Tiers of alpha (thresholds 0, 100, 300, 700, 1500), hostility, and the gated recipes' standing check. */
class FactionTiersTest {
    private final FactionDefinition alpha = FactionDefinitions.factionsForServer(FactionsTestServer.create()).get(ALPHA);

    @Test
    void theTierIsTheHighestThresholdReached() {
        // Below the lowest threshold 0 the tier is still outsider; there is no tier below it.
        assertEquals(FactionTier.OUTSIDER, FactionTiers.tierOf(alpha, -5));
        // 299 reaches 100 but not 300.
        assertEquals(FactionTier.ASSOCIATE, FactionTiers.tierOf(alpha, 299));
        assertEquals(FactionTier.MEMBER, FactionTiers.tierOf(alpha, 300));
        assertEquals(FactionTier.INNER_CIRCLE, FactionTiers.tierOf(alpha, 1_000_000));
    }

    @Test
    void hostileIsBelowTheLimitOnly() {
        assertTrue(FactionTiers.isHostile(-101, -100));
        // A standing equal to the limit is not hostile; only strictly lower standings are.
        assertFalse(FactionTiers.isHostile(-100, -100));
    }

    @Test
    void aGatedRecipeNeedsADefinedFactionAndTheTier() {
        // A null definition fails even with a huge standing and the lowest tier.
        assertFalse(GatedRecipeCheck.standingMet(null, 1_000_000, FactionTier.OUTSIDER));
        // 699 falls one short of alpha's trusted threshold of 700.
        assertFalse(GatedRecipeCheck.standingMet(alpha, 699, FactionTier.TRUSTED));
        assertTrue(GatedRecipeCheck.standingMet(alpha, 700, FactionTier.TRUSTED));
    }
}
