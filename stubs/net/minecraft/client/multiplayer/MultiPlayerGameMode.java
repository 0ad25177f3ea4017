// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** The local player's game mode as the client sees it. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Survival and adventure players have experience; creative and spectator do not. */
    public boolean hasExperience() {
        LocalPlayer player = minecraft.player;
        return player != null && !player.isCreative() && !player.isSpectator();
    }
}
