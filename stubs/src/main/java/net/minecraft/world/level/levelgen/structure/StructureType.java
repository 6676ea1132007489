// Stand-in for Minecraft's StructureType: a kind of structure (filled in as callers need it).
package net.minecraft.world.level.levelgen.structure;

public class StructureType<T> {
}
