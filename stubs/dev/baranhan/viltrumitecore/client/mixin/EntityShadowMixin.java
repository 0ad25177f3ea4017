// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.util.GrabHold;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A held entity casts no shadow. */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityShadowMixin {
    @Inject(method = "renderShadow", at = @At("HEAD"), cancellable = true)
    private static void disableGrabbedShadow(PoseStack poseStack, MultiBufferSource buffers, Entity entity, float weight,
            float partialTick, LevelReader level, float size, CallbackInfo ci) {
        if (GrabHold.grabberOf(entity) != null) {
            ci.cancel();
        }
    }
}
