// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content;

import com.eltelio.antarchy.content.entity.OctopusBombEntity;
import com.eltelio.antarchy.content.entity.SizeRayProjectileEntity;
import com.eltelio.antarchy.content.entity.WaspEntity;
import com.eltelio.antarchy.content.entity.ant.BaseAntEntity;
import com.eltelio.antarchy.content.entity.ant.RedAntEntity;
import com.eltelio.antarchy.content.entity.ant.TermiteEntity;
import com.eltelio.antarchy.content.entity.brutalfly.BrutalflyOrbEntity;
import com.eltelio.antarchy.content.entity.portal.DimensionalTearEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalBlackHoleEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalBoltEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalElementalProjectileEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalIceSpikeEntity;
import com.eltelio.antarchy.content.entity.vortex.WindVortexEntity;
import com.eltelio.antarchy.content.item.EyeOfTheStormItem;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Antarchy's entity types and items, registered as "antarchy:<name>" when this class loads. */
public class AntarchyObjects {
    public static final String MOD_ID = "antarchy";

    public static final Supplier<EntityType<WindVortexEntity>> WIND_VORTEX =
            entity("wind_vortex", WindVortexEntity::new, 3.0F, 5.0F);
    public static final Supplier<EntityType<BaseAntEntity>> BROWN_ANT =
            entity("brown_ant", BaseAntEntity::new, 0.6F, 0.5F);
    public static final Supplier<EntityType<RedAntEntity>> RED_ANT =
            entity("red_ant", RedAntEntity::new, 0.6F, 0.5F);
    public static final Supplier<EntityType<TermiteEntity>> TERMITE =
            entity("termite", TermiteEntity::new, 0.6F, 0.5F);
    public static final Supplier<EntityType<WaspEntity>> WASP =
            entity("wasp", WaspEntity::new, 0.7F, 0.6F);
    public static final Supplier<EntityType<OctopusBombEntity>> OCTOPUS_BOMB =
            entity("octopus_bomb", OctopusBombEntity::new, 0.8F, 0.8F);
    public static final Supplier<EntityType<PathfinderMob>> SCORPION =
            entity("scorpion", AntarchyObjects::plainMob, 1.2F, 0.8F);
    public static final Supplier<EntityType<PathfinderMob>> MANTIS =
            entity("mantis", AntarchyObjects::plainMob, 0.9F, 1.6F);
    public static final Supplier<EntityType<BrutalflyOrbEntity>> BRUTALFLY_ORB =
            entity("brutalfly_orb", BrutalflyOrbEntity::new, 0.5F, 0.5F);
    public static final Supplier<EntityType<RoyalBoltEntity>> ROYAL_BOLT =
            entity("royal_bolt", RoyalBoltEntity::new, 0.4F, 0.4F);
    public static final Supplier<EntityType<RoyalElementalProjectileEntity>> ROYAL_ELEMENTAL_PROJECTILE =
            entity("royal_elemental_projectile", RoyalElementalProjectileEntity::new, 0.5F, 0.5F);
    public static final Supplier<EntityType<RoyalIceSpikeEntity>> ROYAL_ICE_SPIKE =
            entity("royal_ice_spike", RoyalIceSpikeEntity::new, 1.0F, 2.0F);
    public static final Supplier<EntityType<RoyalBlackHoleEntity>> ROYAL_BLACK_HOLE =
            entity("royal_black_hole", RoyalBlackHoleEntity::new, 1.5F, 1.5F);
    public static final Supplier<EntityType<SizeRayProjectileEntity>> SIZE_RAY =
            entity("size_ray", SizeRayProjectileEntity::new, 0.3F, 0.3F);
    public static final Supplier<EntityType<DimensionalTearEntity>> DIMENSIONAL_TEAR =
            entity("dimensional_tear", DimensionalTearEntity::new, 1.2F, 2.4F);

    public static final Supplier<Item> EYE_OF_THE_STORM = item("eye_of_the_storm", new EyeOfTheStormItem(new Item.Properties()));

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static <T extends Entity> Supplier<EntityType<T>> entity(String name, EntityType.EntityFactory<T> factory,
            float width, float height) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, id(name),
                EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(name));
        return () -> type;
    }

    private static Supplier<Item> item(String name, Item item) {
        Item registered = Registry.register(BuiltInRegistries.ITEM, id(name), item);
        return () -> registered;
    }

    /** A mob with no behaviour of its own here. */
    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) {
        return new PathfinderMob(type, level) {
        };
    }
}
