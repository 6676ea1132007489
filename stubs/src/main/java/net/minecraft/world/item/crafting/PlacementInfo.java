// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe places, and which stacks can give them.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.world.item.ItemStack;

/**
 * The game's also maps grid slots to ingredients and marks impossible placements; here there is
 * only the list.
 */
public record PlacementInfo(List<Ingredient> ingredients) {
    // Items taken from each stack, one per ingredient and at most `each` a stack; null when an ingredient finds none.
    public int[] uses(int size, IntFunction<ItemStack> stacks, int each) {
        int[] used = new int[size];
        for (Ingredient ingredient : ingredients) {
            int slot = 0;
            while (slot < size && !(ingredient.test(stacks.apply(slot)) && Math.min(each, stacks.apply(slot).getCount()) > used[slot])) slot++;
            if (slot == size) return null;
            used[slot]++;
        }
        return used;
    }
}
