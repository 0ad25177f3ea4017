/*
 * Registers three MISC-category entity types and supplies the attribute set for the swarm
 * squirrel. Calling register with the mod event bus attaches both the deferred register and the
 * attribute listener. Only SWARM_SQUIRREL gets attributes here; the seat and the charge get none.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.hero.FantasticSeat;
import com.eltelio.integrated_superheroes.hero.KineticCharge;
import com.eltelio.integrated_superheroes.hero.SwarmSquirrel;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HeroEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "integrated_superheroes");

    /**
     * The hitbox is 0.6 blocks wide and 0.7 tall, and clientTrackingRange counts chunks, so
     * clients track it within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SwarmSquirrel>> SWARM_SQUIRREL = ENTITY_TYPES.register("swarm_squirrel",
            () -> EntityType.Builder.of(SwarmSquirrel::new, MobCategory.MISC)
                    .sized(0.6F, 0.7F)
                    .clientTrackingRange(10)
                    .build("swarm_squirrel"));
    /**
     * updateInterval 1 sends position updates to clients every tick instead of at the builder's
     * default interval.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FantasticSeat>> FANTASTIC_SEAT = ENTITY_TYPES.register("fantastic_seat",
            () -> EntityType.Builder.of(FantasticSeat::new, MobCategory.MISC)
                    .sized(1.0F, 0.6F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("fantastic_seat"));
    /**
     * This is the smallest hitbox here, tracked within 8 chunks and synced every second tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KineticCharge>> KINETIC_CHARGE = ENTITY_TYPES.register("kinetic_charge",
            () -> EntityType.Builder.of(KineticCharge::new, MobCategory.MISC)
                    .sized(0.35F, 0.35F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .build("kinetic_charge"));

    private HeroEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
        modEventBus.addListener(HeroEntities::attributes);
    }

    /**
     * Each living entity type needs its attributes put in this event, and the squirrel's come from
     * its own createAttributes builder.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SWARM_SQUIRREL.get(), SwarmSquirrel.createAttributes().build());
    }
}
