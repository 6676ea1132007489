package za.co.weldedor.nerofactions.content.faction.freecolonists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;

/** The settler multitool works as the iron axe, hoe or shovel its target and its holder call for. */
class SettlerMultitoolTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());
    private final ItemStack tool = NeroFactionsItems.SETTLER_MULTITOOL.get().getDefaultInstance();

    private String use(Block block, boolean sneaking) {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        player.setShiftKeyDown(sneaking);
        tool.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, tool, FactionsTestServer.hit(pos)));
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
    }

    @Test
    void forOthersItIsOnlyAShovelAndEachConversionWearsIt() {
        assertEquals("dirt_path", use(Blocks.GRASS_BLOCK, true));
        assertEquals("oak_log", use(Blocks.OAK_LOG, false));
        assertEquals(1, tool.getDamageValue());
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
