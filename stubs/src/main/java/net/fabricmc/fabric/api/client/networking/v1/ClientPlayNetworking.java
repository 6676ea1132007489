// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload id; payloads cross to the server as bytes through a link.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static BiConsumer<Identifier, byte[]> link = (id, bytes) -> {};

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) { link.accept(payload.type().id(), PayloadTypeRegistry.playC2S().encode(payload)); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.playS2C().decode(id, bytes);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    /**
     * This context carries only the client, unlike Fabric's, which also gives the player and a
     * response sender.
     */
    public record Context(Minecraft client) {}
}
