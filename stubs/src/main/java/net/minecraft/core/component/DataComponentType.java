// Stand-in for Minecraft's DataComponentType: the key of one typed stack component.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
