// Stand-in for Minecraft's Property: a named block-state property with fixed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String name) {
        return getPossibleValues().stream().filter(value -> getName(value).equals(name)).findFirst();
    }

    /**
     * This gives only the name, while Minecraft's Property also lists the value class and the
     * possible values.
     */
    @Override public String toString() { return name; }
}
