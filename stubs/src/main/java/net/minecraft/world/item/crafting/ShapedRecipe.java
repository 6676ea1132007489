// Stand-in for Minecraft's ShapedRecipe: a grid pattern of ingredients (empty slots allowed) and a result.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> pattern;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> pattern, ItemStack result) {
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override public PlacementInfo placementInfo() { return new PlacementInfo(pattern.stream().flatMap(Optional::stream).toList()); }
}
