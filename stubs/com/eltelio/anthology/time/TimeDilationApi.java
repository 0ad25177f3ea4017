// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Anthology's time dilation. An entity's rate is its inherited rate times each of its personal
 * rates, capped by its ceiling and kept within {@link TimeDilationMath} limits; 1.0 is normal time.
 */
public class TimeDilationApi {
    private static final List<Predicate<Entity>> HORIZONTAL_ONLY = new CopyOnWriteArrayList<>();

    public static double getRate(Entity entity) {
        TimeDilationManager.RateState state = TimeDilationManager.state(entity);
        double rate = state.inheritedRate;
        synchronized (state.personalRates) {
            for (double personal : state.personalRates.values()) rate *= personal;
        }
        return TimeDilationMath.clampRate(Math.min(rate, state.ceiling));
    }

    public static void setInheritedRate(Entity entity, double rate) {
        TimeDilationManager.state(entity).inheritedRate = TimeDilationMath.clampRate(rate);
    }

    /** The personal rate under this source key; 1.0 when none is set. */
    public static double getPersonalRate(Entity entity, String key) {
        TimeDilationManager.RateState state = TimeDilationManager.state(entity);
        synchronized (state.personalRates) {
            return state.personalRates.getOrDefault(key, 1.0);
        }
    }

    public static void setPersonalRate(Entity entity, String key, double rate) {
        TimeDilationManager.RateState state = TimeDilationManager.state(entity);
        synchronized (state.personalRates) {
            state.personalRates.put(key, TimeDilationMath.clampRate(rate));
        }
    }

    public static void clearPersonalRate(Entity entity, String key) {
        TimeDilationManager.RateState state = TimeDilationManager.state(entity);
        synchronized (state.personalRates) {
            state.personalRates.remove(key);
        }
    }

    /** The highest rate the entity may reach; infinite when none is set. */
    public static double getRateCeiling(Entity entity) {
        return TimeDilationManager.state(entity).ceiling;
    }

    public static void setRateCeiling(Entity entity, double ceiling) {
        TimeDilationManager.state(entity).ceiling = ceiling;
    }

    public static void clearRateCeiling(Entity entity) {
        TimeDilationManager.state(entity).ceiling = Double.POSITIVE_INFINITY;
    }

    /** Tells clients the entity's rate; there are no clients to tell here, so it does nothing. */
    public static void syncEntityRate(Entity entity, double rate) {
    }

    /** Entities matching the predicate move only horizontally while their time is dilated. */
    public static void addHorizontalOnlyMovement(Predicate<Entity> predicate) {
        HORIZONTAL_ONLY.add(predicate);
    }

    public static boolean hasHorizontalOnlyMovement(Entity entity) {
        for (Predicate<Entity> predicate : HORIZONTAL_ONLY) {
            if (predicate.test(entity)) return true;
        }
        return false;
    }

    /** Adds a field of this rate around the centre for the duration; with excludeOwner the owner is not affected. */
    public static TimeDilationFieldEntity createField(ServerLevel level, Vec3 center, double radius, double rate,
            int durationTicks, UUID owner, boolean excludeOwner) {
        TimeDilationFieldEntity field = TimeDilationFieldEntity.create(level, center, radius, rate, durationTicks,
                excludeOwner ? owner : null, null);
        level.addFreshEntity(field);
        return field;
    }

    /** Adds a field of this rate that follows the entity for the duration, leaving the entity itself unaffected. */
    public static TimeDilationFieldEntity createAttachedField(ServerLevel level, Entity attachedTo, double radius, double rate,
            int durationTicks) {
        TimeDilationFieldEntity field = TimeDilationFieldEntity.create(level, attachedTo.position(), radius, rate,
                durationTicks, attachedTo.getUUID(), attachedTo);
        level.addFreshEntity(field);
        return field;
    }
}
