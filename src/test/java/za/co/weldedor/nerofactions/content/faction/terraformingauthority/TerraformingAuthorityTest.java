/*
 * Tests the atmosphere processor block and its block entity, plus the survey spade, on a test
 * server. A static block registers the energy lookup once per class, mapping each face to the
 * processor's side-config energy view, so ENERGY.find works in these tests. The static helpers
 * radius, conversion and plan are checked directly. The live tests place the processor at POS in
 * the constructor, charge it through that lookup or straight into its storage, and pulse it by
 * using a reagent on it. use returns the player's last message, tick advances the server, and
 * processor fetches the block entity at POS.
 */
package za.co.weldedor.nerofactions.content.faction.terraformingauthority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.terraformingauthority.AtmosphereProcessorBlock.Output;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.FabricEnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;

/**
 * The atmosphere processor (its growing radius, its conversions, the nearest-first spiral, energy taken in per
 * face) and the survey spade, which reads the biome for sneaking Authority members and otherwise digs.
 */
@ExtendWith(FactionsTestServer.class)
class TerraformingAuthorityTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());

    static {
        // As the Fabric start does.
        FabricEnergyLookup.ENERGY.registerForBlockEntity((processor, side) -> processor.sideConfig().energyView(side),
                NeroFactionsBlocks.ATMOSPHERE_PROCESSOR_ENTITY.get());
    }

    /**
     * A fresh processor at POS before any step of each test.
     */
    TerraformingAuthorityTest() {
        level.setBlockAndUpdate(POS, NeroFactionsBlocks.ATMOSPHERE_PROCESSOR.get().defaultBlockState());
    }

    @Test
    void theRadiusGrowsEveryFourPulsesUpToTheSetting() {
        // The expectations fit one plus a quarter of the pulse count, capped by the setting and by
        // 8 and never below 1. So 3 gives 1 and 4 gives 2; 28 gives 8, but a setting of 3 caps it
        // at 3; -4 gives 1; 99 is capped at 8.
        assertEquals(1, AtmosphereProcessorBlock.radius(3, 8));
        assertEquals(2, AtmosphereProcessorBlock.radius(4, 8));
        assertEquals(3, AtmosphereProcessorBlock.radius(28, 3));
        assertEquals(1, AtmosphereProcessorBlock.radius(-4, 0));
        assertEquals(8, AtmosphereProcessorBlock.radius(99, 99));
    }

    @Test
    void eachSubstrateHasOneConversionWhenTheSpaceAboveIsFreeAndPermitted() {
        // Dirt becomes grass when the second argument is true and podzol when it is false. Podzol
        // has only the true conversion, to a sapling, and stone has none.
        assertEquals(Output.GRASS_BLOCK, AtmosphereProcessorBlock.conversion("minecraft:dirt", true));
        assertEquals(Output.PODZOL, AtmosphereProcessorBlock.conversion("minecraft:dirt", false));
        assertEquals(Output.OAK_SAPLING, AtmosphereProcessorBlock.conversion("minecraft:podzol", true));
        assertNull(AtmosphereProcessorBlock.conversion("minecraft:stone", true));
        // plan takes the substrate, the same flag, whether the space above is free, then the
        // placeable and permitted tests. Sand with free space above and both tests passing becomes
        // moss; failing any one of them gives null.
        assertEquals(Output.MOSS_BLOCK, AtmosphereProcessorBlock.plan("minecraft:sand", false, true, o -> true, o -> true));
        assertNull(AtmosphereProcessorBlock.plan("minecraft:sand", false, false, o -> true, o -> true));
        assertNull(AtmosphereProcessorBlock.plan("minecraft:sand", false, true, o -> false, o -> true));
        assertNull(AtmosphereProcessorBlock.plan("minecraft:sand", false, true, o -> true, o -> false));
        assertNull(AtmosphereProcessorBlock.plan("minecraft:stone", false, true, o -> true, o -> {
            throw new AssertionError("permission is asked only for a known, placeable output");
        }));
    }

    @Test
    void aPulseConvertsTheNearestColumnFirstAndPaysOnlyForAChange() {
        FactionsTestServer.member(server, player.getUUID(), OutpostFaction.TERRAFORMING_AUTHORITY.factionId(), 300);
        level.setBlockAndUpdate(new BlockPos(-1, 63, -1), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(1, 63, 1), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(1, 60, 0), Blocks.DIRT.defaultBlockState());
        ItemStack boneMeal = new ItemStack(Items.BONE_MEAL, 5);

        // The first use finds no energy and reports power. The immediate second use reports
        // cooldown, so the refused attempt still starts the wait, which twenty ticks clear.
        assertEquals(message("power"), use(boneMeal));
        assertEquals(message("cooldown"), use(boneMeal));
        tick(20);
        // Of 1000 offered through the bottom face, 120 is taken, which pays for one pulse.
        assertEquals(120, FabricEnergyLookup.ENERGY.find(level, POS, Direction.DOWN).insert(1000, false));
        // East then south first: (1, 1) comes before (-1, -1); (1, 0) lies more than two below.
        assertEquals(Component.translatable("message.nerofactions.atmosphere_processor.converted",
                Blocks.PODZOL.getName(), 1), use(boneMeal));
        assertEquals(Blocks.PODZOL, level.getBlockState(new BlockPos(1, 63, 1)).getBlock());
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(-1, 63, -1)).getBlock());
        // Only the first target in the spiral changed, costing one bone meal and the full 120.
        assertEquals(4, boneMeal.getCount());
        assertEquals(0, processor().getEnergy().getAmount());

        tick(20);
        // Energy goes straight into the storage here, bypassing the side config.
        processor().getEnergy().insert(120, false);
        // Podzol takes only a fertilised reagent: bone meal leaves it, the other dirt converts.
        use(boneMeal);
        // This pulse skips the podzol at (1, 1) and converts the remaining dirt at (-1, -1).
        assertEquals(Blocks.PODZOL, level.getBlockState(new BlockPos(-1, 63, -1)).getBlock());
        tick(20);
        processor().getEnergy().insert(120, false);
        // With both dirt blocks now podzol and bone meal unable to convert podzol, nothing
        // changes, and the 120 stays stored.
        assertEquals(message("no_target"), use(boneMeal));
        assertEquals(120, processor().getEnergy().getAmount());
    }

    @Test
    void energyEntersThroughInputFacesOnlyAndIsSavedWithTheMachine() {
        NeroEnergyStorage up = FabricEnergyLookup.ENERGY.find(level, POS, Direction.UP);
        // Through the top face a 500 insert lands 120 and extraction yields nothing. A simulated
        // insert of 100 is accepted without changing the stored amount.
        assertEquals(120, up.insert(500, false));
        assertEquals(0, up.extract(50, false));
        assertEquals(100, up.insert(100, true));
        assertEquals(120, up.getAmount());

        var sides = processor().sideConfig();
        // An energy face can't be set to output or to both ways. Setting north to none succeeds
        // and removes that face from the lookup.
        assertFalse(sides.setMode(Direction.UP, Channel.ENERGY, SideMode.OUTPUT));
        assertFalse(sides.setMode(Direction.UP, Channel.ENERGY, SideMode.IO));
        assertTrue(sides.setMode(Direction.NORTH, Channel.ENERGY, SideMode.NONE));
        assertNull(FabricEnergyLookup.ENERGY.find(level, POS, Direction.NORTH));

        // Saving, then loading into a new block entity at POS, keeps the changed north face and
        // the default input on south.
        ValueOutput saved = new ValueOutput();
        processor().saveWithoutMetadata(saved);
        var copy = new AtmosphereProcessorBlock.Processor(POS, level.getBlockState(POS));
        copy.loadWithComponents(new ValueInput(saved.json()));
        assertEquals(SideMode.NONE, copy.sideConfig().mode(Direction.NORTH, Channel.ENERGY));
        assertEquals(SideMode.INPUT, copy.sideConfig().mode(Direction.SOUTH, Channel.ENERGY));
    }

    @Test
    void theSpadeDigsLikeAShovelUnlessAMemberSurveysAndReadsNoUnloadedChunk() {
        ItemStack spade = NeroFactionsItems.SURVEY_SPADE.get().getDefaultInstance();
        BlockPos pos = new BlockPos(4, 64, 4);
        level.setBlockAndUpdate(pos, Blocks.GRASS_BLOCK.defaultBlockState());
        FactionsTestServer.member(server, player.getUUID(), OutpostFaction.TERRAFORMING_AUTHORITY.factionId(), 300);
        // A sneaking member gets a survey: SUCCESS, with the grass left as it is.
        assertEquals(InteractionResult.SUCCESS, spade(spade, pos, true));
        assertEquals(Blocks.GRASS_BLOCK, level.getBlockState(pos).getBlock());
        // Without sneaking, the spade works as a shovel: grass becomes a path and the spade takes
        // one point of damage.
        assertEquals(InteractionResult.SUCCESS, spade(spade, pos, false));
        assertEquals(Blocks.DIRT_PATH, level.getBlockState(pos).getBlock());
        assertEquals(1, spade.getDamageValue());
        level.setChunkLoaded(0, 0, false);
        // With the chunk unloaded, the survey passes and reads nothing.
        assertEquals(InteractionResult.PASS, spade(spade, pos, true));
        // Only the first survey spoke.
        assertEquals(1, player.messages().size());
    }

    private InteractionResult spade(ItemStack spade, BlockPos pos, boolean sneaking) {
        // The shift state is set before the use, since the choice between survey and digging
        // depends on it.
        player.setShiftKeyDown(sneaking);
        return spade.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, spade, FactionsTestServer.hit(pos)));
    }

    private AtmosphereProcessorBlock.Processor processor() {
        return (AtmosphereProcessorBlock.Processor) level.getBlockEntity(POS);
    }

    private static Component message(String key) {
        return Component.translatable("message.nerofactions.atmosphere_processor." + key);
    }

    private Component use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        level.getBlockState(POS).useItemOn(stack, level, player, InteractionHand.MAIN_HAND,
                FactionsTestServer.hit(POS));
        // getLast throws on an empty list, so every use through here must send a message.
        return player.messages().getLast();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
