// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.mixin;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** A blocking Viltrumite takes a quarter of a hit. */
@Mixin(Player.class)
public abstract class BlockDamageMixin {
    @ModifyArg(method = "hurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), index = 1)
    private float blockDamage(DamageSource source, float amount) {
        return applyViltrumiteBlock(amount, source);
    }

    private float applyViltrumiteBlock(float damage, DamageSource source) {
        ViltrumiteCorePlayer self = (ViltrumiteCorePlayer) this;
        return self.isViltrumite() && self.isBlocking() ? damage * 0.25F : damage;
    }
}
