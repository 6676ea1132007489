// Stand-in for Minecraft's ArmorType: the armour pieces and their base durability.
package net.minecraft.world.item.equipment;

/**
 * Carries no equipment slot or name, unlike Minecraft's enum.
 */
public enum ArmorType {
    HELMET(11), CHESTPLATE(16), LEGGINGS(15), BOOTS(13);

    private final int unitDurability;

    ArmorType(int unitDurability) { this.unitDurability = unitDurability; }

    public int getDurability(int multiplier) { return unitDurability * multiplier; }
}
