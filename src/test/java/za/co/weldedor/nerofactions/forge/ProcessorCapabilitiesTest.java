/*
 * Registers the Forge energy capability for the atmosphere processor, places one in a fresh
 * server's overworld, and asks ForgeEnergyLookup for the north face's storage. That face accepts
 * 100, gives nothing back on extract, and accepts nothing once north's energy channel is set to
 * NONE.
 */
package za.co.weldedor.nerofactions.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.content.faction.terraformingauthority.AtmosphereProcessorBlock;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.ForgeEnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;

/** On Forge the processor takes energy through an attached capability that follows its side configuration. */
class ProcessorCapabilitiesTest {
    @Test
    void eachFaceInsertsAsItsModeAllowsAndNothingExtracts() {
        // The capability is registered before the block entity exists, so the lookup below can
        // resolve it.
        ProcessorCapabilities.register();
        var level = new MinecraftServer(null, 1L, List.of()).overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, NeroFactionsBlocks.ATMOSPHERE_PROCESSOR.get().defaultBlockState());
        var processor = (AtmosphereProcessorBlock.Processor) level.getBlockEntity(pos);

        NeroEnergyStorage north = ForgeEnergyLookup.find(level, pos, Direction.NORTH);
        assertEquals(100, north.insert(100, false));
        assertEquals(0, north.extract(100, false));
        // The same north view taken earlier is reused after the change, so no fresh lookup is
        // needed to see the new mode.
        processor.sideConfig().setMode(Direction.NORTH, Channel.ENERGY, SideMode.NONE);
        // The view asks the side configuration on every insert.
        assertEquals(0, north.insert(100, false));
    }
}
