// Stand-in for NeoForge's NetworkRegistry: the play payloads per direction, crossing as bytes through the link the host sets.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<Identifier, Registration<?>> CLIENTBOUND = new HashMap<>(), SERVERBOUND = new HashMap<>();
    // Carries encoded payloads to a player's client, or (player null) to the server; set by the host.
    public static Link link = (player, id, bytes) -> {};

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private record Context(Player player) implements IPayloadContext {}

    static <T extends CustomPacketPayload> void register(boolean clientbound, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if ((clientbound ? CLIENTBOUND : SERVERBOUND).putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    @SuppressWarnings("unchecked")
    private static Registration<CustomPacketPayload> registration(boolean clientbound, Identifier id) {
        var registration = (Registration<CustomPacketPayload>) (clientbound ? CLIENTBOUND : SERVERBOUND).get(id);
        if (registration == null) throw new IllegalArgumentException("Payload " + id + " is not registered for this direction");
        return registration;
    }

    // To player's client, or (player null) to the server.
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration(player != null, payload.type().id()).codec().encode(buf, payload);
        link.deliver(player, payload.type().id(), buf.toByteArray());
    }

    // Bytes from player's client, or (player null) on the client, decoded and handled on the calling main thread.
    public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        var registration = registration(player == null, id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        CustomPacketPayload payload = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        registration.handler().handle(payload, new Context(player));
    }

    public interface Link { void deliver(ServerPlayer player, Identifier id, byte[] bytes); }
}
