package com.eltelio.integrated_superheroes.villain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.world.entity.HydraAgent;

/**
 * The alarm Hydra raises when an intruder gets too close. The squad is alerted, nearby agents target the
 * intruder, nearby villains are alarmed, and everyone in range is told.
 */
public final class HydraAlarm {

    /**
     * The center and start stay fixed; until moves forward each time the alarm is raised again.
     */
    public static final class Alarm {
        final Vec3 center;
        final long started;
        long until;
        int spawned;

        Alarm(Vec3 center, long started) {
            this.center = center;
            this.started = started;
            // 20 ticks a second times 60 is 1200 ticks, one minute.
            this.until = started + 20L * 60L;
        }
    }

    /**
     * Alarms are kept per dimension, and only for as long as this class holds them.
     */
    private static final Map<ResourceKey<Level>, List<Alarm>> ALARMS = new HashMap<>();

    private HydraAlarm() {
    }

    /**
     * Returns the first alarm whose center lies within the radius. It does not check until, so an
     * expired alarm is still returned until tick removes it.
     */
    public static Alarm active(ServerLevel level, Vec3 pos) {
        List<Alarm> list = ALARMS.get(level.dimension());
        if (list == null) {
            return null;
        }
        double radius = VillainConfig.ALARM_RADIUS.get();
        for (Alarm alarm : list) {
            if (alarm.started <= level.getGameTime() && alarm.center.distanceToSqr(pos) <= radius * radius) {
                return alarm;
            }
        }
        return null;
    }

    /** Raises a new alarm at the spot, or extends the one already covering it. */
    public static void raise(ServerLevel level, Vec3 at, LivingEntity intruder) {
        long now = level.getGameTime();
        Alarm existing = active(level, at);
        if (existing != null) {
            // Only the end moves. The start is kept, so the bell phase is not replayed and no one
            // is alerted again.
            existing.until = now + 20L * 60L;
            return;
        }
        Alarm alarm = new Alarm(at, now);
        ALARMS.computeIfAbsent(level.dimension(), key -> new ArrayList<>()).add(alarm);
        double radius = VillainConfig.ALARM_RADIUS.get();
        // Alert the squad, then point nearby agents at the intruder.
        HydraSquad.alert(level, at, radius, intruder);
        for (HydraAgent agent : level.getEntitiesOfClass(HydraAgent.class,
                new AABB(at, at).inflate(radius), LivingEntity::isAlive)) {
            agent.setTarget(intruder);
        }
        // Alarm villains within range in this level.
        for (VillainBrain brain : Villains.brains()) {
            // brains() spans every level, hence the level check.
            if (brain.mob.level() == level && brain.mob.position().distanceToSqr(at) <= radius * radius) {
                brain.alarm(level);
            }
        }
        VillainFx.line(level, at, radius, "integrated_superheroes.villains.hydra.alarm", ChatFormatting.RED);
    }

    public static void tick(ServerLevel level) {
        List<Alarm> list = ALARMS.get(level.dimension());
        if (list == null || list.isEmpty()) {
            return;
        }
        long now = level.getGameTime();
        var iter = list.iterator();
        while (iter.hasNext()) {
            Alarm alarm = iter.next();
            if (now >= alarm.until || now < alarm.started) {
                iter.remove();
                continue;
            }
            // For the first thirty seconds: the bell and the didgeridoo, every four seconds.
            long age = now - alarm.started;
            // Rings at ages 0, 80 ... 560, eight times in all. This relies on tick being called
            // every game tick; a skipped tick misses that ring.
            if (age < 20L * 30L && age % 80L == 0L) {
                VillainFx.sound(level, alarm.center, SoundEvents.BELL_RESONATE, 4.0F, 0.6F);
                VillainFx.sound(level, alarm.center, SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(), 3.0F, 0.5F);
            }
        }
    }
}
