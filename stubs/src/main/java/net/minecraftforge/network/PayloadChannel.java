// Stand-in for Forge's PayloadChannel: sends payloads as bytes through the link the host sets; hands received ones to their handlers.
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

    /**
     * Shared by all channels and keyed by payload id alone; Forge keeps registrations per channel.
     */
    private static final Map<Identifier, Entry> CLIENTBOUND = new HashMap<>(), SERVERBOUND = new HashMap<>();
    // Carries encoded payloads to a player's client, or (player null) to the server; set by the host.
    public static Link link = (player, id, bytes) -> {};
    private final Identifier name;

    public PayloadChannel(Identifier name) { this.name = name; }

    @SuppressWarnings("unchecked")
    public static void register(boolean clientbound, Identifier id, StreamCodec<?, ?> codec, BiConsumer<?, CustomPayloadEvent.Context> handler) {
        Entry entry = new Entry((StreamCodec<Object, Object>) codec, (BiConsumer<Object, CustomPayloadEvent.Context>) handler);
        if ((clientbound ? CLIENTBOUND : SERVERBOUND).putIfAbsent(id, entry) != null) throw new IllegalArgumentException("Payload " + id + " is already registered");
    }

    public void send(MSG msg, PacketDistributor.PacketTarget target) {
        Identifier id = ((CustomPacketPayload) msg).type().id();
        boolean toPlayer = target.player() != null;
        Entry entry = (toPlayer ? CLIENTBOUND : SERVERBOUND).get(id);
        if (entry == null) throw new IllegalArgumentException("Channel " + name + " has no " + (toPlayer ? "clientbound" : "serverbound") + " payload " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, msg);
        // Hands the bytes to the host's link instead of a network connection, so the channel name
        // never reaches the receiver.
        link.deliver(target.player(), id, buf.toByteArray());
    }

    // Received bytes, decoded and handed to the handler; sender is null on the client.
    public static void receive(Identifier id, byte[] bytes, ServerPlayer sender) {
        Entry entry = (sender == null ? CLIENTBOUND : SERVERBOUND).get(id);
        if (entry == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        Object payload = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        entry.handler().accept(payload, new CustomPayloadEvent.Context(sender));
    }

    public interface Link { void deliver(ServerPlayer player, Identifier id, byte[] bytes); }
}
