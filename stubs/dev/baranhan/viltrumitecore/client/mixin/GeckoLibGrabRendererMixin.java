// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.util.GrabHold;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** A held GeckoLib entity is drawn facing the one who holds it. */
@Mixin(GeoEntityRenderer.class)
public abstract class GeckoLibGrabRendererMixin {
    @Inject(method = "render(Lnet/minecraft/world/entity/Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void onGeckoRenderFix(Entity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, CallbackInfo ci) {
        Player grabber = GrabHold.grabberOf(entity);
        if (grabber != null) {
            entity.setYRot(grabber.getYRot() + 180.0F);
        }
    }
}
