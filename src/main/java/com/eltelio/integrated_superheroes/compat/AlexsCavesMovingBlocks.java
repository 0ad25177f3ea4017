package com.eltelio.integrated_superheroes.compat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Tracks live Alex's Caves moving block entities, found by class name, so callers can skip
 * scanning for them when none exist.
 *
 * <p>If the class can't be found, {@link #anyExist()} always reports true.
 */
public final class AlexsCavesMovingBlocks {
    /**
     * Weak keys let entities that are never reported removed be collected; the set is synchronized
     * for use across threads.
     */
    private static final Set<Entity> LIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static final Class<?> MOVING_BLOCK_CLASS = find();

    private AlexsCavesMovingBlocks() {}

    private static Class<?> find() {
        try {
            // Loaded by name without initialising, so this class works without Alex's Caves; any
            // load failure leaves null.
            return Class.forName("com.github.alexmodguy.alexscaves.server.entity.item.AbstractMovingBlockEntity", false,
                    AlexsCavesMovingBlocks.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError exception) {
            return null;
        }
    }

    public static void onLevelCallback(Entity entity, boolean added) {
        if (MOVING_BLOCK_CLASS == null || !MOVING_BLOCK_CLASS.isInstance(entity)) return;
        if (added) LIVE.add(entity);
        else LIVE.remove(entity);
    }

    /**
     * With the class unknown, callers must assume moving blocks may exist.
     */
    public static boolean anyExist() {
        return MOVING_BLOCK_CLASS == null || !LIVE.isEmpty();
    }
}
