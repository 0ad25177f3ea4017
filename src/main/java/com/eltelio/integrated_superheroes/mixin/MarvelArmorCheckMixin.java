/*
 * Uses MixinSquared's TargetHandler to inject at the head of three handler methods that Marvel's
 * LivingEntityMixin merges into LivingEntity. Each injector takes the handler's own parameters,
 * including its CallbackInfoReturnable, followed by this injector's CallbackInfo. Calling
 * ci.cancel() returns from the handler before its body runs. Priority 1500 makes this mixin apply
 * after Marvel's, whose handlers must already be present for these targets to resolve.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tightens Marvel's LivingEntity armor handlers: the night vision handler only runs for night vision,
 * fluid walking requires a chest piece tagged "marvel:quicksilver_armor", and suit climbing is disabled.
 */
@Mixin(value = LivingEntity.class, priority = 1500)
public abstract class MarvelArmorCheckMixin {
    @TargetHandler(mixin = "net.tintankgames.marvel.mixin.LivingEntityMixin", name = "nightsYourVision")
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void integratedSuperheroes$skipOtherEffects(Holder<MobEffect> effect, CallbackInfoReturnable<Boolean> cir, CallbackInfo ci) {
        // Compares Holder references. Any holder other than the night vision one returns from the
        // handler immediately.
        if (effect != MobEffects.NIGHT_VISION) {
            ci.cancel();
        }
    }

    @TargetHandler(mixin = "net.tintankgames.marvel.mixin.LivingEntityMixin", name = "jesusMoment")
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void integratedSuperheroes$skipWithoutQuicksilverChest(FluidState fluid, CallbackInfoReturnable<Boolean> cir, CallbackInfo ci) {
        // The double cast is needed because the compiler sees this class type, while at runtime
        // this is the LivingEntity.
        LivingEntity self = (LivingEntity) (Object) this;
        // An empty chest slot, or any chest item without the tag, cancels the handler.
        if (!self.getItemBySlot(EquipmentSlot.CHEST).is(MarvelItems.Tags.QUICKSILVER_ARMOR)) {
            ci.cancel();
        }
    }

    @TargetHandler(mixin = "net.tintankgames.marvel.mixin.LivingEntityMixin", name = "spiderManClimbable")
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void integratedSuperheroes$skipSuitClimbing(CallbackInfoReturnable<Boolean> cir, CallbackInfo ci) {
        // The cancel is unconditional, so this handler's body never runs for any entity.
        ci.cancel();
    }
}
