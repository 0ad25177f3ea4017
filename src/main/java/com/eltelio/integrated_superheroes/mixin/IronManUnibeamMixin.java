/*
 * Modifies the first HitResult local stored in UnibeamItem.releaseUsing. On the server, for a
 * player user, a hit entity takes the tier's unibeamDamage, multiplied by stored overcharge, as
 * ability damage. The hit result is always returned unchanged, so the item's own release logic
 * continues with it.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.IronManSuits;
import com.eltelio.integrated_superheroes.suit.SuitStates;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * When the released Unibeam hits an entity, that entity takes the configured per-tier
 * Unibeam damage directly, scaled by any stored overcharge.
 */
@Mixin(targets = "net.tintankgames.marvel.world.item.UnibeamItem", remap = false)
public abstract class IronManUnibeamMixin {

	@ModifyVariable(method = "releaseUsing", at = @At("STORE"), ordinal = 0, remap = false)
	private HitResult integratedSuperheroes$unibeamDirectHit(HitResult hit, ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (level.isClientSide || !(entity instanceof Player player)) {
			return hit;
		}
		// Overcharge is consumed on every server-side player release, including misses and users
		// without suit stats, so it never carries over to a later shot. A player that is not a
		// ServerPlayer gets a factor of 1.
		double overcharge = player instanceof ServerPlayer serverPlayer
				? SuitStates.consumeOvercharge(serverPlayer) : 1.0D;
		if (hit instanceof EntityHitResult entityHit) {
			IronManSuits.Stats stats = IronManSuits.isLoaded() ? IronManSuits.forWearer(player) : null;
			// No stats, non-positive configured damage, or the user hitting itself leaves the
			// beam's own behaviour alone.
			if (stats == null || stats.unibeamDamage().get() <= 0.0D || entityHit.getEntity() == player) {
				return hit;
			}
			if (entityHit.getEntity() instanceof LivingEntity living) {
				// Clearing the invulnerability window lets this damage land even right after
				// another hit.
				living.invulnerableTime = 0;
			}
			// Example: unibeamDamage 20 with overcharge 1.5 deals 30.
			float damage = (float) (stats.unibeamDamage().get() * overcharge);
			// The damage is a player attack from the wearer, run through
			// HeroAbilities.runAsAbilityDamage.
			HeroAbilities.runAsAbilityDamage(() -> entityHit.getEntity().hurt(
					player.damageSources().playerAttack(player), damage));
			return hit;
		}
		return hit;
	}
}
