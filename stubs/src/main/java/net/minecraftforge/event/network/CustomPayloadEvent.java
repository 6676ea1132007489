// Stand-in for Forge's CustomPayloadEvent: a received payload's context: its sender on the server and main-thread work.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    // The sending player on the server; null on the client.
    public record Context(ServerPlayer sender) {
        public ServerPlayer getSender() { return sender; }

        // The host reads payloads on the game's main thread, so the work runs at once.
        public void enqueueWork(Runnable work) { work.run(); }

        /**
         * Does nothing here; Forge records the flag.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
