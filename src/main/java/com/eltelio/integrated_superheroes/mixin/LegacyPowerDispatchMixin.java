/*
 * Intercepts PowerHandlerPacket.handle before its body runs. A server player's packet first goes
 * to SuitAbilities with ability, slot and input type, and upstream handling is cancelled if that
 * claims it. Otherwise only press inputs go to HeroPowers.handleAbility, which cancels upstream
 * when it returns true. An unclaimed packet reaches the original handler.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.suit.SuitAbilities;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes MarvelLegacy's power-button packets to suit abilities (any input type) and,
 * on {@code press}, to this addon's hero powers before the upstream handler runs.
 */
@Mixin(value = PowerHandlerPacket.class, remap = false)
public abstract class LegacyPowerDispatchMixin {

	@Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
	private static void integratedSuperheroes$dispatchHeroPowers(PowerHandlerPacket packet,
			IPayloadContext context, CallbackInfo ci) {
		if (context.player() instanceof ServerPlayer suitPlayer
				&& SuitAbilities.handle(suitPlayer, packet.ability(), packet.slot(),
						packet.inputType())) {
			ci.cancel();
			// Returning here stops a packet already claimed by a suit ability from also reaching
			// hero powers.
			return;
		}
		if (!"press".equals(packet.inputType())) {
			// Any other input type skips hero powers and goes straight to the upstream handler.
			return;
		}
		if (context.player() instanceof ServerPlayer player
				&& HeroPowers.handleAbility(player, packet.ability(), packet.slot())) {
			ci.cancel();
		}
	}
}
