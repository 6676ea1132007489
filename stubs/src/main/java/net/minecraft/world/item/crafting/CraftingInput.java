// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid (only the empty grid is used here).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    public static final CraftingInput EMPTY = new CraftingInput(List.of());

    private final List<ItemStack> items;

    private CraftingInput(List<ItemStack> items) { this.items = items; }

    public List<ItemStack> items() { return items; }
}
