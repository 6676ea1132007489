// Stand-in for the core library's Forge energy lookup: asks attached capability providers.
package za.co.weldedor.nerolandcore.platform;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

public final class ForgeEnergyLookup {
    public static final Capability<NeroEnergyStorage> ENERGY = new Capability<>("nerolandcore:energy");

    private static final Map<BlockEntity, AttachCapabilitiesEvent.BlockEntities> GATHERED = new WeakHashMap<>();

    public static NeroEnergyStorage find(Level level, BlockPos pos, Direction side) {
        // Removed block entities drop their capabilities, telling the holders.
        GATHERED.entrySet().removeIf(entry -> {
            if (!entry.getKey().isRemoved()) return false;
            // Forge runs these listeners as soon as the block entity's capabilities are
            // invalidated; this stub runs them only when a later find call notices the removal.
            entry.getValue().getListeners().forEach(Runnable::run);
            return true;
        });
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return null;
        AttachCapabilitiesEvent.BlockEntities event = GATHERED.computeIfAbsent(be, key -> {
            var gathered = new AttachCapabilitiesEvent.BlockEntities(key);
            AttachCapabilitiesEvent.BlockEntities.BUS.post(gathered);
            return gathered;
        });
        for (var provider : event.getCapabilities().values()) {
            var found = provider.getCapability(ENERGY, side).resolve();
            if (found.isPresent()) return found.get();
        }
        return null;
    }
}
