// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The server level's chunks. Every chunk counts as loaded here (one is made, all air, when first
 * asked for), so tickets keep nothing extra loaded, and there are no clients to send packets to.
 */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }

    public void broadcast(Entity entity, Packet<?> packet) {
    }

}
