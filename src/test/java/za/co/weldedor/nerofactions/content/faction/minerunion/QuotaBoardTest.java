package za.co.weldedor.nerofactions.content.faction.minerunion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.content.FactionTier;

/** The weekly quota: its tier-scaled limit, what one use may take by weight, and the weekly reset. */
class QuotaBoardTest {
    private final UUID miner = UUID.randomUUID();

    @Test
    void theLimitScalesWithTierAndIsCapped() {
        assertEquals(64, QuotaState.limit(64, FactionTier.OUTSIDER));
        assertEquals(192, QuotaState.limit(64, FactionTier.MEMBER));
        assertEquals(QuotaState.MAX_QUOTA, QuotaState.limit(4096, FactionTier.TRUSTED));
    }

    @Test
    void onlyWhatFitsByWeightIsTaken() {
        QuotaState quota = new QuotaState();
        assertEquals(16, quota.accept(miner, 7, 64, 1, 16));
        assertEquals(16, quota.contributed(miner, 7));
        // 48 tonnes left: five raw blocks of nine, never a part of one.
        assertEquals(5, quota.accept(miner, 7, 64, 9, 16));
        assertEquals(61, quota.contributed(miner, 7));
        assertEquals(0, quota.accept(miner, 7, 64, 9, 1));
        assertEquals(3, quota.accept(miner, 7, 64, 1, 16));
        assertEquals(0, quota.accept(miner, 7, 64, 1, 1));
    }

    @Test
    void aNewWeekStartsFromNothing() {
        QuotaState quota = new QuotaState();
        quota.accept(miner, 7, 64, 1, 16);
        assertEquals(0, quota.contributed(miner, 8));
        assertEquals(16, quota.accept(miner, 8, 64, 1, 16));
        assertEquals(7, QuotaState.week(7 * 604_800_000L));
        assertEquals(-1, QuotaState.week(-1));
    }
}
