// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/** Keeps the time-rate state of every entity, and the entities whose rate may differ from normal. */
public class TimeDilationManager {
    /** One entity's rates: inherited, personal ones by source key, and an optional ceiling. */
    static final class RateState {
        double inheritedRate = 1.0;
        final Map<String, Double> personalRates = new HashMap<>();
        double ceiling = Double.POSITIVE_INFINITY;
    }

    private static final Map<Object, RateState> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Set<Entity> TRACKED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    static RateState state(Object entity) {
        return STATES.computeIfAbsent(entity, key -> new RateState());
    }

    /** Marks the entity as one whose rate may be off normal, so it is looked at each tick. */
    public static void trackPotentiallyAffected(Entity entity) {
        TRACKED.add(entity);
    }

    public static boolean isTracked(Entity entity) {
        return TRACKED.contains(entity);
    }
}
