/*
 * Sends a void-reach boon duration in ticks. The compact constructor clamps the value, and
 * decoding goes through that constructor, so a received count also ends up between 0 and 3600.
 */
package za.co.weldedor.nerofactions.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import za.co.weldedor.nerolandcore.network.legacy.LegacyPayload;
import za.co.weldedor.nerolandcore.network.legacy.LegacyStreamCodec;

public record LegacyVoidReachPayload(int ticks) implements LegacyPayload {
    /**
     * This is 180 seconds at the standard 20 ticks per second.
     */
    private static final int MAX_BOON_TICKS = 3600;

    public static final LegacyPayload.Type<LegacyVoidReachPayload> TYPE = new LegacyPayload.Type<>(
            new ResourceLocation("nerofactions", "legacy_void_reach"), LegacyVoidReachPayload.class);
    public static final LegacyStreamCodec<FriendlyByteBuf, LegacyVoidReachPayload> STREAM_CODEC =
            LegacyStreamCodec.of(
                    (buffer, payload) -> buffer.m_130130_(payload.ticks),
                    buffer -> new LegacyVoidReachPayload(buffer.m_130242_()));

    public LegacyVoidReachPayload {
        // For example, -5 becomes 0, 5000 becomes 3600, and 100 stays 100.
        ticks = Math.max(0, Math.min(MAX_BOON_TICKS, ticks));
    }

    @Override
    public LegacyPayload.Type<LegacyVoidReachPayload> type() {
        return TYPE;
    }
}
