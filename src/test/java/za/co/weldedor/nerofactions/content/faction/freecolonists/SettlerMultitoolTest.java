package za.co.weldedor.nerofactions.content.faction.freecolonists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** The settler multitool works as the iron axe, hoe or shovel its target and its holder call for. */
class SettlerMultitoolTest {
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = new ServerPlayer(level, id, "settler");
    private final ItemStack tool = NeroFactionsItems.SETTLER_MULTITOOL.get().getDefaultInstance();

    @AfterEach
    void unbind() {
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
    }

    private String use(Block block, boolean sneaking) {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        player.setShiftKeyDown(sneaking);
        tool.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, tool,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
    }

    @Test
    void theHeadFollowsTheBlockAndSneakingForMembersAndIsAShovelForOthers() {
        assertEquals("dirt_path", use(Blocks.GRASS_BLOCK, true));
        assertEquals("oak_log", use(Blocks.OAK_LOG, false));
        Identifier colonists = OutpostFaction.FREE_COLONISTS.factionId();
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembershipState.get(server).join(id, colonists);
        FactionReputationState.get(server).add(id, colonists, 300, 0L);
        assertEquals("dirt_path", use(Blocks.GRASS_BLOCK, false));
        assertEquals("farmland", use(Blocks.GRASS_BLOCK, true));
        assertEquals("stripped_oak_log", use(Blocks.OAK_LOG, false));
        // Four conversions, one point of wear each.
        assertEquals(4, tool.getDamageValue());
        assertEquals(300, tool.getMaxDamage());
    }

    @Test
    void miningTakesTheIronToolOfTheBlocksTagAndWearsOnlyOnHardBlocks() {
        assertEquals(6.0F, tool.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()));
        assertEquals(6.0F, tool.getDestroySpeed(Blocks.DIRT.defaultBlockState()));
        assertEquals(1.0F, tool.getDestroySpeed(Blocks.STONE.defaultBlockState()));
        assertTrue(tool.isCorrectToolForDrops(Blocks.DIRT.defaultBlockState()));
        assertFalse(tool.isCorrectToolForDrops(Blocks.STONE.defaultBlockState()));
        BlockPos pos = new BlockPos(3, 64, 3);
        tool.mineBlock(level, Blocks.DIRT.defaultBlockState(), pos, player);
        tool.mineBlock(level, Blocks.OAK_SAPLING.defaultBlockState(), pos, player);
        assertEquals(1, tool.getDamageValue());
    }
}
