// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.mixin;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteStatHolder;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A Viltrumite's stats at work: he may fly, shrugs off weak hits and takes reduced damage. */
@Mixin(Player.class)
public abstract class PlayerStatsMixin {
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        if (!self.level().isClientSide && viltrumite() && !self.getAbilities().mayfly) {
            self.getAbilities().mayfly = true;
            self.onUpdateAbilities();
        }
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void ignoreWeakDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (viltrumite() && amount <= ((ViltrumiteStatHolder) this).getDamageIgnoreThreshold()) {
            cir.setReturnValue(false);
        }
    }

    @ModifyArg(method = "hurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), index = 1)
    private float reduceDamage(DamageSource source, float amount) {
        return reduceIncomingDamage(amount, source);
    }

    /** Takes the Viltrumite's damage reduction off the hit. */
    private float reduceIncomingDamage(float damage, DamageSource source) {
        return viltrumite() ? damage * (1.0F - ((ViltrumiteStatHolder) this).getDamageReduction()) : damage;
    }

    private boolean viltrumite() {
        return ((ViltrumiteCorePlayer) this).isViltrumite();
    }
}
