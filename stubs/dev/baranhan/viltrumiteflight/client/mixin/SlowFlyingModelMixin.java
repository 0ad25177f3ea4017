// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.mixin;

import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hovering: the legs hang still together. */
@Mixin(PlayerModel.class)
public abstract class SlowFlyingModelMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void onSetupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (entity instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() == FlightState.HOVERING) {
            PlayerModel<?> model = (PlayerModel<?>) (Object) this;
            model.rightLeg.xRot = model.leftLeg.xRot = 0.0F;
            model.rightPants.copyFrom(model.rightLeg);
            model.leftPants.copyFrom(model.leftLeg);
        }
    }
}
