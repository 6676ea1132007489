/*
 * Records each server-to-player payload instead of sending it, and lets tests read a player's
 * payloads back by type. Sending to the server throws, since the tests run no client. The list is
 * static and never cleared, so it holds payloads from every test in the JVM; tests separate their
 * own by filtering on their random player UUID.
 */
package za.co.weldedor.nerofactions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.platform.NetworkPlatform;

/** The tests' packet layer (found through META-INF/services): keeps every payload sent to a player. */
public final class TestNetwork implements NetworkPlatform {
    /**
     * Both the writer and the reader lock on this list, since sends and reads may come from
     * different threads.
     */
    private static final List<Sent> SENT = new ArrayList<>();

    public record Sent(UUID player, CustomPacketPayload payload) {
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        synchronized (SENT) {
            SENT.add(new Sent(player.getUUID(), payload));
        }
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        throw new UnsupportedOperationException("no client in the tests");
    }

    /** Payloads of {@code type} sent to {@code player}, oldest first. */
    public static <T> List<T> sent(UUID player, Class<T> type) {
        synchronized (SENT) {
            // Filters by player and payload class, keeping send order, and returns a new
            // unmodifiable list built while the lock is held.
            return SENT.stream().filter(s -> s.player().equals(player) && type.isInstance(s.payload()))
                    .map(s -> type.cast(s.payload())).toList();
        }
    }
}
