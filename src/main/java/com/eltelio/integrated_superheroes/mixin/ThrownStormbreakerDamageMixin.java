package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.MarvelWeaponConfig;

import net.tintankgames.marvel.world.entity.projectile.ThrownStormbreaker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Overrides the base damage a thrown Stormbreaker deals on impact with the configured value,
 * falling back to the projectile's own base damage.
 */
@Mixin(targets = "net.tintankgames.marvel.world.entity.projectile.ThrownStormbreaker", remap = false)
public abstract class ThrownStormbreakerDamageMixin {
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/projectile/ThrownStormbreaker;getBaseDamage()D", remap = false), remap = false)
    private double integratedSuperheroes$setThrownStormbreakerDamage(ThrownStormbreaker projectile) {
        // Replaces just the impact read in onHitEntity. The projectile's own base damage is handed
        // to MarvelWeaponConfig.or as the fallback.
        return MarvelWeaponConfig.or(MarvelWeaponConfig.THROWN_STORMBREAKER_DAMAGE, projectile.getBaseDamage());
    }
}
