// Stand-in for Minecraft's EquipmentSlot: the hand and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY;

    public boolean isArmor() { return this != MAINHAND && this != OFFHAND && this != BODY; }
}
