/*
 * Declares the "abilities" config section: a master switch, a shared "missiles" group, then one
 * subsection per suit ability. Each ability subsection gets a Settings triple from settings() and
 * may add its own extra values. define must run once on a builder before any static field is read,
 * since every field stays null until it assigns them. The fields hold ModConfigSpec handles, so
 * callers read the current value through them at use time.
 */
package com.eltelio.integrated_superheroes.suit;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunables for the Iron Man / War Machine ability hotkeys. Cooldowns are in seconds, energy costs are
 * out of the chestplate's 100. damageMultiplier is a multiple of the worn mark's
 * repulsorDamage (Proton Cannon per-hit is a multiple of its unibeamDamage).
 */
public final class SuitAbilityConfig {
    /**
     * Only static members, so there is nothing to construct.
     */
    private SuitAbilityConfig() {
    }

    /**
     * Groups the three values every ability shares. It is built only by settings(), so its three
     * keys always sit in whichever subsection was pushed when it was created.
     */
    public record Settings(
            ModConfigSpec.DoubleValue cooldownSeconds,
            ModConfigSpec.DoubleValue energyCost,
            ModConfigSpec.DoubleValue damageMultiplier
    ) {
    }

    /**
     * Defined directly under "abilities", outside any per-ability subsection.
     */
    public static ModConfigSpec.BooleanValue ENABLED;

    // Micro-missile targeting.
    public static ModConfigSpec.BooleanValue MISSILES_TARGET_PLAYERS;
    /**
     * Each of these missile values sits in the shared "missiles" group, not in "microMissiles", so
     * every missile-firing ability can read the same targeting rules.
     */
    public static ModConfigSpec.DoubleValue MISSILE_LOCK_RANGE;
    public static ModConfigSpec.DoubleValue MISSILE_CONE_RANGE;
    public static ModConfigSpec.DoubleValue MISSILE_CONE_DEGREES;
    public static ModConfigSpec.DoubleValue MISSILE_TURN_DEGREES;
    public static ModConfigSpec.DoubleValue MISSILE_SPLASH_RADIUS;

    /**
     * Each ability's Settings is paired with the extra values that follow it, and all of them are
     * defined in the same subsection.
     */
    public static Settings AFTERBURNER;
    public static ModConfigSpec.DoubleValue AFTERBURNER_SPEED;
    public static ModConfigSpec.IntValue AFTERBURNER_TICKS;
    public static Settings MICRO_MISSILES;
    /**
     * The minimum and maximum are each ranged 1 to 32 separately, and define does not relate the
     * two.
     */
    public static ModConfigSpec.IntValue MICRO_MISSILES_MIN;
    public static ModConfigSpec.IntValue MICRO_MISSILES_MAX;
    public static Settings LANDING;
    /**
     * These extras and LANDING are defined inside "superheroLanding", so their keys sit beside
     * that ability's cooldown, energy and damage keys.
     */
    public static ModConfigSpec.DoubleValue LANDING_PER_BLOCK;
    public static ModConfigSpec.DoubleValue LANDING_MAX_MULTIPLIER;
    public static ModConfigSpec.DoubleValue LANDING_RADIUS;
    public static Settings FLARES;
    public static ModConfigSpec.DoubleValue FLARES_RADIUS;

    public static Settings SHOULDER_ROCKET;

    public static Settings LASER_RING;
    public static ModConfigSpec.DoubleValue LASER_RING_RADIUS;
    public static Settings STEALTH;
    /**
     * With the default of 160, at Minecraft's 20 ticks per second, stealth lasts 8 seconds. The
     * upper bound of 6000 is 5 minutes.
     */
    public static ModConfigSpec.IntValue STEALTH_TICKS;
    public static Settings OVERCHARGE;
    /**
     * OVERCHARGE itself defaults to zero energy cost and zero damage multiplier, so this bonus is
     * its only default effect on damage.
     */
    public static ModConfigSpec.DoubleValue OVERCHARGE_MAX_BONUS;

    public static Settings BRACE;
    public static ModConfigSpec.IntValue BRACE_TICKS;
    public static Settings HYDRAULIC_PUNCH;
    public static ModConfigSpec.IntValue HYDRAULIC_PUNCH_STUN_TICKS;
    /**
     * A double hardness bound, compared against block hardness when griefing is allowed.
     */
    public static ModConfigSpec.DoubleValue HYDRAULIC_PUNCH_MAX_HARDNESS;
    public static Settings GRAPPLE;
    public static ModConfigSpec.DoubleValue GRAPPLE_RANGE;
    public static Settings HEAVY_THROW;
    public static ModConfigSpec.IntValue HEAVY_THROW_HOLD_TICKS;

