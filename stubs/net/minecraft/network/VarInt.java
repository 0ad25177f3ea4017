// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** 7 bits per byte, high bit set while more bytes follow; at most 5 bytes. */
public final class VarInt {
    private VarInt() {
    }

    public static int read(ByteBuf buffer) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return buffer;
    }
}
