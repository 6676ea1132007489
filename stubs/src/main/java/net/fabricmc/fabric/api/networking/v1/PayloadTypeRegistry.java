// Stand-in for Fabric API's PayloadTypeRegistry: the payload types and codecs of one direction; encodes payloads to bytes and decodes them back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("clientbound");
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("serverbound");
    private final String direction;
    private final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) { this.direction = direction; }

    public static PayloadTypeRegistry playS2C() { return S2C; }

    public static PayloadTypeRegistry playC2S() { return C2S; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        var codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered as " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        return buf.toByteArray();
    }

    public CustomPacketPayload decode(Identifier id, byte[] bytes) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered as " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        CustomPacketPayload payload = (CustomPacketPayload) codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalArgumentException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return payload;
    }
}