    public static Settings STARBOOST;
    public static ModConfigSpec.IntValue STARBOOST_TICKS;
    public static Settings ROCKET_PUNCH;

    public static Settings PROTON_CANNON;
    public static ModConfigSpec.DoubleValue PROTON_CANNON_RANGE;
    public static ModConfigSpec.IntValue PROTON_CANNON_TICKS;
    /**
     * The value is ranged 1 to 100, so a hit interval of zero ticks cannot be configured.
     */
    public static ModConfigSpec.IntValue PROTON_CANNON_HIT_INTERVAL;

    public static Settings GRENADE_LAUNCHER;
    public static ModConfigSpec.IntValue GRENADE_LAUNCHER_GRENADES;
    public static ModConfigSpec.DoubleValue GRENADE_LAUNCHER_RADIUS;
    public static Settings HELLFIRE_BOMB;

    /**
     * Declared apart from FLARES_RADIUS, but define places its key inside the "flares" subsection
     * as well.
     */
    public static ModConfigSpec.BooleanValue FLARES_FLASHBANG;
    public static Settings ORDNANCE_DROP;
    public static ModConfigSpec.IntValue ORDNANCE_DROP_MISSILES;
    public static ModConfigSpec.DoubleValue ORDNANCE_DROP_RADIUS;
    public static Settings RALLY;
    public static ModConfigSpec.DoubleValue RALLY_RADIUS;
    public static ModConfigSpec.IntValue RALLY_TICKS;

    public static Settings NUCLEAR_MISSILE;
    /**
     * Its default of 1200 ticks is 60 seconds. The range allows 0, which gives no immunity, up to
     * 72000, which is one hour.
     */
    public static ModConfigSpec.IntValue NUCLEAR_IMMUNITY_TICKS;

    public static Settings CRYO_CHARGE;
    public static Settings FIRE_CHARGE;
    public static Settings ARC_CHARGE;
    public static ModConfigSpec.DoubleValue ARC_CHAIN_RANGE;
    public static Settings DEPTH_CHARGE;
    public static Settings MAGNET_PULSE;
    public static ModConfigSpec.DoubleValue MAGNET_PULSE_RADIUS;

