/*
 * Tests the Miner Union's weekly quota and the union breaker. QuotaState is exercised for its
 * tier-scaled limit, how much of one offering fits by weight, and week numbering.
 * UnionBreaker.MiningShape is checked for which face the look selects and which extra positions
 * each tier gets. wearAfterOneBreak builds a stone wall and has a miner break its centre through
 * the real game-mode path. It then counts the broken blocks and returns the pick's damage, tying
 * tier to both reach and cost.
 */
package za.co.weldedor.nerofactions.content.faction.minerunion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;

/**
 * The weekly quota (its tier-scaled limit, what one use may take by weight, the weekly reset) and the union
 * breaker, which widens a break into a face across the look, deeper for trusted members, and what it charges.
 */
@ExtendWith(FactionsTestServer.class)
class MinerUnionTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, -2);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();

    @Test
    void theQuotaLimitScalesWithTierAndIsCapped() {
        assertEquals(64, QuotaState.limit(64, FactionTier.OUTSIDER));
        // A member gets three times the base limit, 64 × 3 = 192. An outsider keeps the base 64.
        assertEquals(192, QuotaState.limit(64, FactionTier.MEMBER));
        // A trusted member's scaled limit for 4096 exceeds MAX_QUOTA and is clamped to it.
        assertEquals(QuotaState.MAX_QUOTA, QuotaState.limit(4096, FactionTier.TRUSTED));
    }

    @Test
    void theQuotaTakesOnlyWhatFitsByWeightUntilANewWeek() {
        QuotaState quota = new QuotaState();
        UUID miner = UUID.randomUUID();
        // With a limit of 64 and weight 1, all 16 are accepted.
        assertEquals(16, quota.accept(miner, 7, 64, 1, 16));
        // 48 tonnes left: five raw blocks of nine, never a part of one.
        assertEquals(5, quota.accept(miner, 7, 64, 9, 16));
        // Contributed counts weight, not items: 16 × 1 + 5 × 9 = 61.
        assertEquals(61, quota.contributed(miner, 7));
        // Three units remain, too few for a weight of 9, so nothing is taken. Sixteen of weight 1
        // then fit only as 3, after which the quota is full.
        assertEquals(0, quota.accept(miner, 7, 64, 9, 1));
        assertEquals(3, quota.accept(miner, 7, 64, 1, 16));
        assertEquals(0, quota.accept(miner, 7, 64, 1, 1));
        // Week 8 starts from zero, so the full 16 fit again.
        assertEquals(16, quota.accept(miner, 8, 64, 1, 16));
        assertEquals(7, QuotaState.week(7 * 604_800_000L));
        // week rounds down: −1 gives −1, not the 0 that division toward zero would give.
        assertEquals(-1, QuotaState.week(-1));
    }

    @Test
    void theFaceIsThreeByThreeAcrossTheLookAndTrustedMembersReachALayerDeeper() {
        // The inward face follows the largest component of the look. In (0.6, 0.6, 0.5) y ties
        // with x and wins, giving UP.
        assertEquals(Direction.DOWN, UnionBreaker.MiningShape.inward(new Vec3(0.2, -0.9, 0.1)));
        assertEquals(Direction.UP, UnionBreaker.MiningShape.inward(new Vec3(0.6, 0.6, 0.5)));
        assertEquals(Direction.WEST, UnionBreaker.MiningShape.inward(new Vec3(-0.8, 0.1, 0.5)));
        assertEquals(Direction.NORTH, UnionBreaker.MiningShape.inward(new Vec3(0.1, 0.2, -0.9)));
        // An associate gets no extra positions. A member gets the 8 neighbours of ORIGIN in its
        // own z = −2 plane.
        assertEquals(List.of(), UnionBreaker.MiningShape.positions(ORIGIN, Direction.NORTH, FactionTier.ASSOCIATE));
        List<BlockPos> member = UnionBreaker.MiningShape.positions(ORIGIN, Direction.NORTH, FactionTier.MEMBER);
        assertEquals(8, member.size());
        assertTrue(member.stream().allMatch(pos -> pos.getZ() == -2 && !pos.equals(ORIGIN)
                && Math.abs(pos.getX()) <= 1 && Math.abs(pos.getY() - 64) <= 1));
        List<BlockPos> trusted = UnionBreaker.MiningShape.positions(ORIGIN, Direction.UP, FactionTier.TRUSTED);
        // A trusted member looking up gets those 8 plus a full 3 × 3 layer one step along the
        // face, at y = 65, for 17.
        assertEquals(17, trusted.size());
        assertEquals(9, trusted.stream().filter(pos -> pos.getY() == 65).count());
    }

    @Test
    void membersPayAnExtraWearPerExtraBlockAndTrustedMembersOnlyTheToolsWear() {
        // At 300 standing nine blocks break, nine wear for the blocks plus one extra for each of
        // the 8 added gives 17. At 700, eighteen blocks cost only their own 18.
        assertEquals(17, wearAfterOneBreak(300, false));
        assertEquals(18, wearAfterOneBreak(700, false));
        // Sneaking breaks only the block itself.
        assertEquals(1, wearAfterOneBreak(700, true));
    }

    /** Breaks the middle of a stone wall two deep, looking north; returns the pick's wear and checks the blocks gone. */
    private int wearAfterOneBreak(int standing, boolean sneaking) {
        // The wall spans x −2 to 2, y 62 to 66, z −4 to −2. It reaches beyond any shape being
        // tested, so a block outside the shape would also turn up in the count.
        for (BlockPos pos : BlockPos.betweenClosed(ORIGIN.offset(-2, -2, -2), ORIGIN.offset(2, 2, 0))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        UUID id = UUID.randomUUID();
        ServerPlayer miner = FactionsTestServer.online(server, id);
        miner.setPos(0.5, 63.5, 0.5);
        // A yaw of 180 faces north, toward negative z and the wall.
        miner.setYRot(180F);
        miner.setShiftKeyDown(sneaking);
        ItemStack pick = NeroFactionsItems.UNION_BREAKER.get().getDefaultInstance();
        miner.setItemInHand(InteractionHand.MAIN_HAND, pick);
        FactionsTestServer.member(server, id, OutpostFaction.MINER_UNION.factionId(), standing);

        assertTrue(miner.gameMode.destroyBlock(ORIGIN));
        server.tickServer();
        long broken = 0;
        for (BlockPos pos : BlockPos.betweenClosed(ORIGIN.offset(-2, -2, -2), ORIGIN.offset(2, 2, 0))) {
            if (level.getBlockState(pos).isAir()) broken++;
        }
        // A sneaking break takes only ORIGIN. At 700 or more, two 3 × 3 layers break, 18, and
        // otherwise one, 9.
        assertEquals(sneaking ? 1 : standing >= 700 ? 18 : 9, broken);
        return pick.getDamageValue();
    }
}
