// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity;

import com.eltelio.antarchy.content.AntarchyObjects;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** The size ray's shot; what it hits is scaled through one scale-attribute modifier. */
public class SizeRayProjectileEntity extends Projectile {
    /** Id of the scale modifier the size ray writes. */
    public static final ResourceLocation SIZE_RAY_MODIFIER_ID = AntarchyObjects.id("size_ray");

    public SizeRayProjectileEntity(EntityType<? extends SizeRayProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Sets the size-ray scale offset on the attribute: the old modifier is removed, and unless the
     * offset is 0 a permanent ADD_MULTIPLIED_TOTAL modifier of that amount takes its place.
     */
    public static void writeModifier(AttributeInstance scale, double offset) {
        scale.removeModifier(SIZE_RAY_MODIFIER_ID);
        if (offset != 0.0) {
            scale.addPermanentModifier(new AttributeModifier(SIZE_RAY_MODIFIER_ID, offset,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }
}
