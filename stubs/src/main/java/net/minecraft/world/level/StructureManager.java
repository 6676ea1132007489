// Stand-in for Minecraft's StructureManager: the structure starts placed in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Registry<Structure> structures;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(Registry<Structure> structures) { this.structures = structures; }

    public Registry<Structure> registry() { return structures; }

    public void addStart(StructureStart start) { starts.add(start); }

    /**
     * Scans every start passed to addStart, a method Minecraft's class lacks, instead of the
     * chunk's structure references.
     */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : starts) {
            if (start.isValid() && structures.wrapAsHolder(start.getStructure()).is(tag)
                    && start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))) return start;
        }
        return StructureStart.INVALID_START;
    }
}
