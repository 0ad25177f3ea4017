/*
 * Redirects the Repulsor projectile's Entity.hurt call in onHitEntity. If the owner's suit stats
 * give a positive repulsorDamage, that amount replaces the projectile's own and the target's
 * invulnerability window is cleared first. A hit that lands passes owner and target to
 * SuitPassives.onRepulsorHit. Otherwise the original hurt call runs unchanged.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManSuits;
import com.eltelio.integrated_superheroes.suit.SuitPassives;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces the Marvel Repulsor's hit damage with the configured per-tier value,
 * bypassing the target's i-frames, and fires the suit's repulsor-hit passives.
 */
@Mixin(targets = "net.tintankgames.marvel.world.entity.projectile.Repulsor", remap = false)
public abstract class IronManRepulsorDamageMixin {

	@Redirect(method = "onHitEntity",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
			remap = false)
	private boolean integratedSuperheroes$scaleRepulsorDamage(Entity target, DamageSource source, float amount) {
		IronManSuits.Stats stats = IronManSuits.isLoaded()
				? IronManSuits.forWearer(((Projectile) (Object) this).getOwner())
				: null;
		// Zero or negative configured damage, or an owner without suit stats, keeps the
		// projectile's own amount.
		if (stats == null || stats.repulsorDamage().get() <= 0.0D) {
			return target.hurt(source, amount);
		}
		if (target instanceof LivingEntity living) {
			// Without this reset, a shot arriving inside the previous hit's invulnerability window
			// would be absorbed.
			living.invulnerableTime = 0;
		}
		boolean hurt = target.hurt(source, stats.repulsorDamage().get().floatValue());
		if (hurt) {
			// Passives fire only when hurt returns true, so blocked or ignored hits trigger
			// nothing.
			SuitPassives.onRepulsorHit(((Projectile) (Object) this).getOwner(), target);
		}
		return hurt;
	}
}
