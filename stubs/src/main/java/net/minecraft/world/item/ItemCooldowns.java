// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns of a player, counted down by its ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) { return endTicks.getOrDefault(stack.getItem(), 0) > tickCount; }

    public void addCooldown(ItemStack stack, int ticks) { endTicks.put(stack.getItem(), tickCount + ticks); }

    // Ticks left for the stack's item, 0 when it is ready.
    public int remaining(ItemStack stack) { return Math.max(endTicks.getOrDefault(stack.getItem(), 0) - tickCount, 0); }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
