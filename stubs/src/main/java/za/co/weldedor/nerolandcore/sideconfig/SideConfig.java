// Stand-in for the core library's SideConfig: per-face modes per channel, and per-face energy views.
package za.co.weldedor.nerolandcore.sideconfig;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

public final class SideConfig {
    private final Map<Channel, EnumSet<SideMode>> allowed;
    private final Map<Channel, EnumMap<Direction, SideMode>> modes = new EnumMap<>(Channel.class);
    private NeroEnergyStorage energy;

    private SideConfig(Map<Channel, EnumSet<SideMode>> allowed, SidePreset preset) {
        this.allowed = allowed;
        allowed.forEach((channel, modes) -> {
            EnumMap<Direction, SideMode> faces = new EnumMap<>(Direction.class);
            for (Direction side : Direction.values()) faces.put(side, modes.contains(preset.mode()) ? preset.mode() : SideMode.NONE);
            this.modes.put(channel, faces);
        });
    }

    public static Builder builder() { return new Builder(); }

    public void bind(NeroEnergyStorage energy) { this.energy = energy; }

    public SideMode mode(Direction side, Channel channel) {
        EnumMap<Direction, SideMode> faces = modes.get(channel);
        return faces == null ? SideMode.NONE : faces.get(side);
    }

    public boolean setMode(Direction side, Channel channel, SideMode mode) {
        if (!allowed.containsKey(channel) || !allowed.get(channel).contains(mode)) return false;
        modes.get(channel).put(side, mode);
        return true;
    }

    // Null where the face takes and gives nothing; a null side sees what any face allows.
    public NeroEnergyStorage energyView(Direction side) {
        if (energy == null || !modes.containsKey(Channel.ENERGY)) return null;
        boolean in = false, out = false;
        for (Direction face : side == null ? Direction.values() : new Direction[] {side}) {
            in |= mode(face, Channel.ENERGY).accepts();
            out |= mode(face, Channel.ENERGY).gives();
        }
        if (!in && !out) return null;
        NeroEnergyStorage store = energy;
        boolean accepts = in, gives = out;
        return new NeroEnergyStorage() {
            @Override public long getAmount() { return store.getAmount(); }

            @Override public long getCapacity() { return store.getCapacity(); }

            @Override public long insert(long amount, boolean simulate) { return accepts ? store.insert(amount, simulate) : 0; }

            @Override public long extract(long amount, boolean simulate) { return gives ? store.extract(amount, simulate) : 0; }
        };
    }

    public void save(ValueOutput output) {
        modes.forEach((channel, faces) -> faces.forEach((side, mode) ->
                output.putString("Side." + channel.name() + "." + side.name(), mode.name())));
    }

    // Unknown or disallowed stored modes leave the face as it is.
    public void load(ValueInput input) {
        modes.forEach((channel, faces) -> {
            for (Direction side : Direction.values()) {
                String stored = input.getStringOr("Side." + channel.name() + "." + side.name(), "");
                for (SideMode mode : SideMode.values()) if (mode.name().equals(stored)) setMode(side, channel, mode);
            }
        });
    }

    public static final class Builder {
        private final Map<Channel, EnumSet<SideMode>> allowed = new EnumMap<>(Channel.class);
        private SidePreset preset = SidePreset.NONE;

        public Builder channel(Channel channel) {
            allowed.putIfAbsent(channel, EnumSet.allOf(SideMode.class));
            return this;
        }

        // NONE stays allowed whatever is asked.
        public Builder allow(Channel channel, SideMode mode, boolean allow) {
            channel(channel);
            if (allow) allowed.get(channel).add(mode);
            else if (mode != SideMode.NONE) allowed.get(channel).remove(mode);
            return this;
        }

        public Builder defaultPreset(SidePreset preset) {
            this.preset = preset;
            return this;
        }

        public SideConfig build() { return new SideConfig(allowed, preset); }
    }
}
