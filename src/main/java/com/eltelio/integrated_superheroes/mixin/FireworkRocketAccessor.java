package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes FireworkRocketEntity internals. */
@Mixin(FireworkRocketEntity.class)
public interface FireworkRocketAccessor {

    /** Flight duration in ticks. */
    @Accessor("lifetime")
    int integratedSuperheroes$getLifetime();

    /**
     * Writes the same field as the getter. Vanilla explodes the rocket once life passes lifetime,
     * so changing it moves the explosion.
     */
    @Accessor("lifetime")
    void integratedSuperheroes$setLifetime(int lifetime);

    /** Ticks alive so far. */
    @Accessor("life")
    int integratedSuperheroes$getLife();

    /** The entity the rocket is attached to, if any. */
    @Accessor("attachedToEntity")
    LivingEntity integratedSuperheroes$getAttachedToEntity();

    /** Triggers the rocket's explosion. */
    @Invoker("explode")
    void integratedSuperheroes$explode();
}
