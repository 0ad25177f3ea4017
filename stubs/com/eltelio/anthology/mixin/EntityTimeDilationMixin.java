// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.mixin;

import com.eltelio.anthology.time.TimeDilationEntityAccess;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/** Anthology gives every entity its time-rate access. */
@Mixin(Entity.class)
public abstract class EntityTimeDilationMixin implements TimeDilationEntityAccess {
}
