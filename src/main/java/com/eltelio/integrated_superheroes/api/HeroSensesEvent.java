package com.eltelio.integrated_superheroes.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** Carries a player and the radius of a hero senses use. */
public class HeroSensesEvent extends Event {
    private final ServerPlayer player;
    private final double radius;

    /**
     * Not cancellable, so listeners only observe the player and the radius.
     */
    public HeroSensesEvent(ServerPlayer player, double radius) {
        this.player = player;
        this.radius = radius;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public double getRadius() {
        return radius;
    }
}
