/*
 * Exercises the deconstructor block and the salvage scanner on a test server, first through their
 * pure arithmetic in the nested Yield and Bearing helpers, then through live use by a Salvager.
 * JUnit builds a fresh instance for each test, so the server, overworld, random player id and
 * online player are rebuilt every time and share nothing between tests. use places the block and
 * drives an off-hand use on it, falling back to an empty-hand use, then returns the player's last
 * message. scan fires the scanner and returns the last action-bar text, which is compared with
 * translatable components built by message and line.
 */
package za.co.weldedor.nerofactions.content.faction.salvagers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;

/**
 * The deconstructor (a floored, capped share of the one shaped recipe's inputs) and the scanner's eight-point
 * bearing and rounded distance to the nearest target it can see.
 */
@ExtendWith(FactionsTestServer.class)
class SalvagersTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @Test
    void theYieldIsAFlooredShareCappedAtThreeQuarters() {
        // Traced: 3 at 50 is 1.5, floored to 1; 1 at 75 is 0.75, floored to 0; 4 at 100 would be
        // 4, but the three-quarter cap gives 3; a negative share gives 0.
        assertEquals(1, DeconstructorBlock.Yield.units(3, 50));
        assertEquals(0, DeconstructorBlock.Yield.units(1, 75));
        assertEquals(3, DeconstructorBlock.Yield.units(4, 100));
        assertEquals(0, DeconstructorBlock.Yield.units(4, -5));
    }

    @Test
    void aSalvagerGetsHalfOfEachIngredientOfOneItemBack() {
        FactionMembershipState.get(server).join(id, OutpostFaction.SALVAGERS.factionId());
        ItemStack compasses = new ItemStack(Items.COMPASS, 2);
        // Only one compass of the stack of two is taken, and its ingredients land in the player's
        // inventory.
        assertEquals(message("recovered"), use(compasses));
        // Four ingots give two; the one redstone rounds down to nothing.
        assertEquals(1, compasses.getCount());
        assertEquals(2, FactionsTestServer.count(player, Items.IRON_INGOT));
        assertEquals(0, FactionsTestServer.count(player, Items.REDSTONE));
    }

    @Test
    void anEmptyHandAtTheDeconstructorGetsInstructions() {
        FactionMembershipState.get(server).join(id, OutpostFaction.SALVAGERS.factionId());
        assertEquals(message("instructions"), use(ItemStack.EMPTY));
    }

    @Test
    void theBearingHasEightPointsAndTheDistanceRoundsToThirtyTwo() {
        // Positive x is east and positive z is south, so these offsets walk clockwise from east
        // and must read the eight points in that order.
        int[][] offsets = {{9, 0}, {9, 9}, {0, 9}, {-9, 9}, {-9, 0}, {-9, -9}, {0, -9}, {9, -9}};
        List<String> points = Arrays.stream(offsets).map(o -> SalvageScanner.Bearing.direction(o[0], o[1])).toList();
        assertEquals(List.of("east", "southeast", "south", "southwest", "west", "northwest", "north", "northeast"), points);
        // A zero offset reads here rather than any point.
        assertEquals("here", SalvageScanner.Bearing.direction(0, 0));
        // Sectors turn at 22.5 degrees: about 21.8 still reads east, about 23.3 southeast.
        assertEquals("east", SalvageScanner.Bearing.direction(100, 40));
        assertEquals("southeast", SalvageScanner.Bearing.direction(100, 43));
        // The expected values fit rounding to the nearest multiple of 32, with halves going up: 15
        // gives 0, 47 gives 32, and 48, exactly halfway, gives 64. The sign of the offset plays no
        // part.
        assertEquals(0, SalvageScanner.Bearing.roughDistance(15, 0));
        assertEquals(32, SalvageScanner.Bearing.roughDistance(0, -47));
        assertEquals(64, SalvageScanner.Bearing.roughDistance(48, 0));
    }

    @Test
    void aMemberIsPointedAtTheNearestTargetInLoadedChunks() {
        SalvageScanner scanner = NeroFactionsItems.SALVAGE_SCANNER.get();
        player.setItemInHand(InteractionHand.MAIN_HAND, scanner.getDefaultInstance());
        FactionsTestServer.member(server, id, OutpostFaction.SALVAGERS.factionId(), 300);
        Registry<Structure> structures = level.structureManager().registry();
        // Registering under these ids gives the placed starts their structure identities.
        Structure wreck = Registry.register(structures, Identifier.parse("minecraft:shipwreck"), new Structure(new Structure.StructureSettings()) {});
        Structure village = Registry.register(structures, Identifier.parse("minecraft:village_plains"), new Structure(new Structure.StructureSettings()) {});
        // Measured from the origin, the village at (20, 0) is closest but is not counted. The
        // wreck at (60, 40) is about 72 blocks off at about 34 degrees, which reads southeast and
        // rounds to 64. The one at (90, -90) is about 127 blocks off.
        place(village, 1, 0, 20, 0);
        place(wreck, 3, 2, 60, 40);
        place(wreck, 5, -5, 90, -90);
        // The nearest wreck lies in a chunk that is not loaded.
        place(wreck, 0, -2, 5, -30);
        // Unloading this chunk hides the start placed in it.
        level.setChunkLoaded(0, -2, false);
        assertEquals(line("signal", line("southeast"), 64), scan(scanner));
        // The scanner then rests for five seconds.
        int sent = player.connection.sent().size();
        scan(scanner);
        assertEquals(sent, player.connection.sent().size());
    }

    private static Component message(String key) {
        return Component.translatable("message.nerofactions.deconstructor." + key);
    }

    private Component use(ItemStack stack) {
        level.setBlockAndUpdate(pos, NeroFactionsBlocks.DECONSTRUCTOR.get().defaultBlockState());
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        // TRY_WITH_EMPTY_HAND means the block did not handle the item, so the use is retried as an
        // empty-hand use, the way the game retries, and that path's message is returned directly.
        if (level.getBlockState(pos).useItemOn(stack, level, player, InteractionHand.OFF_HAND, FactionsTestServer.hit(pos))
                == InteractionResult.TRY_WITH_EMPTY_HAND) {
            return FactionsTestServer.use(player, pos);
        }
        // Null when the handled use sent no message.
        return player.messages().isEmpty() ? null : player.messages().getLast();
    }

    private void place(Structure structure, int chunkX, int chunkZ, int x, int z) {
        // getChunkNow needs the chunk loaded. The start has one piece whose box is 9 blocks wide
        // in x and z, centred on (x, z), and runs from y 60 to 70.
        level.getChunkSource().getChunkNow(chunkX, chunkZ).setStartForStructure(structure,
                new StructureStart(structure, List.of(new StructurePiece(new BoundingBox(x - 4, 60, z - 4, x + 4, 70, z + 4)))));
    }

    private Component scan(SalvageScanner scanner) {
        scanner.use(level, player, InteractionHand.MAIN_HAND);
        // The cast assumes the scan's last packet is the action-bar text.
        return ((ClientboundSetActionBarTextPacket) player.connection.sent().getLast()).text();
    }

    private static Component line(String key, Object... args) {
        // The args become the translatable's arguments, so a nested direction line and the rounded
        // distance compare by value.
        return Component.translatable("message.nerofactions.scanner." + key, args);
    }
}
