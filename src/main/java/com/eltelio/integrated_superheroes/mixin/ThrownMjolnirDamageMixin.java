package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.MarvelWeaponConfig;

import net.tintankgames.marvel.world.entity.projectile.ThrownMjolnir;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Overrides the base damage a thrown Mjolnir deals on impact with the configured value,
 * falling back to the projectile's own base damage.
 */
@Mixin(targets = "net.tintankgames.marvel.world.entity.projectile.ThrownMjolnir", remap = false)
public abstract class ThrownMjolnirDamageMixin {
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/projectile/ThrownMjolnir;getBaseDamage()D", remap = false), remap = false)
    private double integratedSuperheroes$setThrownMjolnirDamage(ThrownMjolnir projectile) {
        // Only this getBaseDamage call inside onHitEntity is redirected, so other readers still
        // see the projectile's own value. That value is also passed as the fallback.
        return MarvelWeaponConfig.or(MarvelWeaponConfig.THROWN_MJOLNIR_DAMAGE, projectile.getBaseDamage());
    }
}
