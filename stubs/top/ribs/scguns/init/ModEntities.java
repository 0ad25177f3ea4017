// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.init;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.entity.projectile.TraumaHookEntity;
import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;
import top.ribs.scguns.entity.throwable.ThrowableHellfireBombEntity;
import top.ribs.scguns.entity.throwable.ThrowableStunGrenadeEntity;

/** Scorched Guns' entity types, registered as "scguns:<name>" when this class loads. */
public class ModEntities {
    public static final Supplier<EntityType<ProjectileEntity>> PROJECTILE =
            register("projectile", ProjectileEntity::new, 0.25F, 0.25F);
    public static final Supplier<EntityType<TraumaHookEntity>> TRAUMA_HOOK =
            register("trauma_hook", TraumaHookEntity::new, 0.25F, 0.25F);
    public static final Supplier<EntityType<ThrowableGrenadeEntity>> THROWABLE_GRENADE =
            register("throwable_grenade", ThrowableGrenadeEntity::new, 0.25F, 0.25F);
    public static final Supplier<EntityType<ThrowableStunGrenadeEntity>> THROWABLE_STUN_GRENADE =
            register("throwable_stun_grenade", ThrowableStunGrenadeEntity::new, 0.25F, 0.25F);
    public static final Supplier<EntityType<ThrowableHellfireBombEntity>> THROWABLE_HELLFIRE_BOMB =
            register("throwable_hellfire_bomb", ThrowableHellfireBombEntity::new, 0.25F, 0.25F);

    /**
     * The supplier returns the type registered when this class loads, whereas Scorched Guns itself
     * registers entity types through a DeferredRegister and resolves them only after registration.
     */
    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory,
            float width, float height) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("scguns", name),
                EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(name));
        return () -> type;
    }
}
