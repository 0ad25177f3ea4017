// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * Afterimages drawn behind fast entities. Other mods add when an entity leaves afterimages and what
 * colour they have; drawing does nothing here.
 */
public class ContractionAfterimages {
    private static final List<Predicate<LivingEntity>> ACTIVATORS = new CopyOnWriteArrayList<>();
    private static final List<Function<LivingEntity, Integer>> COLOR_PROVIDERS = new CopyOnWriteArrayList<>();

    public static void addActivator(Predicate<LivingEntity> activator) {
        ACTIVATORS.add(activator);
    }

    /** A provider answers an RGB colour for the entity, or null to leave it to others. */
    public static void addColorProvider(Function<LivingEntity, Integer> provider) {
        COLOR_PROVIDERS.add(provider);
    }

    public static boolean isActive(LivingEntity entity) {
        for (Predicate<LivingEntity> activator : ACTIVATORS) {
            if (activator.test(entity)) return true;
        }
        return false;
    }

    /** The first colour a provider gives, or null. */
    public static Integer colorFor(LivingEntity entity) {
        for (Function<LivingEntity, Integer> provider : COLOR_PROVIDERS) {
            Integer color = provider.apply(entity);
            if (color != null) return color;
        }
        return null;
    }
}
