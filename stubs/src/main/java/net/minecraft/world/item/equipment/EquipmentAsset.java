// Stand-in for Minecraft's EquipmentAsset: the key type of worn-equipment models.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
