/*
 * Builds one Forge payload channel named nerofactions:main that carries every payload from
 * FactionsNetwork, then sends through it. register adds the clientbound payloads, switches the
 * same builder to serverbound, adds those, and builds. The resulting channel is held in a static
 * field that both send methods use, so they work only after register.
 */
package za.co.weldedor.nerofactions.forge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PayloadChannel;
import net.minecraftforge.network.payload.PayloadFlow;

import za.co.weldedor.nerofactions.network.FactionsNetwork;

/** The mod's payloads on one Forge channel, from the shared list in FactionsNetwork. */
public final class ForgeFactionsNetwork {

    /**
     * Null until register runs.
     */
    private static PayloadChannel<CustomPacketPayload> channel;

    private ForgeFactionsNetwork() {}

    /** Builds the channel; call once, on both sides. */
    public static void register() {
        PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toClient = ChannelBuilder
                .named(Identifier.fromNamespaceAndPath("nerofactions", "main"))
                .payloadChannel().play().clientbound();
        FactionsNetwork.CLIENTBOUND.forEach(payload -> clientbound(toClient, payload));
        // Derived from toClient, so both directions share the one channel.
        PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toServer = toClient.serverbound();
        FactionsNetwork.SERVERBOUND.forEach(payload -> serverbound(toServer, payload));
        // Built only after both directions' payloads are added.
        channel = toServer.build();
    }

    /** A clientbound payload to one player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Delivers to one player over the shared channel.
        channel.send(payload, PacketDistributor.PLAYER.with(player));
    }

    /** A serverbound payload; client only. */
    public static void sendToServer(CustomPacketPayload payload) {
        channel.send(payload, PacketDistributor.SERVER.noArg());
    }

    private static <T extends CustomPacketPayload> void clientbound(
            PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> flow, FactionsNetwork.Clientbound<T> payload) {
        // cast() lets a codec for T sit in a flow typed on CustomPacketPayload.
        flow.add(payload.type(), payload.codec().cast(), (value, context) -> {
            // Client handlers also go through enqueueWork rather than running where the packet
            // arrived.
            context.enqueueWork(() -> payload.handler().accept(value));
            // Marks the packet handled so Forge does not report it as unhandled.
            context.setPacketHandled(true);
        });
    }

    private static <T extends CustomPacketPayload> void serverbound(
            PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> flow, FactionsNetwork.Serverbound<T> payload) {
        flow.add(payload.type(), payload.codec().cast(), (value, context) -> {
            // Forge calls handlers on the network thread; the menu handlers need the server thread.
            ServerPlayer sender = context.getSender();
            context.enqueueWork(() -> payload.handler().accept(value, sender));
            context.setPacketHandled(true);
        });
    }
}
