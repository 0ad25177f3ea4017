/*
 * Gates two of core's client render handlers on EntityRenderDispatcher: one hides a grabbed
 * entity's shadow, and one corrects its drawn position. Each rider cancels core's handler at its
 * head unless ViltrumiteCompat is active and ViltrumiteGuards allows the entity to be grabbed.
 * Both use require = 0, so an absent target handler does not stop the mixin from applying.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips core's grabbed-entity shadow and position render handlers unless the
 * compat is active and the entity may be grabbed.
 */
@Mixin(value = EntityRenderDispatcher.class, priority = 1500)
public abstract class ViltrumiteGrabDispatchMixin {

    /**
     * The rider is static to match the static handler it rides on. Its parameters are the
     * handler's own, followed by this injector's CallbackInfo.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.client.mixin.EntityShadowMixin", name = "disableGrabbedShadow")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void integratedSuperheroes$idleShadow(PoseStack pose, MultiBufferSource buffers, Entity entity,
                                                         float opacity, float partialTick, LevelReader level, float size,
                                                         CallbackInfo original, CallbackInfo ci) {
        // Either condition failing cancels, so an inactive compat skips core's shadow logic for
        // every entity, not only ungrabbed ones.
        if (!ViltrumiteCompat.active() || !ViltrumiteGuards.mayBeGrabbed(entity)) {
            ci.cancel();
        }
    }

    /**
     * This is an instance method, unlike the shadow rider, because the position handler it rides
     * on is not static.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.client.mixin.GrabbedEntityPositionMixin", name = "onRenderAbsolutePositionFix")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$idlePosition(Entity entity, double x, double y, double z, float yaw,
                                                    float partialTick, PoseStack pose, MultiBufferSource buffers,
                                                    int light, CallbackInfo original, CallbackInfo ci) {
        // Cancelling leaves the position the dispatcher received untouched for entities that may
        // not be grabbed.
        if (!ViltrumiteCompat.active() || !ViltrumiteGuards.mayBeGrabbed(entity)) {
            ci.cancel();
        }
    }
}
