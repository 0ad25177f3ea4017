// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The level as the client sees it: a client-side level holding the entities the client knows. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof AbstractClientPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /** Ticks every entity of the level once (called by Minecraft.tick). */
    @Override
    public void tickEntities() {
        super.tickEntities();
    }

    /** Spawns the ambient block particles around (x, y, z): there are no block particles here. */
    public void animateTick(int x, int y, int z) {
    }
}
