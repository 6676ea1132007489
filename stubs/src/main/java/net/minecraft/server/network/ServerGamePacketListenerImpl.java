// Stand-in for Minecraft's ServerGamePacketListenerImpl: a connection keeping sent packets.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Records packets instead of sending them over a connection.
     */
    public void send(Packet<?> packet) { sent.add(packet); }

    public List<Packet<?>> sent() { return sent; }
}
