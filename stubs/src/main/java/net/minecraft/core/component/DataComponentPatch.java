// Stand-in for Minecraft's DataComponentPatch: a stack's changed components.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<DataComponentType<?>, Object> changes) {
    public DataComponentPatch {
        // Only set values are held; Minecraft's patch can also mark components as removed.
        changes = Map.copyOf(changes);
    }

    public boolean isEmpty() { return changes.isEmpty(); }

    public int size() { return changes.size(); }
}
