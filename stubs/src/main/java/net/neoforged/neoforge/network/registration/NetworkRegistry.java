// Stand-in for NeoForge's NetworkRegistry: the registered play payloads per direction; payloads cross between server and client as bytes through the links the host sets.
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
    private static final Map<Identifier, Registration<?>> CLIENTBOUND = new HashMap<>();
    private static final Map<Identifier, Registration<?>> SERVERBOUND = new HashMap<>();
    /** Carries encoded clientbound payloads to a player's client; set by the host. */
    public static ToClient toClient = (player, id, bytes) -> {};
    /** Carries encoded serverbound payloads to the server; set by the host. */
    public static ToServer toServer = (id, bytes) -> {};

    private NetworkRegistry() {}

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private record Context(Player player) implements IPayloadContext {}

    static <T extends CustomPacketPayload> void register(boolean clientbound, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if ((clientbound ? CLIENTBOUND : SERVERBOUND).putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        toClient.deliver(player, payload.type().id(), encode(CLIENTBOUND, payload));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        toServer.deliver(payload.type().id(), encode(SERVERBOUND, payload));
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(Map<Identifier, Registration<?>> direction, CustomPacketPayload payload) {
        var registration = (Registration<CustomPacketPayload>) direction.get(payload.type().id());
        if (registration == null) throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        return buf.toByteArray();
    }

    /** Payload bytes that arrived (on the client when {@code clientbound}), decoded and handled on the calling main thread. */
    @SuppressWarnings("unchecked")
    public static void receive(boolean clientbound, Player player, Identifier id, byte[] bytes) {
        var registration = (Registration<CustomPacketPayload>) (clientbound ? CLIENTBOUND : SERVERBOUND).get(id);
        if (registration == null) throw new IllegalArgumentException("Payload " + id + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        CustomPacketPayload payload = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        registration.handler().handle(payload, new Context(player));
    }

    public interface ToClient { void deliver(ServerPlayer player, Identifier id, byte[] bytes); }

    public interface ToServer { void deliver(Identifier id, byte[] bytes); }
}
