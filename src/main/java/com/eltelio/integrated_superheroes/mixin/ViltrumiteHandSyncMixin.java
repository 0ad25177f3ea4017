/*
 * Wraps core's call that sends the hand position payload to the server from its
 * LivingEntityRenderer handler. With ViltrumiteGuards.performance() on, only the first call in
 * each local player tick is let through. A single static tick number, shared by every render,
 * tracks this.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With the performance guard on, core's hand position packet is sent at most
 * once per client tick.
 */
@Mixin(value = LivingEntityRenderer.class, priority = 1500)
public abstract class ViltrumiteHandSyncMixin {

    /**
     * Starts at Integer.MIN_VALUE so that the first real tickCount never matches it.
     */
    @Unique
    private static int integratedSuperheroes$lastSyncTick = Integer.MIN_VALUE;

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.client.mixin.HandPositionTrackerMixin", name = "extractHandPosition")
    @WrapWithCondition(
            method = "@MixinSquared:Handler",
            at = @At(value = "INVOKE", target = "Ldev/baranhan/viltrumitecore/network/CoreMessages;sendToServer(Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload;)V"),
            remap = false
    )
    private boolean integratedSuperheroes$syncOncePerTick(CustomPacketPayload payload) {
        if (!ViltrumiteGuards.performance()) {
            return true; // core's behaviour
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // Example: the first render in tick 40 sends and stores 40. Later renders in tick 40 are
        // dropped until tickCount reaches 41. With no local player, nothing is sent.
        if (player == null || player.tickCount == integratedSuperheroes$lastSyncTick) {
            return false;
        }
        integratedSuperheroes$lastSyncTick = player.tickCount;
        return true;
    }
}
