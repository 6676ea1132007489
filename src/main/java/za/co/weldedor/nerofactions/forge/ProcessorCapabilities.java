/*
 * Attaches an energy provider to each atmosphere processor block entity when Forge gathers
 * capabilities, and invalidates its views when that block entity is invalidated. A request for any
 * capability other than energy gets an empty optional. An energy request gets a lazily built
 * Input, which is cached in a per-face map or in a single unsided slot. Each Input reads amount
 * and capacity directly from the processor's energy store and sends inserts through the side
 * configuration for its own face.
 */
package za.co.weldedor.nerofactions.forge;

import java.util.EnumMap;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import za.co.weldedor.nerofactions.content.faction.terraformingauthority.AtmosphereProcessorBlock;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.ForgeEnergyLookup;

/**
 * Exposes the processor's energy buffer as a Forge energy capability, one
 * view per face plus an unsided one. Input-only: inserts go through the
 * processor's side configuration for that face, and nothing can be extracted.
 */
final class ProcessorCapabilities implements ICapabilityProvider {

    /**
     * This key must be unique among capabilities attached to the same block entity.
     */
    private static final Identifier ID =
            Identifier.parse("nerofactions:processor_energy");

    private final AtmosphereProcessorBlock.Processor processor;
    /**
     * getCapability fills this map on demand, so a face gets an entry only after someone asks for
     * it, and there can be at most six entries.
     */
    private final EnumMap<Direction, LazyOptional<NeroEnergyStorage>> sides =
            new EnumMap<>(Direction.class);
    private final LazyOptional<NeroEnergyStorage> unsided;

    private ProcessorCapabilities(AtmosphereProcessorBlock.Processor processor) {
        this.processor = processor;
        // The optional is created here, but its Input is only built the first time it is resolved.
        // Its null side is passed as-is to energyView.
        this.unsided = LazyOptional.of(() -> new Input(null));
    }

    static void register() {
        AttachCapabilitiesEvent.BlockEntities.BUS.addListener(
                (AttachCapabilitiesEvent.BlockEntities event) -> {
                    // Only processor block entities get a provider, and every other block entity
                    // is left untouched.
                    if (event.getObject() instanceof AtmosphereProcessorBlock.Processor be) {
                        ProcessorCapabilities provider = new ProcessorCapabilities(be);
                        event.addCapability(ID, provider);
                        // Without this listener the cached optionals would stay valid after the
                        // block entity is invalidated, and holders could keep using them.
                        event.addListener(provider::invalidate);
                    }
                });
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // An identity check against the shared capability token, so item or fluid requests also
        // get an empty optional.
        if (capability != ForgeEnergyLookup.ENERGY) {
            return LazyOptional.empty();
        }
        // For example, a cable asking from NORTH creates the NORTH entry on its first call and
        // gets that same optional on every later call.
        LazyOptional<NeroEnergyStorage> store = side == null
                ? this.unsided
                : this.sides.computeIfAbsent(side,
                        dir -> LazyOptional.of(() -> new Input(dir)));
        // The cast is sound only because the check above limits T to the energy capability.
        return store.cast();
    }

    private void invalidate() {
        this.unsided.invalidate();
        this.sides.values().forEach(LazyOptional::invalidate);
    }

    /** Input-only gate: inserts pass through the side view; nothing extracts. */
    private final class Input implements NeroEnergyStorage {

        /**
         * Null for the unsided view.
         */
        private final Direction side;

        Input(Direction side) {
            this.side = side;
        }

        @Override
        public long getAmount() {
            // Reads report the whole buffer whatever the face.
            return ProcessorCapabilities.this.processor.getEnergy().getAmount();
        }

        @Override
        public long getCapacity() {
            return ProcessorCapabilities.this.processor.getEnergy().getCapacity();
        }

        @Override
        public long insert(long amount, boolean simulate) {
            // The side configuration decides per face. If it returns no view, an offer of 500 is
            // answered with 0, and when simulate is true nothing is changed.
            NeroEnergyStorage view =
                    ProcessorCapabilities.this.processor.sideConfig().energyView(this.side);
            return view == null ? 0 : view.insert(amount, simulate);
        }

        @Override
        public long extract(long amount, boolean simulate) {
            // Always 0, so nothing can pull energy out through the capability, even though
            // getAmount reports the full buffer.
            return 0;
        }
    }
}
