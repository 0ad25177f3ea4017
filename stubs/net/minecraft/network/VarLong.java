// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** 7 bits per byte, high bit set while more bytes follow; at most 10 bytes. */
public final class VarLong {
    private VarLong() {
    }

    public static long read(ByteBuf buffer) {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
        return buffer;
    }
}
