// Stand-in for Fabric API's PayloadTypeRegistry: the payload codecs of one direction, encoding payloads to bytes and back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(), C2S = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<FriendlyByteBuf, CustomPacketPayload>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() { return S2C; }

    public static PayloadTypeRegistry playC2S() { return C2S; }

    /**
     * Returns nothing, unlike Fabric's register, which returns the registered type and codec pair.
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codec) != null)
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    private StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered as " + (this == S2C ? "clientbound" : "serverbound"));
        return codec;
    }

    public byte[] encode(CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec(payload.type().id()).encode(buf, payload);
        return buf.toByteArray();
    }

    public CustomPacketPayload decode(Identifier id, byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        CustomPacketPayload payload = codec(id).decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return payload;
    }
}
