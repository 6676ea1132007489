// Stand-in for the core library's Fabric energy lookup: energy providers by block-entity type.
package za.co.weldedor.nerolandcore.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

public final class FabricEnergyLookup {
    public static final FabricEnergyLookup ENERGY = new FabricEnergyLookup();

    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, Direction, NeroEnergyStorage>> providers = new HashMap<>();

    private FabricEnergyLookup() {}

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, Direction, NeroEnergyStorage> provider, BlockEntityType<T> type) {
        providers.put(type, (be, side) -> provider.apply((T) be, side));
    }

    public NeroEnergyStorage find(Level level, BlockPos pos, Direction side) {
        BlockEntity be = level.getBlockEntity(pos);
        var provider = be == null ? null : providers.get(be.getType());
        return provider == null ? null : provider.apply(be, side);
    }
}
