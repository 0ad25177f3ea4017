// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.network.CoreMessages;
import dev.baranhan.viltrumitecore.network.GrabHandPayload;
import dev.baranhan.viltrumitecore.util.GrabHold;
import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each time the local player is drawn holding something, the server hears where his hand is. */
@Mixin(LivingEntityRenderer.class)
public abstract class HandPositionTrackerMixin {
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("TAIL"))
    private void extractHandPosition(LivingEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, CallbackInfo ci) {
        if (entity == Minecraft.getInstance().player && entity instanceof ViltrumiteCorePlayer core
                && core.isGrabbingAnything()) {
            CoreMessages.sendToServer(new GrabHandPayload(GrabHold.handPosition((Player) entity)));
        }
    }
}
