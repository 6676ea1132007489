// Stand-in for Minecraft's SoundType: the sound set a block plays, named only.
package net.minecraft.world.level.block;

public enum SoundType {
    WOOD, METAL, AMETHYST
}
