// Stand-in for Minecraft's Structure: a kind of generated structure.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class Structure {
    protected Structure(StructureSettings settings) {}

    // The settings carry nothing here.
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return MapCodec.unit(StructureSettings::new).forGetter(structure -> new StructureSettings());
    }

    /**
     * This is always empty here, where each of Minecraft's structures works out its own generation
     * point.
     */
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) { return Optional.empty(); }

    public StructureType<?> type() { return null; }

    public static class GenerationContext {
    }

    public static class GenerationStub {
    }

    public static class StructureSettings {
    }
}
