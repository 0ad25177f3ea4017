/*
 * Intercepts every LivingEntity.hurt call made inside the listed WolverineAttacks methods. When
 * the damage source's entity is a player, the amount is replaced by the configured value. The hurt
 * call is then performed inside HeroAbilities.runAsAbilityDamage, and its result is returned to
 * the original caller.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Replaces player-dealt Berserker Barrage and Wolverine Attacks claw damage with the configured Logan claw damage. */
@Mixin(targets = "com.stxllarplanes.marvellegacy.power.wolverineattacks.WolverineAttacks", remap = false)
public abstract class LegacyWolverineDamageMixin {
    /**
     * With require = 0, mixin application does not fail if none of these methods or hurt calls are
     * found; the game then runs the original damage unchanged.
     */
    @Redirect(method = {"berserkerBarrage", "WolverineAttacksTick", "lambda$WolverineAttacksTick$7"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = false),
            remap = false, require = 0)
    private static boolean integratedSuperheroes$scaleClawDamage(LivingEntity target, DamageSource source, float amount) {
        // A null or non-player source entity fails instanceof, so mob hits keep their own amount.
        // A player hit ignores the original amount entirely rather than scaling it.
        if (source.getEntity() instanceof Player) {
            amount = MarvelBalanceConfig.LOGAN_CLAW_DAMAGE.get().floatValue();
        }
        // The lambda can only capture effectively final locals, so the amount is copied and the
        // boolean result comes back through a one-element array.
        boolean[] result = new boolean[1];
        float finalInput = amount;
        HeroAbilities.runAsAbilityDamage(() -> result[0] = target.hurt(source, finalInput));
        return result[0];
    }
}
