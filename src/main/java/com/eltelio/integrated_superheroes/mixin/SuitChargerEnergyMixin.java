/*
 * Adds a stored energy value to each Suit Charger block entity and spends it on the charger's
 * items. The setter keeps the value between zero and the configured capacity. The value is written
 * to and read from the block's saved tag under a single key. On each server tick, the tick hook
 * passes the stored energy to IronManEnergy.chargeFromBuffer. It then subtracts whatever was
 * drawn.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.tintankgames.marvel.world.level.block.entity.SuitChargerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives Iron Man's Suit Charger an internal energy buffer, saved with the block, and uses
 * it to charge the items resting in it.
 */
@Mixin(value = SuitChargerBlockEntity.class, remap = false)
public abstract class SuitChargerEnergyMixin implements IronManEnergy.ChargerBuffer {
    /**
     * This is a per-charger amount. It is reached from outside through the ChargerBuffer interface
     * the mixin adds.
     */
    @Unique
    private long integratedSuperheroes$energy;

    @Override
    public long integratedSuperheroes$getEnergy() {
        return this.integratedSuperheroes$energy;
    }

    @Override
    public void integratedSuperheroes$setEnergy(long amount) {
        // Example: with a capacity of 10000, setting 12000 stores 10000 and setting -5 stores 0.
        // The capacity is read from config on every call.
        this.integratedSuperheroes$energy = Math.max(0L, Math.min(amount, integratedSuperheroes$getCapacity()));
    }

    @Override
    public long integratedSuperheroes$getCapacity() {
        return IronManEnergy.SUIT_CHARGER_BUFFER.get();
    }

    @Override
    public long integratedSuperheroes$getMaxInput() {
        return IronManEnergy.SUIT_CHARGER_MAX_INPUT.get();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void integratedSuperheroes$saveEnergy(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // Loading uses the same key. A tag without it reads as 0, so a charger saved without this
        // value starts empty.
        tag.putLong("integrated_superheroes_energy", this.integratedSuperheroes$energy);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void integratedSuperheroes$loadEnergy(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        this.integratedSuperheroes$energy = tag.getLong("integrated_superheroes_energy");
    }

    /**
     * Runs before the charger's own tick logic. It is static, so the block entity arrives as a
     * parameter and is cast to the interface to reach the buffer.
     */
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void integratedSuperheroes$chargeFromBuffer(Level level, BlockPos pos, BlockState state,
                                                               SuitChargerBlockEntity be, CallbackInfo ci) {
        if (level.isClientSide) {
            return;
        }
        IronManEnergy.ChargerBuffer buffer = (IronManEnergy.ChargerBuffer) be;
        long energy = buffer.integratedSuperheroes$getEnergy();
        if (energy <= 0L) {
            return;
        }
        // chargeFromBuffer returns how much energy it drew from what was offered. For example,
        // with 5000 stored and 1200 drawn, the buffer is set to 3800.
        long drawn = IronManEnergy.chargeFromBuffer(be.items(), energy);
        if (drawn > 0L) {
            buffer.integratedSuperheroes$setEnergy(energy - drawn);
            // Marks the block entity as changed, so the lowered energy is saved with the chunk.
            be.setChanged();
        }
    }
}
