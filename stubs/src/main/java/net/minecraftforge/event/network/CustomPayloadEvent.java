// Stand-in for Forge's CustomPayloadEvent: a received payload's context: its sender on the server, main-thread work, and whether it was handled.
package net.minecraftforge.event.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {}

    public static final class Context {
        private final ServerPlayer sender;
        private boolean handled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() { return sender; }

        // The host reads payloads on the game's main thread, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) { this.handled = handled; }

        public boolean getPacketHandled() { return handled; }
    }
}
