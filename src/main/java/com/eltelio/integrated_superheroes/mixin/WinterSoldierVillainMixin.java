package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.villain.Villains;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.entity.WinterSoldier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A managed Winter Soldier keeps his equipment: the equipment swaps in
 * {@code aiStep} are skipped for him.
 */
@Mixin(value = WinterSoldier.class, remap = false)
public abstract class WinterSoldierVillainMixin {
    /**
     * Every setItemSlot call inside aiStep passes through this redirect, not just one of them.
     */
    @Redirect(
            method = "aiStep",
            at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/WinterSoldier;setItemSlot(Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/item/ItemStack;)V"),
            remap = false,
            require = 0)
    private void integratedSuperheroes$noClockSwap(WinterSoldier self, EquipmentSlot slot, ItemStack stack) {
        // Skip the equipment write for managed instances; everyone else is
        // unchanged. require = 0 keeps a missing target from failing the load.
        if (!Villains.managed(self)) {
            // Unmanaged instances get the original call with the same slot and stack.
            self.setItemSlot(slot, stack);
        }
    }
}
