/*
 * Holds timed spherical fields that give entities inside them a personal time-dilation rate. Each
 * field has its own key, so overlapping fields set and clear their rates independently. create
 * appends a field; tick, run each server tick, expires fields and applies the rate to entities
 * inside. It clears the rate from entities that have left. A field's affected set records who got
 * its rate so it can be cleared later, and clear releases every field.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.anthology.time.TimeDilationEntityAccess;
import com.eltelio.anthology.time.TimeDilationFieldEntity;
import com.eltelio.anthology.time.TimeDilationManager;
import com.eltelio.anthology.time.TimeDilationTags;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TimeFieldManager {
    /**
     * The prefix plus an increasing counter gives each field a distinct rate key.
     */
    private static final String KEY_PREFIX = "integrated_superheroes_time_field_";
    /**
     * Copy-on-write, so tick can remove a field while iterating over its snapshot.
     */
    private static final List<Field> FIELDS = new CopyOnWriteArrayList<>();

    private static int nextId;

    private TimeFieldManager() {
    }

    public static void create(ServerLevel level, Vec3 center, double radius, double rate,
                              int duration, UUID owner) {
        // Expiry uses overworld game time, the same clock tick compares against.
        long expiry = level.getServer().overworld().getGameTime() + duration;
        FIELDS.add(new Field(KEY_PREFIX + nextId++, level.dimension(), center, radius, rate,
                expiry, owner, new HashSet<>()));
    }

    public static void tick(MinecraftServer server) {
        if (FIELDS.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();

        for (Field field : FIELDS) {
            ServerLevel level = server.getLevel(field.dimension());
            // A field whose level is gone or whose time has run out clears its rate from everyone
            // it affected, then is dropped.
            if (level == null || now >= field.expiry()) {
                release(server, field);
                FIELDS.remove(field);
                continue;
            }

            Set<UUID> inside = new HashSet<>();
            double radiusSqr = field.radius() * field.radius();
            // The box query is a coarse filter; the distance check keeps only entities within the
            // true sphere.
            for (Entity entity : level.getEntities((Entity) null,
                    new AABB(field.center(), field.center()).inflate(field.radius()),
                    nearby -> affectable(nearby, field) && nearby.distanceToSqr(field.center()) <= radiusSqr)) {
                inside.add(entity.getUUID());
                // The rate is written only when it differs by more than 0.001, so an entity
                // already at the field's rate is not reset each tick.
                if (Math.abs(TimeDilationApi.getPersonalRate(entity, field.key()) - field.rate()) > 0.001D) {
                    TimeDilationApi.setPersonalRate(entity, field.key(), field.rate());
                }
                TimeDilationManager.trackPotentiallyAffected(entity);
            }

            // Restore the normal rate for entities that left the field.
            for (UUID id : Set.copyOf(field.affected())) {
                if (inside.contains(id)) {
                    continue;
                }
                Entity entity = find(server, level, id);
                if (entity == null) {
                    // Not loaded in any level; kept so its rate is cleared once it is found again.
                    continue;
                }
                TimeDilationApi.clearPersonalRate(entity, field.key());
                field.affected().remove(id);
            }
            // After this line, affected holds the entities inside on this tick, plus any that left
            // but are not loaded in any level yet.
            field.affected().addAll(inside);
        }
    }

    /**
     * Only entities implementing the dilation access interface qualify; field entities, the
     * field's owner, dead entities and immune types are excluded.
     */
    private static boolean affectable(Entity entity, Field field) {
        return entity instanceof TimeDilationEntityAccess &&
                !(entity instanceof TimeDilationFieldEntity) &&
                !entity.getUUID().equals(field.owner()) &&
                entity.isAlive() &&
                !entity.getType().is(TimeDilationTags.TIME_DILATION_IMMUNE);
    }

    /**
     * Each affected entity is looked up in any level and its rate cleared; the set is emptied
     * afterwards.
     */
    private static void release(MinecraftServer server, Field field) {
        ServerLevel level = server.getLevel(field.dimension());
        for (UUID id : field.affected()) {
            Entity entity = find(server, level, id);
            if (entity != null) {
                TimeDilationApi.clearPersonalRate(entity, field.key());
            }
        }
        field.affected().clear();
    }

    /** The entity in the field's level, or else in whichever level holds it now; null when none does. */
    private static Entity find(MinecraftServer server, ServerLevel level, UUID id) {
        Entity entity = level == null ? null : level.getEntity(id);
        if (entity == null) {
            for (ServerLevel candidate : server.getAllLevels()) {
                entity = candidate.getEntity(id);
                if (entity != null) {
                    break;
                }
            }
        }
        return entity;
    }

    public static void clear(MinecraftServer server) {
        for (Field field : FIELDS) {
            release(server, field);
        }
        FIELDS.clear();
    }

    /**
     * key names the rate this field sets; affected is a mutable set updated in place by tick and
     * release.
     */
    private record Field(String key, ResourceKey<Level> dimension, Vec3 center, double radius,
                          double rate, long expiry, UUID owner, Set<UUID> affected) {
    }
}
