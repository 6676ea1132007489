// Stand-in for Fabric API's ServerPlayNetworking: server receivers by payload id; payloads cross to the client as bytes through a link.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static Link link = (player, id, bytes) -> {};

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        link.deliver(player, payload.type().id(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    // A serverbound payload from player's client, decoded and handed to its receiver on the calling (server) thread.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.playC2S().decode(id, bytes);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(player));
    }

    public interface Link { void deliver(ServerPlayer player, Identifier id, byte[] bytes); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    /**
     * This context carries only the player, unlike Fabric's, which also gives the server and a
     * response sender.
     */
    public record Context(ServerPlayer player) {}
}
