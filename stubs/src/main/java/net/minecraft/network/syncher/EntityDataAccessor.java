// Stand-in for Minecraft's EntityDataAccessor: a synced entity value's id and kind.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
