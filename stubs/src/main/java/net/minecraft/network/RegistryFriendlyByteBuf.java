// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer play payloads are written to (registry access is not needed here).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {}

    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
