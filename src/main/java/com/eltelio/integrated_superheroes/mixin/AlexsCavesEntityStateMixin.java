/*
 * Gives every entity two extra fields, implementing AlexsCavesMagnetCache, so other code can cast
 * any Entity to that interface and read or write a one-tick memo of its magnet check. Separately,
 * it tells AlexsCavesMovingBlocks each time the entity's level callback is set, and whether that
 * callback is real or the NULL placeholder.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.AlexsCavesMagnetCache;
import com.eltelio.integrated_superheroes.compat.AlexsCavesMovingBlocks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityInLevelCallback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the per-tick magnet cache slot and moving-block tracking onto every entity. */
@Mixin(Entity.class)
public abstract class AlexsCavesEntityStateMixin implements AlexsCavesMagnetCache {

    @Unique
    private long integratedSuperheroes$magnetCheckTick = Long.MIN_VALUE;

    @Unique
    private boolean integratedSuperheroes$magnetPulled;

    @Inject(method = "setLevelCallback", at = @At("TAIL"))
    private void integratedSuperheroes$trackMovingBlocks(EntityInLevelCallback callback, CallbackInfo ci) {
        // Runs at TAIL, so the callback is already assigned. The flag is true for any real
        // callback and false for EntityInLevelCallback.NULL.
        AlexsCavesMovingBlocks.onLevelCallback((Entity) (Object) this, callback != EntityInLevelCallback.NULL);
    }

    @Override
    public long integratedSuperheroes$magnetCheckTick() {
        return this.integratedSuperheroes$magnetCheckTick;
    }

    @Override
    public boolean integratedSuperheroes$magnetPulled() {
        return this.integratedSuperheroes$magnetPulled;
    }

    @Override
    public void integratedSuperheroes$setMagnetCheck(long gameTick, boolean pulled) {
        // Both values are written in one call, so a tick is never paired with another tick's
        // result.
        this.integratedSuperheroes$magnetCheckTick = gameTick;
        this.integratedSuperheroes$magnetPulled = pulled;
    }
}
