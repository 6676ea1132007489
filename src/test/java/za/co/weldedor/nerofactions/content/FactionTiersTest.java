package za.co.weldedor.nerofactions.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class FactionTiersTest {
    private final FactionDefinition faction = TestFactions.tiered();

    @Nested
    class TierOf {
        @Test
        void belowEveryThresholdIsOutsider() {
            assertEquals(FactionTier.OUTSIDER, FactionTiers.tierOf(faction, -5));
        }

        @Test
        void oneBelowAThresholdStaysInTheTierUnder() {
            assertEquals(FactionTier.ASSOCIATE, FactionTiers.tierOf(faction, 299));
        }

        @Test
        void reachingAThresholdEntersItsTier() {
            assertEquals(FactionTier.MEMBER, FactionTiers.tierOf(faction, 300));
        }

        @Test
        void beyondTheTopThresholdIsInnerCircle() {
            assertEquals(FactionTier.INNER_CIRCLE, FactionTiers.tierOf(faction, 1_000_000));
        }
    }

    @Nested
    class IsHostile {
        @Test
        void belowTheLimitIsHostile() {
            assertTrue(FactionTiers.isHostile(-101, -100));
        }

        @Test
        void atTheLimitIsNotHostile() {
            assertFalse(FactionTiers.isHostile(-100, -100));
        }
    }
}
