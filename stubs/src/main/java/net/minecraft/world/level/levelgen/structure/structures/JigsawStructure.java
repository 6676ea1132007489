// Stand-in for Minecraft's JigsawStructure: a structure grown from a start pool (data only).
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class JigsawStructure extends Structure {
    /**
     * Only start_pool and size are decoded here; Minecraft's codec reads further fields such as
     * start_height.
     */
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
}
