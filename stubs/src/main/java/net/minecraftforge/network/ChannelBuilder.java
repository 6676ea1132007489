// Stand-in for Forge's ChannelBuilder: names a network channel and starts its payload builder.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.payload.PayloadFlow;

public final class ChannelBuilder {
    private final Identifier name;

    private ChannelBuilder(Identifier name) { this.name = name; }

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

    public PayloadFlow<FriendlyByteBuf, CustomPacketPayload> payloadChannel() { return new PayloadFlow<>(name, null); }
}
