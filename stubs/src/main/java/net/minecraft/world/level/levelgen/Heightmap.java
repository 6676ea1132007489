// Stand-in for Minecraft's Heightmap: the kind of surface height a level reports.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    /**
     * Only one type exists here; Minecraft has several.
     */
    public enum Types { MOTION_BLOCKING }
}
