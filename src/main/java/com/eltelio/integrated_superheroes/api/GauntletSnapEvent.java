/*
 * Pairs a server player with an int victim count, both fixed at construction and read-only;
 * nothing here bounds the count, so listeners see the value as posted.
 */
package com.eltelio.integrated_superheroes.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class GauntletSnapEvent extends Event {
    private final ServerPlayer player;
    private final int victims;

    public GauntletSnapEvent(ServerPlayer player, int victims) {
        this.player = player;
        this.victims = victims;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public int getVictims() {
        return victims;
    }
}
