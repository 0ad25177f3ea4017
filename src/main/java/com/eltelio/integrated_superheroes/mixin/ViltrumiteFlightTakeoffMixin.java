/*
 * Guards the server's handling of flight toggle packets in two steps. An injector at the head of
 * handle drops the packet when ViltrumiteCompat.mayUseFlight rejects the sender. For packets that
 * pass, each read of Abilities.mayfly inside handle also accepts players whose mayFly() returns
 * true.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.baranhan.viltrumiteflight.network.packet.FlightToggleC2SPacket;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server side: drops flight toggle packets from players who may not use flight,
 * and also accepts players whose {@code mayFly()} is granted elsewhere.
 */
@Mixin(value = FlightToggleC2SPacket.class, remap = false)
public abstract class ViltrumiteFlightTakeoffMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void integratedSuperheroes$onlyViltrumiteTakeoff(FlightToggleC2SPacket packet, IPayloadContext context, CallbackInfo ci) {
        if (!ViltrumiteCompat.mayUseFlight(context.player())) {
            ci.cancel();
        }
    }

    /**
     * Runs only for packets the head check let through. The packet and context arguments are
     * captured after the value that was read.
     */
    @ModifyExpressionValue(method = "handle", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;mayfly:Z"))
    private static boolean integratedSuperheroes$allowHeroFlight(boolean mayfly, FlightToggleC2SPacket packet, IPayloadContext context) {
        Player player = context.player();
        // With no player in the context, the field's own value is kept unchanged.
        return mayfly || (player != null && player.mayFly());
    }
}
