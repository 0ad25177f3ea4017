/*
 * Redirects four calls inside RedSkull so each one happens only when Villains.managed reports the
 * entity is not managed. An unmanaged Red Skull behaves as before, because each redirect makes the
 * original call with the original arguments. Every redirect uses require = 0, so a missing call
 * site leaves that behaviour unchanged instead of failing.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.villain.Villains;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.entity.RedSkull;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Strips a managed RedSkull's passive healing, drop-chance changes, dodge-teleport, and death-loot drop. */
@Mixin(value = RedSkull.class, remap = false)
public abstract class RedSkullVillainMixin {

    /**
     * Shadow lets the redirect below call RedSkull's own teleport on this instance. For a
     * non-static redirect this is the same object as self.
     */
    @Shadow(remap = false)
    protected abstract boolean teleport();

    @Redirect(method = "customServerAiStep", require = 0, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/RedSkull;heal(F)V"))
    private void integratedSuperheroes$noPassiveHeal(RedSkull self, float amount) {
        // A managed Red Skull drops the passive heal amount entirely rather than receiving less.
        if (!Villains.managed(self)) {
            self.heal(amount);
        }
    }

    @Redirect(method = "customServerAiStep", require = 0, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/RedSkull;setDropChance(Lnet/minecraft/world/entity/EquipmentSlot;F)V"))
    private void integratedSuperheroes$keepDropChance(RedSkull self, EquipmentSlot slot, float chance) {
        // The original slot and chance are applied only to unmanaged instances.
        if (!Villains.managed(self)) {
            self.setDropChance(slot, chance);
        }
    }

    @Redirect(method = "isInvulnerableTo", require = 0, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/RedSkull;teleport()Z"))
    private boolean integratedSuperheroes$noDodgeTeleport(RedSkull self) {
        // The short-circuit means teleport is never attempted for a managed one, so
        // isInvulnerableTo sees false at that point.
        return !Villains.managed(self) && teleport();
    }

    @Redirect(method = "dropCustomDeathLoot", require = 0, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/RedSkull;spawnAtLocation(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/entity/item/ItemEntity;"))
    private ItemEntity integratedSuperheroes$noDiamondBlock(RedSkull self, ItemStack stack) {
        // For a managed one, null stands in for the ItemEntity and nothing is spawned.
        return Villains.managed(self) ? null : self.spawnAtLocation(stack);
    }
}
