// Stand-in for Minecraft's EntityDataSerializers: the synced value kinds the mod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializers {
    EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
}
