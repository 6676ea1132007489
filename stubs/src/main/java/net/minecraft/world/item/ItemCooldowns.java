// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) { return endTicks.getOrDefault(stack.getItem(), 0) > tickCount; }

    /**
     * Keyed by item only; the game keys by cooldown group.
     */
    public void addCooldown(ItemStack stack, int ticks) { endTicks.put(stack.getItem(), tickCount + ticks); }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
