package com.eltelio.integrated_superheroes.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Cancellable event for a player absorbing a memory from a target.
 * <p>
 * Use {@link #setMemory} to swap in a different memory, or {@link #setSeconds} to change the duration in seconds.
 */
public class RogueAbsorbEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final LivingEntity target;
    /**
     * The memory and the duration can change after posting, so listeners can alter what is
     * granted. The player and the target stay fixed.
     */
    private RogueMemory memory;
    private double seconds;

    public RogueAbsorbEvent(ServerPlayer player, LivingEntity target, RogueMemory memory, double seconds) {
        this.player = player;
        this.target = target;
        this.memory = memory;
        this.seconds = seconds;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public RogueMemory getMemory() {
        return memory;
    }

    /**
     * Accepts null, since nothing here rejects it.
     */
    public void setMemory(RogueMemory memory) {
        this.memory = memory;
    }

    public double getSeconds() {
        return seconds;
    }

    /**
     * No range check, so a zero or negative value passes through as set.
     */
    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }
}