    /**
     * Each push must be matched by a pop before the next push. An unmatched push would nest every
     * later subsection, and its keys, under the wrong path. The outer "abilities" push is closed
     * by the last pop.
     */
    public static void define(ModConfigSpec.Builder builder) {
        // This comment is attached to the "abilities" section itself, because comment() applies to
        // the next thing the builder defines or pushes.
        builder.comment(
                "Iron Man / War Machine suit abilities on Marvel Legacy's ability hotkeys, granted while a full suit is worn.",
                "damageMultiplier is a multiple of the worn mark's repulsorDamage (Proton Cannon: of its unibeamDamage, per hit).",
                "energyCost is out of the chestplate's 100."
        ).push("abilities");

        ENABLED = builder.comment("Master switch for suit abilities.").define("enabled", true);

        // The missiles group has no Settings triple, only the targeting values shared by the
        // missile abilities.
        builder.push("missiles");
        MISSILES_TARGET_PLAYERS = builder.comment("Missiles may target other players (only when the server has PvP on, never teammates).").define("targetPlayers", true);
        MISSILE_LOCK_RANGE = builder.comment("How far the crosshair lock-on reaches.").defineInRange("lockRange", 48.0, 1.0, 256.0);
        MISSILE_CONE_RANGE = builder.comment("How far auto-targeting looks when nothing is under the crosshair.").defineInRange("coneRange", 32.0, 1.0, 256.0);
        MISSILE_CONE_DEGREES = builder.comment("Half-angle of the auto-targeting cone.").defineInRange("coneDegrees", 35.0, 1.0, 180.0);
        MISSILE_TURN_DEGREES = builder.comment("How sharply a micro-missile can turn per tick.").defineInRange("turnDegreesPerTick", 10.0, 0.0, 180.0);
        MISSILE_SPLASH_RADIUS = builder.comment("Micro-missiles deal half damage to other valid targets within this radius.").defineInRange("splashRadius", 2.0, 0.0, 16.0);
        builder.pop();

        builder.push("afterburner");
        // settings() is called right after push, so cooldownSeconds, energyCost and
        // damageMultiplier are placed under "afterburner". The defaults are a 4-second cooldown, 5
        // energy and 1x the repulsor damage.
        AFTERBURNER = settings(builder, 4.0, 5.0, 1.0);
        AFTERBURNER_SPEED = builder.defineInRange("speed", 2.2, 0.0, 10.0);
        AFTERBURNER_TICKS = builder.comment("How long the dash damages mobs it passes through.").defineInRange("damageTicks", 8, 1, 100);
        builder.pop();

        builder.push("microMissiles");
        MICRO_MISSILES = settings(builder, 8.0, 10.0, 1.0);
        MICRO_MISSILES_MIN = builder.comment("Missiles per volley on the first missile suit (Mk7).").defineInRange("minMissiles", 3, 1, 32);
        MICRO_MISSILES_MAX = builder.comment("Missiles per volley on the strongest suit (Mk43).").defineInRange("maxMissiles", 8, 1, 32);
        builder.pop();

        builder.push("superheroLanding");
        LANDING = settings(builder, 6.0, 5.0, 1.0);
        LANDING_PER_BLOCK = builder.comment("Extra damage multiplier per block fallen.").defineInRange("multiplierPerBlock", 0.25, 0.0, 10.0);
        LANDING_MAX_MULTIPLIER = builder.defineInRange("maxMultiplier", 4.0, 0.0, 100.0);
        LANDING_RADIUS = builder.defineInRange("radius", 4.0, 0.0, 32.0);
        builder.pop();

        builder.push("flares");
        // Flares default to a damage multiplier of 0. Their effect lies in the radius and
        // flashbang values rather than in damage.
        FLARES = settings(builder, 12.0, 5.0, 0.0);
        FLARES_RADIUS = builder.defineInRange("radius", 8.0, 0.0, 64.0);
        FLARES_FLASHBANG = builder.comment("Also lob a Scorched Guns stun grenade ahead (suit helmets from Mk2 on are flash-proof).").define("flashbang", true);
        builder.pop();

        builder.push("shoulderRocket");
        // The shoulder rocket defaults to 0 energy, so only its 10-second cooldown limits its use.
        SHOULDER_ROCKET = settings(builder, 10.0, 0.0, 3.0);
        builder.pop();

        builder.push("laserRing");
        // This is the costliest of the ordinary damage defaults: a 25-second cooldown, 15 energy
        // and 4x the repulsor damage.
        LASER_RING = settings(builder, 25.0, 15.0, 4.0);
        LASER_RING_RADIUS = builder.defineInRange("radius", 6.0, 0.0, 32.0);
        builder.pop();

        builder.push("stealth");
        STEALTH = settings(builder, 30.0, 10.0, 0.0);
        STEALTH_TICKS = builder.defineInRange("durationTicks", 160, 1, 6000);
        builder.pop();

        builder.push("overcharge");
        // The energyCost range starts at 0.0, so a free default like this one is within bounds.
        OVERCHARGE = settings(builder, 45.0, 0.0, 0.0);
        OVERCHARGE_MAX_BONUS = builder.comment("Extra unibeam damage multiplier at a full 100 energy (scales down with less).").defineInRange("maxBonusMultiplier", 2.0, 0.0, 100.0);
        builder.pop();

        builder.push("brace");
        BRACE = settings(builder, 20.0, 10.0, 0.0);
        BRACE_TICKS = builder.defineInRange("durationTicks", 80, 1, 6000);
        builder.pop();

        builder.push("hydraulicPunch");
        HYDRAULIC_PUNCH = settings(builder, 10.0, 10.0, 3.0);
        HYDRAULIC_PUNCH_STUN_TICKS = builder.comment("Alex's Caves Stunned duration.").defineInRange("stunTicks", 40, 0, 1200);
        HYDRAULIC_PUNCH_MAX_HARDNESS = builder.comment("Blocks up to this hardness break when the superpowerGriefing gamerule is on.").defineInRange("maxBlockHardness", 3.0, 0.0, 100.0);
        builder.pop();

        builder.push("grapple");
        GRAPPLE = settings(builder, 15.0, 5.0, 0.0);
        GRAPPLE_RANGE = builder.defineInRange("range", 20.0, 1.0, 64.0);
        builder.pop();

        builder.push("heavyThrow");
        HEAVY_THROW = settings(builder, 12.0, 10.0, 2.0);
        HEAVY_THROW_HOLD_TICKS = builder.comment("How long a grabbed mob is held before it's thrown automatically.").defineInRange("holdTicks", 60, 1, 600);
        builder.pop();

        builder.push("starboost");
        STARBOOST = settings(builder, 10.0, 10.0, 0.0);
        STARBOOST_TICKS = builder.defineInRange("durationTicks", 40, 1, 600);
        builder.pop();

        builder.push("rocketPunch");
        ROCKET_PUNCH = settings(builder, 8.0, 10.0, 2.0);
        builder.pop();

        builder.push("protonCannon");
        // The default of 0.4 applies per damage pulse, not per activation, so the total damage
        // grows with the number of pulses the beam lands.
        PROTON_CANNON = settings(builder, 30.0, 30.0, 0.4);
        PROTON_CANNON_RANGE = builder.defineInRange("range", 48.0, 1.0, 256.0);
        PROTON_CANNON_TICKS = builder.comment("How long the beam fires.").defineInRange("durationTicks", 50, 1, 600);
        PROTON_CANNON_HIT_INTERVAL = builder.comment("Ticks between damage pulses along the beam.").defineInRange("hitIntervalTicks", 5, 1, 100);
        builder.pop();

        builder.push("grenadeLauncher");
        GRENADE_LAUNCHER = settings(builder, 12.0, 10.0, 1.5);
        GRENADE_LAUNCHER_GRENADES = builder.defineInRange("grenades", 3, 1, 16);
        GRENADE_LAUNCHER_RADIUS = builder.comment("Each Scorched Guns grenade's blast radius.").defineInRange("radius", 2.5, 0.0, 16.0);
        builder.pop();

        builder.push("hellfireBomb");
        HELLFIRE_BOMB = settings(builder, 15.0, 10.0, 0.0);
        builder.pop();

        builder.push("ordnanceDrop");
        ORDNANCE_DROP = settings(builder, 30.0, 20.0, 1.0);
        ORDNANCE_DROP_MISSILES = builder.defineInRange("missiles", 6, 1, 32);
        ORDNANCE_DROP_RADIUS = builder.comment("Each missile's blast radius.").defineInRange("radius", 3.0, 0.0, 16.0);
        builder.pop();

        builder.push("rally");
        RALLY = settings(builder, 40.0, 15.0, 0.0);
        RALLY_RADIUS = builder.defineInRange("radius", 10.0, 0.0, 64.0);
        RALLY_TICKS = builder.defineInRange("durationTicks", 200, 1, 6000);
        builder.pop();

        builder.push("nuclearMissile");
        // The default cooldown of 600 seconds is 10 minutes, and firing costs 60 of the
        // chestplate's 100 energy. Both are the largest defaults in this section.
        NUCLEAR_MISSILE = settings(builder, 600.0, 60.0, 0.0);
        NUCLEAR_IMMUNITY_TICKS = builder.comment("Irradiated immunity for whoever fires it.").defineInRange("firerImmunityTicks", 1200, 0, 72000);
        builder.pop();

        builder.push("cryoCharge");
        // The cryo, fire and arc charges share the same defaults: an 8-second cooldown, 10 energy
        // and 2x the repulsor damage. Only the arc charge adds an extra value.
        CRYO_CHARGE = settings(builder, 8.0, 10.0, 2.0);
        builder.pop();

        builder.push("fireCharge");
        FIRE_CHARGE = settings(builder, 8.0, 10.0, 2.0);
        builder.pop();

        builder.push("arcCharge");
        ARC_CHARGE = settings(builder, 8.0, 10.0, 2.0);
        ARC_CHAIN_RANGE = builder.defineInRange("chainRange", 6.0, 0.0, 32.0);
        builder.pop();

        builder.push("depthCharge");
        DEPTH_CHARGE = settings(builder, 10.0, 10.0, 0.0);
        builder.pop();

        builder.push("magnetPulse");
        MAGNET_PULSE = settings(builder, 15.0, 10.0, 0.0);
        MAGNET_PULSE_RADIUS = builder.defineInRange("radius", 12.0, 0.0, 64.0);
        builder.pop();

        // This pop closes the outer "abilities" section opened at the top of define.
        builder.pop();
    }

    /**
     * Defines three fixed key names in the current builder section. Each subsection must therefore
     * call it only once, otherwise the names would repeat within that section. The upper bounds
     * are 3600 seconds, 100 energy and a 1000x damage multiplier.
     */
    private static Settings settings(ModConfigSpec.Builder builder, double cooldown, double energy, double damage) {
        return new Settings(
                builder.defineInRange("cooldownSeconds", cooldown, 0.0, 3600.0),
                builder.defineInRange("energyCost", energy, 0.0, 100.0),
                builder.defineInRange("damageMultiplier", damage, 0.0, 1000.0)
        );
    }
}
