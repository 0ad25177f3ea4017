/*
 * Registers the suit missile entity type in its own deferred register, in the same namespace as
 * HeroEntities, once register is given the mod event bus.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.suit.SuitMissileEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SuitEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "integrated_superheroes");

    /**
     * The missile has a 0.3-block cube hitbox, is tracked within 8 chunks and is synced every
     * tick; no attributes are registered for it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SuitMissileEntity>> SUIT_MISSILE =
            ENTITY_TYPES.register("suit_missile", () -> EntityType.Builder.of(SuitMissileEntity::new, MobCategory.MISC)
                    .sized(0.3F, 0.3F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("suit_missile"));

    private SuitEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
