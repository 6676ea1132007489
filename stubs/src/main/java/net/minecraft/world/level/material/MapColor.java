// Stand-in for Minecraft's MapColor: a block's map colour, named only.
package net.minecraft.world.level.material;

public enum MapColor {
    /**
     * Names only, with no colour values, unlike Minecraft's MapColor.
     */
    WOOD, COLOR_ORANGE, COLOR_GRAY, COLOR_CYAN, COLOR_PURPLE, COLOR_BLUE, COLOR_GREEN, COLOR_BLACK
}
