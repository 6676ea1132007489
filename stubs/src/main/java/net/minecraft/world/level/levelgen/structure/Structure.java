// Stand-in for Minecraft's Structure: a kind of generated structure (its generation settings are not modelled).
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public abstract class Structure {
    protected Structure(StructureSettings settings) {}

    // The settings carry nothing here, so they read and write no fields.
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return MapCodec.unit(StructureSettings::new).forGetter(structure -> new StructureSettings());
    }

    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) { return Optional.empty(); }

    public StructureType<?> type() { return null; }

    public record GenerationContext(ChunkPos chunkPos, long seed) {
    }

    public record GenerationStub(BlockPos position) {
    }

    public static class StructureSettings {
    }
}
