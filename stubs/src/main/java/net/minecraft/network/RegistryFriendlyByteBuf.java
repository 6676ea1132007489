// Stand-in for Minecraft's RegistryFriendlyByteBuf: the play payload buffer.
package net.minecraft.network;

/**
 * Has no registry access, unlike Minecraft's, whose constructor takes a ByteBuf and a
 * RegistryAccess.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {}

    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
