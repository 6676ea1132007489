// Stand-in for Forge's PayloadChannel: sends payloads as bytes through the links the host sets, and hands received bytes to their handlers.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class PayloadChannel<MSG> {
    private record Entry(StreamCodec<Object, Object> codec, BiConsumer<Object, CustomPayloadEvent.Context> handler) {}

    private static final Map<Identifier, Entry> CLIENTBOUND = new HashMap<>();
    private static final Map<Identifier, Entry> SERVERBOUND = new HashMap<>();
    /** Carries encoded payloads to a player's client and to the server; set by the host. */
    public static ToClient toClient = (player, id, bytes) -> {};
    public static ToServer toServer = (id, bytes) -> {};
    private final Identifier name;

    public PayloadChannel(Identifier name) { this.name = name; }

    @SuppressWarnings("unchecked")
    public static void register(boolean clientbound, Identifier id, StreamCodec<?, ?> codec, BiConsumer<?, CustomPayloadEvent.Context> handler) {
        Entry entry = new Entry((StreamCodec<Object, Object>) codec, (BiConsumer<Object, CustomPayloadEvent.Context>) handler);
        if ((clientbound ? CLIENTBOUND : SERVERBOUND).putIfAbsent(id, entry) != null) throw new IllegalArgumentException("Payload " + id + " is already registered");
    }

    public void send(MSG msg, PacketDistributor.PacketTarget target) {
        Identifier id = ((CustomPacketPayload) msg).type().id();
        boolean toPlayer = target.distributor() == PacketDistributor.PLAYER;
        Entry entry = (toPlayer ? CLIENTBOUND : SERVERBOUND).get(id);
        if (entry == null) throw new IllegalArgumentException("Channel " + name + " has no " + (toPlayer ? "clientbound" : "serverbound") + " payload " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, msg);
        if (toPlayer) toClient.deliver((ServerPlayer) target.target(), id, buf.toByteArray());
        else toServer.deliver(id, buf.toByteArray());
    }

    /** Received bytes, decoded and handed to the handler; {@code sender} is null on the client. False when none handled them. */
    public static boolean receive(Identifier id, byte[] bytes, ServerPlayer sender) {
        Entry entry = (sender == null ? CLIENTBOUND : SERVERBOUND).get(id);
        if (entry == null) return false;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        Object payload = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(sender);
        entry.handler().accept(payload, context);
        return context.getPacketHandled();
    }

    public interface ToClient { void deliver(ServerPlayer player, Identifier id, byte[] bytes); }

    public interface ToServer { void deliver(Identifier id, byte[] bytes); }
}
