/*
 * Sends villain feedback from the server to players: titles and action-bar lines, hostile-category
 * sounds, particle shapes, and boss-bar changes on mobs. The area-wide text helpers choose
 * recipients through near, which keeps living, non-spectator players within a sphere around a
 * point. The particle helpers rely on ServerLevel.sendParticles, which sends each call to the
 * players in range. The boss-bar helpers share bossEvent, which finds a field named bossEvent on
 * the mob's class hierarchy by reflection and caches it per runtime class.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.core.particles.MarvelParticleTypes;
import net.tintankgames.marvel.core.particles.SpaceStoneParticleOptions;

import org.joml.Vector3f;

/** Villain feedback helpers: messages, sounds, particles and boss-bar control. */
public final class VillainFx {

    /**
     * RGB components in the 0..1 range, used as dust particle colours by ring, lineBetween and the
     * suppression particles in VillainWorld.
     */
    public static final Vector3f PURPLE = new Vector3f(0.55f, 0.20f, 0.75f);
    public static final Vector3f WHITE = new Vector3f(0.90f, 0.95f, 1.00f);
    public static final Vector3f RED = new Vector3f(0.85f, 0.08f, 0.08f);
    public static final Vector3f CYAN = new Vector3f(0.25f, 0.85f, 1.00f);
    public static final Vector3f ORANGE = new Vector3f(1.00f, 0.55f, 0.10f);

    /**
     * Keyed by runtime class. ConcurrentHashMap.computeIfAbsent stores nothing when the mapping
     * function returns null, so classes without the field are searched again on every call.
     */
    private static final Map<Class<?>, Field> BOSS_EVENT_FIELDS = new ConcurrentHashMap<>();

    private VillainFx() {
    }

    /**
     * Compares squared distances to avoid a square root, so a radius of 8 tests against 64. The
     * distance is full 3D, which makes the area a sphere rather than a column.
     */
    public static List<ServerPlayer> near(ServerLevel level, Vec3 center, double radius) {
        return level.getPlayers(p -> p.isAlive() && !p.isSpectator()
                && p.position().distanceToSqr(center) <= radius * radius);
    }

    /** Center-screen title/subtitle toasts with a deliberate hold time. */
    public static void title(ServerLevel level, Vec3 center, double radius, Component title, Component subtitle) {
        for (ServerPlayer p : near(level, center, radius)) {
            // Fade-in, stay and fade-out times in ticks (75 in total). They are sent before the
            // text so that this title uses these timings.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    /** One-line message above the hotbar, area-wide. */
    public static void line(ServerLevel level, Vec3 center, double radius, String key, ChatFormatting color) {
        // Built once and shared by all recipients.
        Component message = Component.translatable(key).withStyle(color);
        for (ServerPlayer p : near(level, center, radius)) {
            // The true flag puts the message on the action bar above the hotbar instead of in
            // chat.
            p.displayClientMessage(message, true);
        }
    }

    public static void line(ServerPlayer player, String key, ChatFormatting color) {
        player.displayClientMessage(Component.translatable(key).withStyle(color), true);
    }

    /** Sound at an entity's position. */
    public static void sound(Entity at, SoundEvent sound, float volume, float pitch) {
        // A null player argument means no player is left out of the broadcast. The HOSTILE source
        // makes the hostile-creatures volume slider apply.
        at.level().playSound(null, at.getX(), at.getY(), at.getZ(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    public static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    /** Direct sound to one player only. */
    public static void soundTo(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.playNotifySound(sound, SoundSource.HOSTILE, volume, pitch);
    }

    /** A small sparkle at the mob's hand, slightly ahead in its look direction. */
    public static void glint(ServerLevel level, LivingEntity mob) {
        Vec3 look = mob.getLookAngle();
        // Turns the look vector 90° in the horizontal plane and sets its length to 0.4. For
        // example, a look of (0, 0, 1) gives a side offset of (-0.4, 0, 0).
        Vec3 side = new Vec3(-look.z, 0.0, look.x).normalize().scale(0.4);
        // Starts at 60% of the bounding-box height, shifts sideways, then moves 0.3 blocks forward
        // along the look.
        Vec3 hand = mob.position().add(0, mob.getBbHeight() * 0.6, 0).add(side).add(look.scale(0.3));
        level.sendParticles(ParticleTypes.ENCHANTED_HIT, hand.x, hand.y, hand.z, 4, 0.08, 0.08, 0.08, 0.02);
    }

    public static void ring(ServerLevel level, Vec3 center, double radius, Vector3f color) {
        // Uses ten points per block of radius, with a floor of 12. A radius of 3 gives 30 points,
        // and a radius of 0.5 gives 12.
        int points = Math.max(12, (int) (radius * 10));
        DustParticleOptions dust = new DustParticleOptions(color, 1.2f);

        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2 * i / points;
            // A count of 1 with zero offsets places each particle exactly on the circle, 0.1
            // blocks above the centre height.
            level.sendParticles(dust, center.x + Math.cos(angle) * radius, center.y + 0.1,
                    center.z + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
        }
    }

    /** A short-lived particle field over a disc. */
    public static void disc(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int count) {
        // The spread is half the radius on x and z and only 0.1 vertically, giving a flat field.
        level.sendParticles(particle, center.x, center.y + 0.2, center.z,
                count, radius * 0.5, 0.1, radius * 0.5, 0.01);
    }

    public static void lineBetween(ServerLevel level, Vec3 from, Vec3 to, Vector3f color) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();

        // Segments under 0.01 blocks are skipped, which also keeps the division below away from a
        // near-zero length.
        if (length < 0.01) {
            return;
        }

        // A step of exactly 0.5 blocks toward the target. For a length of 2.2 the loop draws at 0,
        // 0.5, 1, 1.5 and 2, so the far end is not drawn unless the length is a multiple of 0.5.
        Vec3 step = delta.scale(0.5 / length);
        DustParticleOptions dust = new DustParticleOptions(color, 0.6f);
        Vec3 point = from;

        for (double d = 0; d < length; d += 0.5) {
            level.sendParticles(dust, point.x, point.y, point.z, 1, 0, 0, 0, 0);
            point = point.add(step);
        }
    }

    public static void smoke(ServerLevel level, Vec3 at, double radius) {
        // Counts grow with the radius and are truncated. A radius of 2 gives 28 cosy-smoke and 20
        // large-smoke particles.
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, at.x, at.y + 1.0, at.z,
                (int) (radius * 14), radius * 0.5, 0.8, radius * 0.5, 0.02);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y + 1.0, at.z,
                (int) (radius * 10), radius * 0.4, 0.6, radius * 0.4, 0.02);
    }

    public static void sparks(ServerLevel level, Vec3 at, int count) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, count, 0.3, 0.3, 0.3, 0.2);
    }

