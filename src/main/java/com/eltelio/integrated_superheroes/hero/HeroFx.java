/*
 * Static helpers with no shared state that turn string ids into registry entries. Lookups for
 * sounds, particles and items fall back when an id does not resolve, and mob effects come back as
 * an Optional. The class also plays a sound at an entity's position and sends screen-shake packets
 * to players, weakening the shake with distance from a centre point.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class HeroFx {
    private HeroFx() {}

    public static SoundEvent sound(String id, SoundEvent fallback) {
        // ResourceLocation.parse throws on a malformed id, so the fallback only covers well-formed
        // ids that have no registered sound.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(id));
        return sound == null ? fallback : sound;
    }

    public static ParticleOptions particle(String id, ParticleOptions fallback) {
        // Only parameterless SimpleParticleType entries can serve as ParticleOptions directly;
        // unknown ids and types needing extra data get the fallback.
        return BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(id)) instanceof SimpleParticleType type ? type : fallback;
    }

    public static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        // The item registry answers unknown ids with air, so air is treated as missing and shown
        // as a barrier.
        return item == null || item == Items.AIR ? Items.BARRIER : item;
    }

    public static Item item(String id, Item fallback) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        return item == null || item == Items.AIR ? fallback : item;
    }

    public static Optional<Holder.Reference<MobEffect>> effect(String id) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id));
    }

    public static void play(Entity entity, SoundEvent sound, float volume, float pitch) {
        // A null player argument means no listener is excluded, so the entity itself also hears
        // the sound.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Shakes the screens of players within {@code radius}; the farther away, the weaker. */
    public static void shake(ServerLevel level, Vec3 center, double radius, float intensity, int ticks) {
        for (ServerPlayer viewer : level.players()) {
            double distance = viewer.position().distanceTo(center);
            if (distance > radius) {
                continue;
            }
            // Shake falls off linearly to 30% at the edge of the radius; e.g. intensity 1.0,
            // radius 10, distance 5 gives 1 - 0.5 * 0.7 = 0.65.
            float scaled = (float) (intensity * (1.0 - (distance / radius) * 0.7));
            // Negligible shakes are not sent; e.g. intensity 0.03 at the edge scales to 0.009 and
            // is skipped.
            if (scaled > 0.01F) {
                PacketDistributor.sendToPlayer(viewer, new ScreenShakePayload(scaled, ticks));
            }
        }
    }
}
