// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity;

import com.github.alexmodguy.alexscaves.AlexsCaves;
import com.github.alexmodguy.alexscaves.server.entity.item.DepthChargeEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.GumballEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.MagneticWeaponEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.MovingMetalBlockEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.NuclearExplosionEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.SugarStaffHexEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.TephraEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.WaveEntity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Alex's Caves' entity types, registered as "alexscaves:<name>" when this class loads. */
public class ACEntityRegistry {
    public static final Supplier<EntityType<MovingMetalBlockEntity>> MOVING_METAL_BLOCK =
            register("moving_metal_block", MovingMetalBlockEntity::new, 0.99F, 0.99F);
    public static final Supplier<EntityType<MagneticWeaponEntity>> MAGNETIC_WEAPON =
            register("magnetic_weapon", MagneticWeaponEntity::new, 0.8F, 0.8F);
    public static final Supplier<EntityType<NuclearExplosionEntity>> NUCLEAR_EXPLOSION =
            register("nuclear_explosion", NuclearExplosionEntity::new, 0.99F, 0.99F);
    public static final Supplier<EntityType<DepthChargeEntity>> DEPTH_CHARGE =
            register("depth_charge", DepthChargeEntity::new, 0.5F, 0.5F);
    public static final Supplier<EntityType<TephraEntity>> TEPHRA =
            register("tephra", TephraEntity::new, 0.6F, 0.6F);
    public static final Supplier<EntityType<WaveEntity>> WAVE =
            register("wave", WaveEntity::new, 0.9F, 0.9F);
    public static final Supplier<EntityType<GumballEntity>> GUMBALL =
            register("gumball", GumballEntity::new, 0.25F, 0.25F);
    public static final Supplier<EntityType<SugarStaffHexEntity>> SUGAR_STAFF_HEX =
            register("sugar_staff_hex", SugarStaffHexEntity::new, 3.0F, 0.2F);
    public static final Supplier<EntityType<PathfinderMob>> TELETOR =
            register("teletor", ACEntityRegistry::plainMob, 0.8F, 1.9F);
    public static final Supplier<EntityType<PathfinderMob>> RAYCAT =
            register("raycat", ACEntityRegistry::plainMob, 0.8F, 0.6F);

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory,
            float width, float height) {
        // Every type is registered under MobCategory.MISC, straight into the registry as this
        // class loads. Alex's Caves instead registers through a deferred register and gives mobs
        // such as teletor and raycat their own categories.
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath(AlexsCaves.MODID, name),
                EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(name));
        return () -> type;
    }

    /** A mob with no behaviour of its own here. */
    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) {
        // A bare anonymous mob with no goals of its own, unlike Alex's Caves, where teletor and
        // raycat are full mob classes with their own AI.
        return new PathfinderMob(type, level) {
        };
    }
}
