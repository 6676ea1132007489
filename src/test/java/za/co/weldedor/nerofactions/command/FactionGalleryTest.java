/*
 * Runs the gallery command through a Brigadier dispatcher on a bare server with no extra packs.
 * After building at 10 64 -3 it checks a floor block, the Miner Union booth's five blocks in a
 * row, that booth's banner layers and the number of tagged entities. It then clears at the same
 * origin and checks that no tagged entity remains and that every block of the footprint is air.
 */
package za.co.weldedor.nerofactions.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.junit.jupiter.api.Test;

/** /nerofactions gallery builds seven faction booths on a free, loaded spot; clear takes them down again. */
class FactionGalleryTest {
    /**
     * No extra data packs, so only the shipped factions are present.
     */
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final ServerLevel level = server.overworld();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack op = new CommandSourceStack(level, null, 2);

    FactionGalleryTest() {
        // Registers the commands on this dispatcher before any test method runs.
        FactionCommands.register(dispatcher);
    }

    private List<Entity> shown() {
        // Counts only entities carrying the nerofactions.gallery tag, so any other entity in the
        // level is ignored.
        return level.getAllEntities().stream().filter(entity -> entity.entityTags().contains("nerofactions.gallery")).toList();
    }

    private String block(BlockPos pos) {
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString();
    }

    @Test
    void buildPlacesTheBoothsAndClearTakesThemDown() throws CommandSyntaxException {
        BlockPos origin = new BlockPos(10, 64, -3);
        // execute returns 1 when the command succeeds.
        assertEquals(1, dispatcher.execute("nerofactions gallery 10 64 -3", op));
        // The offset (41, 0, 4) reaches the far floor corner, so the gallery spans x 10 to 51 and
        // z -3 to 1 at y 64.
        assertEquals("minecraft:smooth_stone", block(origin.offset(41, 0, 4)));
        // The second booth is the Miner Union's: registry, board, terminal, banner, quota board.
        BlockPos booth = origin.offset(6, 1, 3);
        // The five blocks run along +x from (16, 65, 0).
        assertEquals(List.of("nerofactions:faction_registry", "nerofactions:contract_board", "nerofactions:trade_terminal",
                "minecraft:white_banner", "nerofactions:quota_board"),
                List.of(block(booth), block(booth.offset(1, 0, 0)), block(booth.offset(2, 0, 0)),
                        block(booth.offset(3, 0, 0)), block(booth.offset(4, 0, 0))));
        // The Miner Union's copper brown comes nearest orange dye; its pattern is drawn in black over it.
        BannerPatternLayers layers = assertInstanceOf(BannerBlockEntity.class,
                level.getBlockEntity(booth.offset(3, 0, 0))).getPatterns();
        // Each layer is written as pattern asset id, a slash, then dye name: the orange base
        // first, then the faction pattern in black.
        assertEquals(List.of("minecraft:base/orange", "nerofactions:miner_union/black"), layers.layers().stream()
                .map(layer -> layer.pattern().value().assetId() + "/" + layer.color().getName()).toList());
        // A marker, then an envoy, a guard and an armour stand per faction.
        assertEquals(22, shown().size());

        // clear takes the same origin that build was given.
        assertEquals(1, dispatcher.execute("nerofactions gallery clear 10 64 -3", op));
        assertTrue(shown().isEmpty());
        // The box from the origin to offset (41, 3, 4) covers x 10–51, y 64–67 and z -3–1, and all
        // of it must be air.
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(41, 3, 4))) {
            assertTrue(level.getBlockState(pos).isAir(), pos::toString);
        }
    }
}
