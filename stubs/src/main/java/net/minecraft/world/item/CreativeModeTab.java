// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab (filled in as callers need it).
package net.minecraft.world.item;

public class CreativeModeTab {
}
