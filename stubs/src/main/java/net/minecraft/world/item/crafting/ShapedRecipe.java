// Stand-in for Minecraft's ShapedRecipe: a grid pattern of ingredients and a result.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * No width or height, unlike the game's grid pattern.
 */
public record ShapedRecipe(List<Optional<Ingredient>> pattern, ItemStack result) implements CraftingRecipe {
    public ShapedRecipe { pattern = List.copyOf(pattern); }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override public PlacementInfo placementInfo() { return new PlacementInfo(pattern.stream().flatMap(Optional::stream).toList()); }
}
