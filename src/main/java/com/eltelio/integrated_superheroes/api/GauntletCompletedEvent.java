/*
 * Carries the server player and the gauntlet stack as an event payload, both fixed at construction
 * and exposed read-only; the stack is held as passed, and the event implements no cancel
 * interface.
 */
package com.eltelio.integrated_superheroes.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class GauntletCompletedEvent extends Event {
    private final ServerPlayer player;
    private final ItemStack gauntlet;

    public GauntletCompletedEvent(ServerPlayer player, ItemStack gauntlet) {
        this.player = player;
        this.gauntlet = gauntlet;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ItemStack getGauntlet() {
        return gauntlet;
    }
}
