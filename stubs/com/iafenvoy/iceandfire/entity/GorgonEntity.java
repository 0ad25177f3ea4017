// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** The gorgon, whose gaze turns to stone whoever is not blindfolded. */
public class GorgonEntity extends PathfinderMob {
    private static final ResourceLocation BLINDFOLD = ResourceLocation.fromNamespaceAndPath("iceandfire", "blindfold");

    public GorgonEntity(EntityType<? extends GorgonEntity> type, Level level) {
        super(type, level);
    }

    /** True when the entity wears Ice and Fire's blindfold on its head. */
    public static boolean isBlindfolded(LivingEntity entity) {
        return BLINDFOLD.equals(BuiltInRegistries.ITEM.getKey(entity.getItemBySlot(EquipmentSlot.HEAD).getItem()));
    }
}
