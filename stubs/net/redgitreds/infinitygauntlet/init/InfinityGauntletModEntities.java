// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Snowball;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class InfinityGauntletModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "infinity_gauntlet");

    /** The mod's test entity: a thrown ball. */
    public static final DeferredHolder<EntityType<?>, EntityType<Snowball>> TEST_ENTITY_2 = REGISTRY.register("test_entity_2",
            () -> EntityType.Builder.<Snowball>of(Snowball::new, MobCategory.MISC).build("test_entity_2"));
}
