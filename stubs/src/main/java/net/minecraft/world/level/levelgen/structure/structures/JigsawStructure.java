// Stand-in for Minecraft's JigsawStructure: a structure grown from a start pool; here only its data (start pool, size) and a start at the chunk's corner.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class JigsawStructure extends Structure {
    public static final MapCodec<JigsawStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance),
            Identifier.CODEC.fieldOf("start_pool").forGetter(structure -> structure.startPool),
            Codec.intRange(0, 20).optionalFieldOf("size", 1).forGetter(structure -> structure.size))
            .apply(instance, JigsawStructure::new));

    private final Identifier startPool;
    private final int size;

    public JigsawStructure(StructureSettings settings, Identifier startPool, int size) {
        super(settings);
        this.startPool = startPool;
        this.size = size;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        return Optional.of(new GenerationStub(new BlockPos(context.chunkPos().x << 4, 0, context.chunkPos().z << 4)));
    }
}
