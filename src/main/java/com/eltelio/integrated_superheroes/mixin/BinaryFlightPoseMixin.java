package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.BinaryFlight;
import com.eltelio.integrated_superheroes.hero.BinaryFlightTilt;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tilts the living model into a flight pose while Binary is flying: the body
 * pitches forward, the head counters the pitch, the main arm reaches ahead and
 * the body banks into sideways motion. Only entities that are flying are touched.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class BinaryFlightPoseMixin<T extends LivingEntity, M extends EntityModel<T>> {

    @Shadow
    protected M model;

    /**
     * Injected after setupAnim, so the rotations set here replace that frame's animation and are
     * not recomputed before drawing.
     */
    @Inject(
            method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/model/EntityModel;setupAnim(Lnet/minecraft/world/entity/Entity;FFFFF)V",
                    shift = At.Shift.AFTER
            )
    )
    private void integratedSuperheroes$binaryFlightPose(T living, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light, CallbackInfo ci) {
        if (!BinaryFlight.isFlying(living)) {
            return;
        }
        // One tilt sample per frame drives both the model parts and the pose stack.
        BinaryFlightTilt.Tilt tilt = BinaryFlightTilt.sample(living, partialTick);
        // forward feeds both model rotations, which are in radians, and the pose-stack pitch,
        // which is scaled to degrees.
        double forward = tilt.forward();
        double side = tilt.side();
        double climb = tilt.climb();
        if ((Object) this.model instanceof HumanoidModel<?> humanoid) {
            ModelPart swingArm = living.getMainArm() == HumanoidArm.LEFT
                    ? humanoid.leftArm : humanoid.rightArm;
            // Head and hat get the same offset so the hat layer stays on the head.
            humanoid.head.xRot -= (float) forward;
            humanoid.hat.xRot -= (float) forward;
            // Past a slight lean, the main arm reaches forward in proportion to the tilt.
            if (forward > 0.2) {
                // For example, forward 0.5 gives -π/2, which points the arm straight ahead.
                // Clearing zRot drops the animation's sideways spread.
                swingArm.xRot = (float) (-Math.PI * forward);
                swingArm.zRot = 0;
            }
        }
        // Pitch in degrees is forward·90 − climb·max(forward, 0)·90. forward 1 with climb 0 gives
        // 90°, and with climb 0.5 it gives 45°. A negative forward ignores climb.
        poseStack.mulPose(Axis.XP.rotationDegrees(
                (float) (forward * 90.0 - climb * Math.max(forward, 0.0) * 90.0)));
        // Bank into the sideways motion.
        poseStack.mulPose(Axis.ZN.rotationDegrees((float) (side * 30.0)));
    }
}
