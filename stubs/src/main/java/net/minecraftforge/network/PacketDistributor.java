// Stand-in for Forge's PacketDistributor: where a payload goes: one player's client, or the server.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();

    public PacketTarget with(T target) { return new PacketTarget((ServerPlayer) target); }

    public PacketTarget noArg() { return new PacketTarget(null); }

    // The player whose client gets the payload; null for the server.
    public record PacketTarget(ServerPlayer player) {}
}
