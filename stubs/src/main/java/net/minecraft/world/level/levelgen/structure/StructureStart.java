// Stand-in for Minecraft's StructureStart: one generated structure and its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    private final Structure structure;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() { return !pieces.isEmpty(); }

    public Structure getStructure() { return structure; }

    public List<StructurePiece> getPieces() { return pieces; }

    /**
     * With no pieces this gives null; Minecraft throws IllegalStateException instead.
     */
    public BoundingBox getBoundingBox() {
        return BoundingBox.encapsulating(pieces.stream().map(StructurePiece::getBoundingBox).toList());
    }
}
