// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

/** Codecs of the plain value types over a netty ByteBuf. */
public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buffer, value) -> buffer.writeByte(value), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buffer, value) -> buffer.writeShort(value), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    /** A VarInt byte length, then the UTF-8 bytes; longer strings are refused both ways. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        // Oversized strings throw IllegalArgumentException on write and IllegalStateException on
        // read here; Minecraft throws netty's EncoderException and DecoderException.
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) {
                throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VarInt.write(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = VarInt.read(buffer);
            if (length < 0 || length > maxLength * 3) {
                throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
            }
            if (length > buffer.readableBytes()) {
                throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + buffer.readableBytes());
            }
            String value = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
            buffer.skipBytes(length);
            if (value.length() > maxLength) {
                throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
            }
            return value;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A VarInt count, then each element; counts above maxSize are refused both ways. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        // The size checks throw IllegalArgumentException and IllegalStateException here, where
        // Minecraft throws netty's EncoderException and DecoderException with the same messages.
        return element -> StreamCodec.of((buffer, values) -> {
            if (values.size() > maxSize) {
                throw new IllegalArgumentException(values.size() + " elements exceeded max size of: " + maxSize);
            }
            VarInt.write(buffer, values.size());
            for (V value : values) {
                element.encode(buffer, value);
            }
        }, buffer -> {
            int size = VarInt.read(buffer);
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
            }
            List<V> values = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buffer));
            }
            return values;
        });
    }
}
