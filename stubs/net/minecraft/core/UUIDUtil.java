// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** Most significant long, then least significant long. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buffer, uuid) -> {
        buffer.writeLong(uuid.getMostSignificantBits());
        buffer.writeLong(uuid.getLeastSignificantBits());
    }, buffer -> new UUID(buffer.readLong(), buffer.readLong()));

    private UUIDUtil() {
    }
}
