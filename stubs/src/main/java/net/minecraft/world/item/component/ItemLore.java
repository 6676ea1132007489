// Stand-in for Minecraft's ItemLore: the extra tooltip lines a stack carries.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore { lines = List.copyOf(lines); }
}
