// Stand-in for Minecraft's TrimMaterial: an armour trim material.
package net.minecraft.world.item.equipment.trim;

/**
 * Holds no assets or description, unlike Minecraft's record.
 */
public class TrimMaterial {
}
