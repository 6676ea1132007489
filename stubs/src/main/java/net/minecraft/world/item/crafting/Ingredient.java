// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    private final List<Holder<Item>> items;

    Ingredient(List<Holder<Item>> items) { this.items = List.copyOf(items); }

    public Stream<Holder<Item>> items() { return items.stream(); }

    public boolean test(ItemStack stack) { return items.stream().anyMatch(holder -> stack.is(holder.value())); }
}
