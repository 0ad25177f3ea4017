// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.registry;

import com.iafenvoy.iceandfire.entity.FireDragonChargeEntity;
import com.iafenvoy.iceandfire.entity.GorgonEntity;
import com.iafenvoy.iceandfire.entity.IceDragonChargeEntity;
import com.iafenvoy.iceandfire.entity.LightningDragonChargeEntity;
import com.iafenvoy.iceandfire.entity.StoneStatueEntity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Ice and Fire's entity types, registered as "iceandfire:<name>" when this class loads. */
public class IafEntities {
    public static final Supplier<EntityType<FireDragonChargeEntity>> FIRE_DRAGON_CHARGE =
            register("fire_dragon_charge", FireDragonChargeEntity::new, 0.9F, 0.9F);
    public static final Supplier<EntityType<IceDragonChargeEntity>> ICE_DRAGON_CHARGE =
            register("ice_dragon_charge", IceDragonChargeEntity::new, 0.9F, 0.9F);
    public static final Supplier<EntityType<LightningDragonChargeEntity>> LIGHTNING_DRAGON_CHARGE =
            register("lightning_dragon_charge", LightningDragonChargeEntity::new, 0.9F, 0.9F);
    public static final Supplier<EntityType<StoneStatueEntity>> STONE_STATUE =
            register("stone_statue", StoneStatueEntity::new, 0.5F, 0.5F);
    public static final Supplier<EntityType<GorgonEntity>> GORGON =
            register("gorgon", GorgonEntity::new, 0.8F, 1.99F);
    /**
     * Ice and Fire gives trolls their own entity class; here a troll is a bare PathfinderMob with
     * none of that class's behaviour.
     */
    public static final Supplier<EntityType<PathfinderMob>> TROLL =
            register("troll", IafEntities::plainMob, 1.2F, 3.5F);

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory,
            float width, float height) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("iceandfire", name),
                EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(name));
        return () -> type;
    }

    /** A mob with no behaviour of its own here. */
    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) {
        return new PathfinderMob(type, level) {
        };
    }
}
