/*
 * Exposes Antarchy's size ray attribute modifier id and writer, so callers can find or set the
 * same scale modifier the size ray projectile applies.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.antarchy.content.entity.SizeRayProjectileEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/** Direct Antarchy Size Ray modifier accessors. */
public final class AntarchySizeRay {
    private AntarchySizeRay() {}

    public static ResourceLocation modifierId() {
        return SizeRayProjectileEntity.SIZE_RAY_MODIFIER_ID;
    }

    public static void write(AttributeInstance scale, double offset) {
        SizeRayProjectileEntity.writeModifier(scale, offset);
    }
}
