// Stand-in for Minecraft's DimensionType: whether a dimension has sky light.
package net.minecraft.world.level.dimension;

/**
 * Only sky light is kept; Minecraft's dimension type has many more fields.
 */
public record DimensionType(boolean hasSkyLight) {
}
