// Stand-in for Minecraft's Structure: a kind of generated structure (its generation settings are not modelled).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected Structure(StructureSettings settings) {}

    public static class StructureSettings {
    }
}
