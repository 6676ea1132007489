// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with VarInts and strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this(new byte[0]); }

    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    public int readableBytes() { return writerIndex - readerIndex; }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, Math.max(16, data.length * 2));
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Not enough bytes in buffer");
        return data[readerIndex++] & 0xFF;
    }

    public FriendlyByteBuf writeBoolean(boolean value) { put(value ? 1 : 0); return this; }

    public boolean readBoolean() { return get() != 0; }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) put(value >>> shift);
        return this;
    }

    public int readInt() { return get() << 24 | get() << 16 | get() << 8 | get(); }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) put(value & 0x7F | 0x80);
        put(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // An IllegalArgumentException is thrown here, where Minecraft's buffer throws Netty's
        // EncoderException.
        if (text.length() > maxLength || bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (max " + maxLength + ")");
        writeVarInt(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // An IllegalArgumentException is thrown here, where Minecraft's buffer throws Netty's
        // DecoderException.
        if (length < 0 || length > maxLength * 3) throw new IllegalArgumentException("Bad string length " + length + " (max " + maxLength + ")");
        if (length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes in buffer");
        String text = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) throw new IllegalArgumentException("String too long (max " + maxLength + ")");
        return text;
    }
}
