/*
 * Applies the same gate as the dispatcher riders to two handlers core adds to EntityRenderer: one
 * forces grabbed entities to render even when culled, and one adjusts their name tag. Each
 * injector cancels core's handler at its head unless ViltrumiteCompat is active and
 * ViltrumiteGuards allows the entity to be grabbed. The renderer's own method then continues. With
 * require = 0, an absent target handler does not fail the mixin.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips core's grabbed-entity culling and name tag handlers on
 * {@link EntityRenderer} unless the compat is active and the entity may be
 * grabbed. Each is a rider on core's own injector.
 */
@Mixin(value = EntityRenderer.class, priority = 1500)
public abstract class ViltrumiteGrabEntityRenderMixin {

    /** Guards core's forced rendering of grabbed entities. */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.client.mixin.GrabbedEntityRendererMixin2", name = "forceRenderWhenGrabbed")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$idleCulling(Entity entity, Frustum frustum, double x, double y, double z,
                                                   CallbackInfoReturnable<Boolean> original, CallbackInfo ci) {
        // Cancelling only ends core's handler early. Its CallbackInfoReturnable for the culling
        // check is left unset, so the renderer's own frustum test decides visibility.
        if (!ViltrumiteCompat.active() || !ViltrumiteGuards.mayBeGrabbed(entity)) {
            ci.cancel();
        }
    }

    /** Guards core's name tag adjustment for grabbed entities. */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.client.mixin.GrabbedEntityRendererMixin2", name = "fixGrabbedNametagSpace")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$idleNametag(Entity entity, Component name, PoseStack pose,
                                                   MultiBufferSource buffers, int light, float partialTick,
                                                   CallbackInfo original, CallbackInfo ci) {
        // The check runs on every name tag render. While the compat is inactive, core's name tag
        // change is skipped for every entity.
        if (!ViltrumiteCompat.active() || !ViltrumiteGuards.mayBeGrabbed(entity)) {
            ci.cancel();
        }
    }
}
