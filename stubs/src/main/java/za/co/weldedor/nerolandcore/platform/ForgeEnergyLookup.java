// Stand-in for the core library's Forge energy lookup: the energy capability, and a query that gathers a block entity's attached providers once (as Forge does when it builds one) and asks them for it.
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

    private ForgeEnergyLookup() {}

    public static NeroEnergyStorage find(Level level, BlockPos pos, Direction side) {
        // Block entities removed since the last query drop their capabilities, and holders are told so.
        GATHERED.entrySet().removeIf(entry -> {
            if (!entry.getKey().isRemoved()) return false;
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
