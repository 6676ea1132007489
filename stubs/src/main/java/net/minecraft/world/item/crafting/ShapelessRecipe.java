// Stand-in for Minecraft's ShapelessRecipe: ingredients in any order and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps no group or crafting category, unlike Minecraft's recipe, which stores both.
 */
public record ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) implements CraftingRecipe {
    public ShapelessRecipe { ingredients = List.copyOf(ingredients); }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override public PlacementInfo placementInfo() { return new PlacementInfo(ingredients); }
}
