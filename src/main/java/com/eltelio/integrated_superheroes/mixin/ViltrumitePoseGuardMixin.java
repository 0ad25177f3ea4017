/*
 * Client-side guards on two upstream handlers that pose the PlayerModel, each injected at the
 * handler's head. Cancelling stops only that handler, so the model keeps the pose it had without
 * it.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the upstream flight poses on the entities they are meant for.
 */
@Mixin(value = PlayerModel.class, priority = 1500)
public abstract class ViltrumitePoseGuardMixin {

    /**
     * The handler's own callback arrives as original and this injector's as ci; only ci is
     * cancelled, so the vanilla setup is not stopped.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.PlayerModelMixin", name = "onSetAngles")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$onlyViltrumitePose(LivingEntity entity, float limbSwing,
            float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo original,
            CallbackInfo ci) {
        // Only entities styled as Viltrumites take the Viltrumite pose.
        if (!ViltrumiteGuards.styled(entity)) {
            ci.cancel();
        }
    }

    /**
     * Unlike the styled check above, this cancels only when performance() is on, so with it off
     * every entity still gets the slow-flight pose.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.SlowFlyingModelMixin", name = "onSetupAnim")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$onlyPlayerFlightPose(LivingEntity entity, float limbSwing,
            float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo original,
            CallbackInfo ci) {
        // In performance mode the slow-flight pose is applied to players only.
        if (ViltrumiteGuards.performance() && !(entity instanceof Player)) {
            ci.cancel();
        }
    }
}
