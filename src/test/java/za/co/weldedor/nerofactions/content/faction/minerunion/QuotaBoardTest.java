package za.co.weldedor.nerofactions.content.faction.minerunion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The weekly quota: its tier-scaled limit, what one use may take by weight, and the weekly reset. */
class QuotaBoardTest {
    private final UUID miner = UUID.randomUUID();

    @Test
    void theLimitScalesWithTierAndIsCapped() {
        assertEquals(64, QuotaState.limit(64, FactionTier.OUTSIDER));
        assertEquals(192, QuotaState.limit(64, FactionTier.MEMBER));
        assertEquals(320, QuotaState.limit(64, FactionTier.INNER_CIRCLE));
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
        assertEquals(16, quota.contributed(miner, 8));
        assertEquals(7, QuotaState.week(7 * 604_800_000L));
        assertEquals(-1, QuotaState.week(-1));
    }

    @Test
    void theBoardAnswersMembersOnlyAndRefusesOtherMetal() {
        MinecraftServer server = FactionsTestServer.create();
        ServerPlayer player = FactionsTestServer.online(server, miner);
        BlockPos pos = new BlockPos(0, 64, 0);
        server.overworld().setBlockAndUpdate(pos, NeroFactionsBlocks.QUOTA_BOARD.get().defaultBlockState());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        var board = server.overworld().getBlockState(pos);
        board.useWithoutItem(server.overworld(), player, hit);
        assertEquals(Component.translatable("message.nerofactions.quota.not_member"), player.messages().getLast());
        FactionMembershipState.get(server).join(miner, OutpostFaction.MINER_UNION.factionId());
        board.useWithoutItem(server.overworld(), player, hit);
        assertEquals(Component.translatable("message.nerofactions.quota.status", 0, 64), player.messages().getLast());
        board.useItemOn(new ItemStack(Items.DIRT, 5), server.overworld(), player, InteractionHand.MAIN_HAND, hit);
        assertEquals(Component.translatable("message.nerofactions.quota.wrong_item"), player.messages().getLast());
    }
}
