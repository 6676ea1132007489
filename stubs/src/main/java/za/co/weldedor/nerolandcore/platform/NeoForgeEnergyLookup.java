// Stand-in for the core library's NeoForge energy lookup: the energy block capability.
package za.co.weldedor.nerolandcore.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

public final class NeoForgeEnergyLookup {
    public static final BlockCapability<NeroEnergyStorage, Direction> ENERGY =
            BlockCapability.createSided(Identifier.fromNamespaceAndPath("nerolandcore", "energy"), NeroEnergyStorage.class);

    public static NeroEnergyStorage find(Level level, BlockPos pos, Direction side) {
        return ENERGY.getCapability(level, pos, null, level.getBlockEntity(pos), side);
    }
}
