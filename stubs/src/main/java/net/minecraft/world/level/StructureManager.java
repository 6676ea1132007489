// Stand-in for Minecraft's StructureManager: the structure starts placed in a level and position lookups over their pieces.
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

    // structures is the level's structure registry, whose tags the lookups test.
    public StructureManager(Registry<Structure> structures) { this.structures = structures; }

    public Registry<Structure> registry() { return structures; }

    public void addStart(StructureStart start) { starts.add(start); }

    public List<StructureStart> starts() { return List.copyOf(starts); }

    // The first valid start of a structure in the tag with a piece holding the position, else the invalid start.
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : starts) {
            if (start.isValid() && structures.wrapAsHolder(start.getStructure()).is(tag)
                    && start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
