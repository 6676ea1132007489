// Stand-in for Minecraft's EntityDataSerializer: the kind of a synced entity value.
package net.minecraft.network.syncher;

/**
 * Declares no codec or copy method, unlike Minecraft's serializer.
 */
public interface EntityDataSerializer<T> {
}
