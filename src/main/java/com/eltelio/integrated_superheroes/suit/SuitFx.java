/*
 * Resolves ability particles and sounds by key in the scguns namespace, and uses a vanilla
 * particle or sound from the caller when the registry has no usable entry. burst relies on
 * particle for its lookup, and both sound overloads resolve a SoundEvent before playing it in the
 * PLAYERS category. The String constants are the keys that callers pass in, and the class keeps no
 * state.
 */
package com.eltelio.integrated_superheroes.suit;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Shared ability FX: SCGuns and modded particle/sound lookup with vanilla fallbacks. */
public final class SuitFx {
    // SCGuns sound ids.
    public static final String GYROJET_FIRE = "item.gyrojet.fire";
    public static final String ROCKET_FIRE = "item.rocket.fire";
    public static final String ROCKET_RIFLE_FIRE = "item.rocket_rifle.fire";
    public static final String JETPACK_FIRE = "item.jetpack.fire";
    public static final String LASER_FIRE = "item.laser.fire";
    public static final String BEAM_FIRE = "item.beam.fire";
    public static final String PLASMA_FIRE = "item.plasma.fire";
    public static final String GRENADE_LAUNCHER_FIRE = "item.grenade_launcher.fire";
    public static final String GRENADE_PIN = "item.grenade.pin";
    // SCGuns particle ids.
    public static final String ROCKET_TRAIL = "rocket_trail";
    public static final String ROCKET_EXPLOSION = "rocket_explosion";
    public static final String PLASMA_RING = "plasma_ring";
    public static final String PLASMA_EXPLOSION = "plasma_explosion";
    public static final String SONIC_BLAST = "sonic_blast";
    public static final String MUZZLE_FLASH = "turret_muzzle_flash";
    public static final String BRASS_CASING = "brass_casing";
    public static final String LASER = "laser";
    public static final String SMALL_LASER = "small_laser";

    private SuitFx() {
    }

    /**
     * Every key is placed in the scguns namespace, so GRENADE_PIN becomes scguns:item.grenade.pin,
     * which means keys must be valid resource paths.
     */
    private static ResourceLocation id(String key) {
        return ResourceLocation.fromNamespaceAndPath("scguns", key);
    }

    /** Returns the registered modded particle, or {@code fallback} when SCGuns lacks it. */
    public static ParticleOptions particle(String key, SimpleParticleType fallback) {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(id(key));
        // Any lookup result that isn't a SimpleParticleType, including no result at all, yields
        // fallback, because only a simple type can be returned as ParticleOptions without extra
        // data.
        return type instanceof SimpleParticleType simple ? simple : fallback;
    }

    public static void sound(Level level, Vec3 at, String key, Holder<SoundEvent> fallback, float volume, float pitch) {
        // This overload takes vanilla sounds that are exposed as holders, and fallback.value() is
        // read eagerly, even when the scguns sound is found.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(id(key)).orElse(fallback.value());
        // A null player means no listener is excluded, so the player who used the ability hears
        // the sound too.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public static void sound(Level level, Vec3 at, String key, SoundEvent fallback, float volume, float pitch) {
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(id(key)).orElse(fallback);
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public static void burst(ServerLevel level, String key, SimpleParticleType fallback, Vec3 at, int count,
                             double spread, double speed) {
        // spread is the offset on all three axes, so particles scatter within a cube; with count 1
        // and zero spread, as the grenade muzzle flash uses, one particle appears exactly at the
        // given point.
        level.sendParticles(particle(key, fallback), at.x, at.y, at.z, count, spread, spread, spread, speed);
    }
}
