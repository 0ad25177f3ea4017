/*
 * Adds an energy store to Mark38ChargerBlockEntity through the IronManEnergy.ChargerBuffer
 * interface and keeps it in the block entity's NBT. Capacity and maximum input are read from
 * IronManEnergy on each call rather than stored. On each server tick, the tick hook gathers the
 * Veronica Sentry entities standing on any block of the charger. It charges them one after another
 * from the shrinking buffer, then sets each one's charging flag and facing.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.tintankgames.marvel.world.entity.VeronicaSentry;
import net.tintankgames.marvel.world.level.block.Mark38ChargerBlock;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives the Mark 38 charger an energy buffer that is saved with the block entity.
 *
 * While the buffer holds energy, every Veronica Sentry standing on the charger's blocks is charged
 * from it and marked as charging.
 */
@Mixin(value = Mark38ChargerBlockEntity.class, remap = false)
public abstract class Mark38ChargerEnergyMixin implements IronManEnergy.ChargerBuffer {

    /**
     * Zero for a new block entity. Writes through setEnergy keep it between 0 and the capacity at
     * the time of the write.
     */
    @Unique
    private long integratedSuperheroes$energy;

    @Override
    public long integratedSuperheroes$getEnergy() {
        return integratedSuperheroes$energy;
    }

    @Override
    public void integratedSuperheroes$setEnergy(long value) {
        // Clamps into 0 to capacity. For example, if capacity were 1000, setting 1200 stores 1000
        // and setting -5 stores 0.
        integratedSuperheroes$energy = Math.max(0, Math.min(value, integratedSuperheroes$getCapacity()));
    }

    @Override
    public long integratedSuperheroes$getCapacity() {
        // Because this is read live, energy stored above a capacity that is later lowered stays
        // until the next setEnergy call clamps it.
        return IronManEnergy.LARGE_CHARGER_BUFFER.get();
    }

    @Override
    public long integratedSuperheroes$getMaxInput() {
        // Reported through the interface; nothing in this class applies it.
        return IronManEnergy.LARGE_CHARGER_MAX_INPUT.get();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void integratedSuperheroes$saveEnergy(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // This key must match the one read in loadEnergy. TAIL appends it after the charger writes
        // its own data.
        tag.putLong("integrated_superheroes_energy", integratedSuperheroes$energy);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void integratedSuperheroes$loadEnergy(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // getLong yields 0 when the key is absent, so a charger saved without this key loads with
        // an empty buffer.
        integratedSuperheroes$energy = tag.getLong("integrated_superheroes_energy");
    }

    @Inject(method = "tick", at = @At("TAIL"), remap = false)
    private static void integratedSuperheroes$chargeSentries(Level level, BlockPos pos, BlockState state, Mark38ChargerBlockEntity be, CallbackInfo ci) {
        // Energy only moves on the server. A state without FACING is skipped because FACING is
        // read below to rotate sentries.
        if (level.isClientSide || !state.hasProperty(Mark38ChargerBlock.FACING)) {
            return;
        }

        // This cast holds for every Mark38ChargerBlockEntity, since this mixin makes that class
        // implement ChargerBuffer.
        IronManEnergy.ChargerBuffer buffer = (IronManEnergy.ChargerBuffer) be;

        /*
          The dock is made of the charger's extra placement positions plus the charger block itself.
          */
        List<BlockPos> dock = new ArrayList<>(List.of(Mark38ChargerBlock.getExtraPlacementPositions(pos, state)));
        dock.add(pos);

        List<VeronicaSentry> sentries = new ArrayList<>();
        // A sentry overlapping two dock blocks is returned by both queries. The contains check
        // keeps one entry per sentry, so it is charged once per tick.
        for (BlockPos part : dock) {
            // new AABB(part) is the one-block cube at that position.
            for (VeronicaSentry sentry : level.getEntitiesOfClass(VeronicaSentry.class, new AABB(part))) {
                if (!sentries.contains(sentry)) {
                    sentries.add(sentry);
                }
            }
        }

        for (VeronicaSentry sentry : sentries) {
            // Re-read for each sentry, so later sentries get only what earlier ones left. For
            // example, with a buffer of 500, if the first takes 300, the second sees 200.
            long buffered = buffer.integratedSuperheroes$getEnergy();
            // chargeFromBuffer receives the sentry's armor slots and the available energy and
            // returns the amount taken. An empty buffer skips the call.
            long taken = buffered > 0 ? IronManEnergy.chargeFromBuffer(sentry.getArmorSlots(), buffered) : 0;
            if (taken > 0) {
                buffer.integratedSuperheroes$setEnergy(buffered - taken);
                // setChanged marks the block entity dirty so the reduced energy is saved with the
                // chunk.
                be.setChanged();
            }

            // This is based on the energy present before this sentry's draw. A sentry whose armor
            // took nothing is still flagged while the buffer is non-empty, and once it is empty
            // every remaining sentry is flagged false.
            boolean charging = buffered > 0;
            sentry.setCharging(charging);

            /*A charging sentry is turned to face the charger's direction.*/
            if (charging) {
                sentry.setYRot(state.getValue(Mark38ChargerBlock.FACING).toYRot());
            }
        }
    }
}
