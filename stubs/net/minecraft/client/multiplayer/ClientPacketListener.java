// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's side of the connection: who the local player is and which levels the server has. */
public class ClientPacketListener {
    private final GameProfile localGameProfile;
    private final Set<ResourceKey<Level>> levels = new LinkedHashSet<>();

    public ClientPacketListener(GameProfile localGameProfile) {
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    /** The dimensions the server has; whoever connects the client fills it. */
    public Set<ResourceKey<Level>> levels() {
        return levels;
    }
}