    public static void spaceBurst(ServerLevel level, Vec3 at, float scale, float yaw, boolean reverse) {
        SpaceStoneParticleOptions options = new SpaceStoneParticleOptions(
                reverse ? MarvelParticleTypes.REVERSE_SPACE_STONE_EMITTER.get()
                        : MarvelParticleTypes.SPACE_STONE_EMITTER.get(), scale, yaw);
        // A count of 0 makes sendParticles emit one particle and use the offsets as motion scaled
        // by the speed. With all offsets at 0, this places a single still emitter at the point.
        level.sendParticles(options, at.x, at.y, at.z, 0, 0, 0, 0, 1.0);
    }

    /** Crit particles and a high-pitched anvil clink, as of a blow glancing off. */
    public static void tink(ServerLevel level, LivingEntity mob) {
        // getY(0.6) is 60% of the way up the mob's bounding box.
        level.sendParticles(ParticleTypes.CRIT, mob.getX(), mob.getY(0.6), mob.getZ(), 6, 0.3, 0.3, 0.3, 0.1);
        sound(mob, HeroFx.sound("minecraft:block.anvil.land", SoundEvents.ANVIL_LAND), 0.3f, 2f);
    }

    /**
     * Boss-bar control. Reads the {@code bossEvent} field reflectively, with the
     * lookup cached per class; mobs without such a field are ignored.
     */
    public static void bossBarName(Entity mob, Component name) {
        // Does nothing when the mob has no readable bossEvent value.
        ServerBossEvent bossEvent = bossEvent(mob);

        if (bossEvent != null) {
            bossEvent.setName(name);
        }
    }

    public static void bossBarVisible(Entity mob, boolean visible) {
        ServerBossEvent bossEvent = bossEvent(mob);

        if (bossEvent != null) {
            bossEvent.setVisible(visible);
        }
    }

    public static void bossBarProgress(Entity mob, float progress) {
        ServerBossEvent bossEvent = bossEvent(mob);

        if (bossEvent != null) {
            // Clamped to the 0..1 range, so 1.3 becomes 1.0 and -0.2 becomes 0.
            bossEvent.setProgress(Mth.clamp(progress, 0.0f, 1.0f));
        }
    }

    public static boolean hasBossBar(Entity mob) {
        // False both when the class has no such field and when the field holds null.
        return bossEvent(mob) != null;
    }

    private static ServerBossEvent bossEvent(Entity mob) {
        Field field = BOSS_EVENT_FIELDS.computeIfAbsent(mob.getClass(), VillainFx::findField);

        if (field == null) {
            return null;
        }

        try {
            // A field value of some other type raises ClassCastException and yields null. A null
            // field value is returned as null.
            return (ServerBossEvent) field.get(mob);
        } catch (IllegalAccessException | ClassCastException ignored) {
            return null;
        }
    }

    private static Field findField(Class<?> type) {
        // Walks from the runtime class toward Object, so a field declared in a subclass wins over
        // one of the same name higher up.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("bossEvent");
                // Needed so private fields can be read by the get call in bossEvent.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Walk up the hierarchy.
            }
        }

        // No class up to Object declares the field.
        return null;
    }
}
