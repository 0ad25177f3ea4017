/*
 * Connects server move-packet handling to two of core's rubberband bypass riders on
 * ServerGamePacketListenerImpl. handleMovePlayer is wrapped so ViltrumiteGuards can tell when a
 * move packet is being handled. With the teleports guard on, the flight bypass, which takes
 * teleport arguments, is cancelled outside that window. With the performance guard on, the grab
 * bypass is cancelled when the compat is inactive or the player lacks the ViltrumiteGrabbed tag.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.Set;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks move packet handling, so core's flight rubberband bypass only acts on
 * teleports issued while a move packet is handled, and skips core's grab
 * rubberband bypass for players who are not grabbed.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, priority = 1500)
public abstract class ViltrumiteMovePacketMixin {

    /**
     * The listener's own player, which the grab rider reads to check its tags.
     */
    @Shadow
    public ServerPlayer player;

    @WrapMethod(method = "handleMovePlayer")
    private void integratedSuperheroes$markMoveHandling(ServerboundMovePlayerPacket packet, Operation<Void> original) {
        // exitMove is in a finally block, so the mark is cleared even when handling throws.
        // Otherwise later teleports would keep core's flight bypass.
        ViltrumiteGuards.enterMove();
        try {
            original.call(packet);
        } finally {
            ViltrumiteGuards.exitMove();
        }
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.AntiCheatBypassMixin", name = "bypassGrabRubberband")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$skipUngrabbed(ServerboundMovePlayerPacket packet, CallbackInfo original, CallbackInfo ci) {
        if (!ViltrumiteGuards.performance()) {
            return; // core's behaviour
        }
        // Core's bypass is kept only when the compat is active and the player carries the
        // ViltrumiteGrabbed tag.
        if (!ViltrumiteCompat.active() || player == null || !player.getTags().contains("ViltrumiteGrabbed")) {
            ci.cancel(); // this player is not grabbed
        }
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.AntiCheatBypassMixin", name = "bypassFlightRubberband")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$onlyMovementCorrections(double x, double y, double z, float yaw, float pitch, Set<?> relative, CallbackInfo original, CallbackInfo ci) {
        // With the teleports guard off, core's bypass acts on every teleport.
        if (ViltrumiteGuards.teleports() && !ViltrumiteGuards.handlingMove()) {
            ci.cancel(); // teleport not issued while handling a move packet
        }
    }
}
