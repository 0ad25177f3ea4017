// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** In Viltrumite flight, each first-person arm turns in toward the middle of the view. */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {
    @Inject(method = "renderRightHand", at = @At("HEAD"))
    private void fixRightArmFP(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            CallbackInfo ci) {
        if (flying(player)) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(10.0F));
        }
    }

    @Inject(method = "renderLeftHand", at = @At("HEAD"))
    private void fixLeftArmFP(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            CallbackInfo ci) {
        if (flying(player)) {
            poseStack.mulPose(Axis.ZN.rotationDegrees(10.0F));
        }
    }

    private static boolean flying(AbstractClientPlayer player) {
        return player instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() != FlightState.NONE;
    }
}
