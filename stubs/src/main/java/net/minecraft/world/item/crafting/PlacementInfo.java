// Stand-in for Minecraft's PlacementInfo: the non-empty ingredients a recipe places, one per occupied slot.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
}
