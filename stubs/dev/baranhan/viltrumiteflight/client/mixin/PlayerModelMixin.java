// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.mixin;

import dev.baranhan.viltrumiteflight.client.render.FlightAnimManager;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The flight pose: the body leans by the entity's flight tilt and both arms reach ahead with it. */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void onSetAngles(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo ci) {
        FlightAnimManager.AnimState tilt = FlightAnimManager.get(entity.getUUID());
        if (tilt.pitch == 0.0F && tilt.roll == 0.0F) {
            return;
        }
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        model.body.xRot = (float) Math.toRadians(tilt.pitch);
        model.body.zRot = (float) Math.toRadians(tilt.roll);
        model.rightArm.xRot = model.leftArm.xRot = -(float) Math.toRadians(tilt.pitch) * 2.0F;
        model.jacket.copyFrom(model.body);
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
    }
}
