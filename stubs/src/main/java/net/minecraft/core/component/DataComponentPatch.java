// Stand-in for Minecraft's DataComponentPatch: a stack's components that differ from its item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Object> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Object> changes) { this.changes = Map.copyOf(changes); }

    public boolean isEmpty() { return changes.isEmpty(); }

    public int size() { return changes.size(); }
}
