// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid (only the empty grid).
package net.minecraft.world.item.crafting;

public final class CraftingInput {
    public static final CraftingInput EMPTY = new CraftingInput();

    private CraftingInput() {}
}
