// Stand-in for Minecraft's Recipe: makes a result and tells which ingredients it places.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface Recipe<T> {
    /**
     * No registry lookup argument here.
     */
    ItemStack assemble(T input);

    PlacementInfo placementInfo();
}
