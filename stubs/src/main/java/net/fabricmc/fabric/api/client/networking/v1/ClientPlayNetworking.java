// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload id; payloads cross to the server as bytes through the link the host sets.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    // Carries encoded serverbound payloads to the server; set by the host.
    public static Link link = (id, bytes) -> {};

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        link.deliver(payload.type().id(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    // A clientbound payload, decoded and handed to its receiver; false when the client has none.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receive(Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.playS2C().decode(id, bytes);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
        return handler != null;
    }

    public interface Link { void deliver(Identifier id, byte[] bytes); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}
}
