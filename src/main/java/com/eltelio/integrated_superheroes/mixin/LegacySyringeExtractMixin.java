package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroPower;
import com.eltelio.integrated_superheroes.hero.HeroPowers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A fully charged MarvelLegacy syringe in the main hand extracts the player's active
 * hero power through {@link HeroPowers#extract} instead of running the syringe's own
 * release logic.
 */
@Mixin(targets = "com.stxllarplanes.marvellegacy.item.Syringes$Syringe", remap = false)
public abstract class LegacySyringeExtractMixin {

	@Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true, remap = false)
	private void integratedSuperheroes$extractHeroPower(ItemStack stack, Level level, LivingEntity entity,
			int remainingUseTicks, CallbackInfo ci) {
		// Client calls and users that are not server players fall through to the syringe's own
		// release logic.
		if (level.isClientSide || !(entity instanceof ServerPlayer player)) {
			return;
		}
		Item syringe = (Item) (Object) this;
		// Ticks held so far: with a use duration of 72000 and 71980 remaining, useTicks is 20.
		int useTicks = syringe.getUseDuration(stack, entity) - remainingUseTicks;
		// Only a finished charge on the main hand extracts — not an early release, not an
		// off-hand syringe.
		if (useTicks < 20 || player.getMainHandItem() != stack) {
			return;
		}
		// Without an active hero the syringe behaves as it normally would.
		HeroPower hero = HeroPowers.activeHero(player);
		if (hero != null) {
			HeroPowers.extract(player, hero);
			// Cancels only after extracting, so the syringe's own release logic does not also run.
			ci.cancel();
		}
	}

}
