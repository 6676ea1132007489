// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's play connection on the server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) { sent.add(packet); }

    // Packets sent since the host last cleared this list (e.g. action bar lines), oldest first.
    public List<Packet<?>> sent() { return sent; }
}
