// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.util.GrabHold;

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

/** A held entity is always drawn, and its name tag sits half a block lower, clear of the holder's arm. */
@Mixin(EntityRenderer.class)
public abstract class GrabbedEntityRendererMixin2 {
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void forceRenderWhenGrabbed(Entity entity, Frustum frustum, double camX, double camY, double camZ,
            CallbackInfoReturnable<Boolean> cir) {
        if (GrabHold.grabberOf(entity) != null) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "renderNameTag", at = @At("HEAD"))
    private void fixGrabbedNametagSpace(Entity entity, Component name, PoseStack poseStack, MultiBufferSource buffers,
            int light, float partialTick, CallbackInfo ci) {
        if (GrabHold.grabberOf(entity) != null) {
            poseStack.translate(0.0F, -0.5F, 0.0F);
        }
    }
}
