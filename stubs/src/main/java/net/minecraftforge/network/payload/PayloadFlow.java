// Stand-in for Forge's payload channel builder: a protocol, a direction, then each payload with its codec and handler.
package net.minecraftforge.network.payload;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.PayloadChannel;

public final class PayloadFlow<BUF extends FriendlyByteBuf, BASE extends CustomPacketPayload> {
    private final Identifier name;
    private final Boolean clientbound;

    public PayloadFlow(Identifier name, Boolean clientbound) {
        this.name = name;
        this.clientbound = clientbound;
    }

    public PayloadFlow<RegistryFriendlyByteBuf, BASE> play() { return new PayloadFlow<>(name, null); }

    public PayloadFlow<BUF, BASE> clientbound() { return new PayloadFlow<>(name, true); }

    public PayloadFlow<BUF, BASE> serverbound() { return new PayloadFlow<>(name, false); }

    public <MSG extends BASE> PayloadFlow<BUF, BASE> add(CustomPacketPayload.Type<MSG> type, StreamCodec<BUF, MSG> codec,
            BiConsumer<MSG, CustomPayloadEvent.Context> handler) {
        if (clientbound == null) throw new IllegalStateException("Channel " + name + ": choose clientbound() or serverbound() first");
        PayloadChannel.register(clientbound, type.id(), codec, handler);
        return this;
    }

    public PayloadChannel<CustomPacketPayload> build() { return new PayloadChannel<>(name); }
}
