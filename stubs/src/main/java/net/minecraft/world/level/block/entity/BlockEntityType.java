// Stand-in for Minecraft's BlockEntityType: a kind of block entity (filled in as callers need it).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
}
