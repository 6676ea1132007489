// Stand-in for Minecraft's ItemEnchantments: enchantment levels on a stack.
package net.minecraft.world.item.component;

import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Keys ids where the game keys holders.
 */
public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public boolean isEmpty() { return levels.isEmpty(); }
}
