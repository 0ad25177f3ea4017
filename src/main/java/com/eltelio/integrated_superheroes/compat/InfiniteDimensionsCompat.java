package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import java.lang.reflect.Method;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Integrates with Infinite Dimensions (Infinity) when present, reaching its
 * internals through reflection (see {@link #requestCreation}).
 */
public final class InfiniteDimensionsCompat {

    public static final String NAMESPACE = "infinity";

    /**
     * The outcome of asking Infinite Dimensions for a dimension.
     */
    public enum Generation {
        /** The dimension's level is already loaded. */
        READY,
        /** Infinite Dimensions has the dimension queued to be added. */
        PENDING,
        /** The dimension cannot be generated. */
        REJECTED,
        /** Infinite Dimensions is absent or its internal hooks changed. */
        UNAVAILABLE
    }

    private InfiniteDimensionsCompat() {
    }

    /**
     * A random Infinite Dimensions dimension id, or null when unavailable.
     */
    public static ResourceLocation randomDimensionId(RandomSource random) {
        // Checking the loaded flag first means Class.forName never runs, and never logs an error,
        // when the mod is absent.
        if (!ModCompat.INFINITE_DIMENSIONS) return null;
        try {
            Method getRandomId = Class.forName("net.codexarchonic.infinity.util.InfinityMethods")
                    .getMethod("getRandomId", RandomSource.class);
            // A result that is not a ResourceLocation, including null, is treated the same as a
            // failure.
            return getRandomId.invoke(null, random) instanceof ResourceLocation id ? id : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            IntegratedSuperheroes.LOGGER.error("Failed to get a random Infinite Dimensions id", exception);
            return null;
        }
    }

    /**
     * Asks Infinite Dimensions to create the dimension with this id.
     * <p>
     * Returns {@link Generation#READY} when the level already exists,
     * {@link Generation#PENDING} when it is queued or was just accepted,
     * {@link Generation#REJECTED} for an invalid request or a refusal, and
     * {@link Generation#UNAVAILABLE} when the mod is absent or reflection fails.
     */
    public static Generation requestCreation(MinecraftServer server, ResourceLocation id) {
        if (!ModCompat.INFINITE_DIMENSIONS) return Generation.UNAVAILABLE;
        // A null server or id, or an id outside the infinity namespace, is a bad request, so it
        // gives REJECTED rather than UNAVAILABLE.
        if (server == null || id == null || !NAMESPACE.equals(id.getNamespace())) return Generation.REJECTED;

        ResourceKey<Level> levelKey = ResourceKey.create(Registries.DIMENSION, id);

        // An already loaded level returns before any reflection, so READY still works if the hooks
        // have changed.
        if (server.getLevel(levelKey) != null) return Generation.READY;

        try {
            Class<?> serverAccessClass = Class.forName("net.codexarchonic.infinity.access.MinecraftServerAccess");
            // If the server does not implement the access interface, the queue check is skipped
            // and creation is attempted directly.
            if (serverAccessClass.isInstance(server)) {
                Method hasToAddMethod = serverAccessClass.getMethod("infinity$hasToAdd", ResourceKey.class);
                // Checking the queue first avoids asking again for a dimension that is already
                // waiting to be added.
                if (Boolean.TRUE.equals(hasToAddMethod.invoke(server, levelKey))) return Generation.PENDING;
            }

            Method tryAddDimension = Class.forName("net.codexarchonic.infinity.util.teleport.PortalCreator")
                    .getMethod("tryAddInfinityDimension", MinecraftServer.class, ResourceLocation.class);
            // Boolean.TRUE.equals treats a null or non-Boolean return as not committed.
            boolean committed = Boolean.TRUE.equals(tryAddDimension.invoke(null, server, id));
            return committed ? Generation.PENDING : Generation.REJECTED;
        } catch (ReflectiveOperationException | LinkageError exception) {
            IntegratedSuperheroes.LOGGER.error("Failed to request Infinite Dimensions dimension {}", id, exception);
            return Generation.UNAVAILABLE;
        }
    }
}
