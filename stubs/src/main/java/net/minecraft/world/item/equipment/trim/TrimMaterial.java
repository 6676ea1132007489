// Stand-in for Minecraft's TrimMaterial: an armour trim material (filled in as callers need it).
package net.minecraft.world.item.equipment.trim;

public class TrimMaterial {
}
