// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;
import net.tintankgames.marvel.world.item.IronManSuitItem;
import net.tintankgames.marvel.world.item.QuicksilverSuitItem;
import net.tintankgames.marvel.world.item.SpiderManSuitItem;
import net.tintankgames.marvel.world.item.SuitItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marvel's suit powers on LivingEntity (config marvel.mixins.json beside this package): an Iron
 * Man helmet gives night vision, a sprinting Quicksilver runs on fluids, and Spider-Man climbs walls.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @Inject(method = "hasEffect", at = @At("HEAD"), cancellable = true)
    private void nightsYourVision(Holder<MobEffect> effect, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (effect == MobEffects.NIGHT_VISION && self.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof IronManSuitItem) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canStandOnFluid", at = @At("HEAD"), cancellable = true)
    private void jesusMoment(FluidState fluid, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.isSprinting() && SuitItem.wearsFullSuit(self, QuicksilverSuitItem.class)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void spiderManClimbable(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.horizontalCollision && SuitItem.wearsFullSuit(self, SpiderManSuitItem.class)) {
            cir.setReturnValue(true);
        }
    }
}
