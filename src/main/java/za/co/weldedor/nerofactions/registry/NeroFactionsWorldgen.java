package za.co.weldedor.nerofactions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;

import za.co.weldedor.nerofactions.content.faction.OutpostStructure;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/**
 * Custom {@link StructureType}s. The outpost type supplies the codec that serialises and rebuilds
 * an {@link OutpostStructure}.
 */
public final class NeroFactionsWorldgen {

    /**
     * Kept private, so other classes reach the registered type only through OUTPOST.
     */
    private static final RegistrationProvider<StructureType<?>> STRUCTURES =
            RegistrationProvider.get(Registries.STRUCTURE_TYPE, "nerofactions");

    /**
     * The type's only job is to hand back OutpostStructure.CODEC, which decodes structure data
     * naming nerofactions:faction_outpost.
     */
    public static final RegistrationProvider.RegistryEntry<StructureType<OutpostStructure>> OUTPOST =
            STRUCTURES.register("faction_outpost", key -> () -> OutpostStructure.CODEC);

    private NeroFactionsWorldgen() {
    }

    /** Referencing this forces class init, which registers the structure type. */
    public static void init() {
    }
}
