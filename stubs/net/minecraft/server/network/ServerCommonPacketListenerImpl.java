// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

/** The server end of a player's connection; there is no client, so sent packets go nowhere. */
public abstract class ServerCommonPacketListenerImpl {
    protected final MinecraftServer server;

    protected ServerCommonPacketListenerImpl(MinecraftServer server) {
        this.server = server;
    }

    protected abstract GameProfile playerProfile();

    /** Whether this connection's player owns the (integrated) server. */
    protected boolean isSingleplayerOwner() {
        return server.isSingleplayerOwner(playerProfile());
    }

    public void send(Packet<?> packet) {
    }
}
