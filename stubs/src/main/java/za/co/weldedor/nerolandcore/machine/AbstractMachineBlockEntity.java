// Stand-in for the core library's AbstractMachineBlockEntity: a block entity with saved energy and side config.
package za.co.weldedor.nerolandcore.machine;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;

public abstract class AbstractMachineBlockEntity extends BlockEntity {
    private final Buffer energy;
    private SideConfig sideConfig = SideConfig.builder().build();

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, long capacity,
            long maxInsert, long maxExtract, Function<ItemStack, ?> processing) {
        // No machine here processes items, so processing is not kept.
        super(type, pos, state);
        this.energy = new Buffer(capacity, maxInsert, maxExtract);
        sideConfig.bind(energy);
    }

    protected void installSideConfig(SideConfig config) {
        config.bind(energy);
        sideConfig = config;
    }

    public SideConfig sideConfig() { return sideConfig; }

    public NeroEnergyStorage getEnergy() { return energy; }

    protected Buffer energyBuffer() { return energy; }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("Energy", energy.stored);
        sideConfig.save(output);
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        energy.stored = Math.clamp(input.getLongOr("Energy", 0L), 0L, energy.capacity);
        sideConfig.load(input);
    }

    // Outside inserts and extracts obey the per-call limits; the machine's own use does not.
    public final class Buffer implements NeroEnergyStorage {
        private final long capacity, maxInsert, maxExtract;
        private long stored;

        Buffer(long capacity, long maxInsert, long maxExtract) {
            this.capacity = capacity;
            this.maxInsert = maxInsert;
            this.maxExtract = maxExtract;
        }

        @Override public long getAmount() { return stored; }

        @Override public long getCapacity() { return capacity; }

        @Override public long insert(long amount, boolean simulate) { return move(Math.min(amount, Math.min(maxInsert, capacity - stored)), 1, simulate); }

        @Override public long extract(long amount, boolean simulate) { return move(Math.min(amount, Math.min(maxExtract, stored)), -1, simulate); }

        private long move(long amount, int sign, boolean simulate) {
            long moved = Math.max(0, amount);
            if (!simulate && moved > 0) {
                stored += sign * moved;
                setChanged();
            }
            return moved;
        }

        public boolean has(long amount) { return stored >= amount; }

        public boolean consume(long amount) {
            if (amount < 0 || stored < amount) return false;
            stored -= amount;
            setChanged();
            return true;
        }
    }
}
