/*
 * Runs after vanilla HumanoidModel.copyPropertiesTo has copied pose data from this model to other.
 * It then copies the x, y and z scale of the seven standard humanoid parts in the same direction.
 * Parts not listed here, such as extra parts on subclasses, keep their own scale.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes copyPropertiesTo also copy each humanoid part's scale, so models that
 * copy their pose from a scaled body (such as armor) follow its scale too.
 */
@Mixin(HumanoidModel.class)
public abstract class HulkArmorScaleMixin {

    @Inject(method = "copyPropertiesTo", at = @At("TAIL"))
    private void integratedSuperheroes$copyScale(HumanoidModel<?> other, CallbackInfo ci) {
        HumanoidModel<?> self = (HumanoidModel<?>) (Object) this;
        // The helper takes (from, to), so self is the source and other is the target, matching
        // copyPropertiesTo's direction.
        integratedSuperheroes$scale(self.head, other.head);
        integratedSuperheroes$scale(self.hat, other.hat);
        integratedSuperheroes$scale(self.body, other.body);
        integratedSuperheroes$scale(self.rightArm, other.rightArm);
        integratedSuperheroes$scale(self.leftArm, other.leftArm);
        integratedSuperheroes$scale(self.rightLeg, other.rightLeg);
        integratedSuperheroes$scale(self.leftLeg, other.leftLeg);
    }

    /**
     * Copies only the three scale fields, and leaves position and rotation as the vanilla copy set
     * them.
     */
    private static void integratedSuperheroes$scale(ModelPart from, ModelPart to) {
        to.xScale = from.xScale;
        to.yScale = from.yScale;
        to.zScale = from.zScale;
    }
}
