package za.co.weldedor.nerofactions.crafting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.TestFactions;

class GatedRecipeCheckTest {
    private final FactionDefinition faction = TestFactions.tiered();

    @Test
    void undefinedFactionIsNeverMet() {
        assertFalse(GatedRecipeCheck.standingMet(null, 1_000_000, FactionTier.OUTSIDER));
    }

    @Test
    void belowTheTierIsNotMet() {
        assertFalse(GatedRecipeCheck.standingMet(faction, 699, FactionTier.TRUSTED));
    }

    @Test
    void atTheTierIsMet() {
        assertTrue(GatedRecipeCheck.standingMet(faction, 700, FactionTier.TRUSTED));
    }
}
