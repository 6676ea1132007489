// Stand-in for Minecraft's EntityDataSerializer: the kind of a synced entity value (values stay objects here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
