// Stand-in for Minecraft's Block: a kind of block (filled in as callers need it).
package net.minecraft.world.level.block;

public class Block {
}
