// Stand-in for Fabric API's ClientPlayConnectionEvents: DISCONNECT, fired when the client leaves a server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (handler, client) -> all.forEach(l -> l.onPlayDisconnect(handler, client)));

    public interface Disconnect { void onPlayDisconnect(ClientPacketListener handler, Minecraft client); }
}
