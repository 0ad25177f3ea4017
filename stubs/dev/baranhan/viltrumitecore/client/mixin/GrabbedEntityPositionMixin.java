// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.util.GrabHold;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A held entity is drawn in its holder's hand: the client puts it there before it is drawn. */
@Mixin(EntityRenderDispatcher.class)
public abstract class GrabbedEntityPositionMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void onRenderAbsolutePositionFix(Entity entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light, CallbackInfo ci) {
        Player grabber = GrabHold.grabberOf(entity);
        if (grabber != null) {
            entity.setPos(GrabHold.handPosition(grabber));
        }
    }
}
