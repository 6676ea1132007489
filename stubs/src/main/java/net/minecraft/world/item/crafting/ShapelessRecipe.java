// Stand-in for Minecraft's ShapelessRecipe: a list of ingredients in any order and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override public PlacementInfo placementInfo() { return new PlacementInfo(ingredients); }
}
