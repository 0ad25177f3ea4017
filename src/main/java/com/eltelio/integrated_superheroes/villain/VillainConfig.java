/*
 * Declares the villain settings as one NeoForge config spec built in the static block. It holds a
 * villains section of global switches and one Boss section each for zemo, winter_soldier and
 * red_skull. Extra keys for two bosses and a hydra section for agents and the chat phrase follow.
 * The values are public for other code to read through get once the spec is loaded.
 */
package com.eltelio.integrated_superheroes.villain;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class VillainConfig {

    /**
     * Built only after every section has been pushed and popped, so all values above belong to
     * this spec.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue HEALTH_PER_EXTRA_PLAYER;
    public static final ModConfigSpec.DoubleValue LEASH_RADIUS;

    public static final Boss ZEMO;
    public static final Boss WINTER_SOLDIER;
    public static final Boss RED_SKULL;

    public static final ModConfigSpec.IntValue RED_BOOK_ALLY_SECONDS;

    public static final ModConfigSpec.DoubleValue TESSERACT_CHARGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue AGENT_TESSERACT_CHARGE_MULTIPLIER;

    public static final ModConfigSpec.BooleanValue ARM_AGENTS;
    public static final ModConfigSpec.DoubleValue ALERT_RADIUS;
    public static final ModConfigSpec.DoubleValue ALARM_RADIUS;
    public static final ModConfigSpec.IntValue REINFORCEMENTS_PER_ALARM;
    public static final ModConfigSpec.DoubleValue GUN_DROP_CHANCE;

    public static final ModConfigSpec.BooleanValue HAIL_HYDRA_ENABLED;
    public static final ModConfigSpec.IntValue HAIL_HYDRA_SECONDS;

    public static final ModConfigSpec.IntValue HAIL_HYDRA_COOLDOWN_SECONDS;

    private VillainConfig() {
    }

    /**
     * Checks isLoaded first so a call before the config is read returns false instead of failing
     * inside get.
     */
    public static boolean enabled() {
        return SPEC.isLoaded() && ENABLED.get();
    }

    /**
     * The five settings each boss has, placed in a section named after that boss; the
     * constructor's numeric arguments are the defaults.
     */
    public static final class Boss {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.DoubleValue health;
        public final ModConfigSpec.DoubleValue armor;
        public final ModConfigSpec.DoubleValue perHitCap;
        public final ModConfigSpec.DoubleValue dpsCap;

        Boss(ModConfigSpec.Builder builder, String name, double health, double armor, double perHitCap, double dpsCap) {
            // Every push is matched by the pop below, so the next section starts back at the root.
            builder.push(name);
            enabled = builder.define("enabled", true);
            this.health = builder.defineInRange("health", health, 1, 100000d);
            this.armor = builder.defineInRange("armor", armor, 0, 30d);
            this.perHitCap = builder.comment("Most damage one hit can deal.")
                    .defineInRange("perHitCap", perHitCap, 1, 100000d);
            this.dpsCap = builder.comment("Damage per second allowed over a rolling 5 seconds before further damage is cut to 10%.")
                    .defineInRange("dpsCap", dpsCap, 0.5, 100000d);
            builder.pop();
        }
    }

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Global switches go in villains, which is closed before the boss sections so those sit
        // beside it at the top level.
        builder.push("villains");
        ENABLED = builder.comment("Fight logic for Baron Zemo, the Winter Soldier, Red Skull and Hydra agents.")
                .define("enabled", true);
        HEALTH_PER_EXTRA_PLAYER = builder
                .comment("Extra boss health per additional player nearby when the fight starts (0.6 = +60%).")
                .defineInRange("healthPerExtraPlayer", 0.6, 0, 10d);
        LEASH_RADIUS = builder.comment("Bosses stay within this many blocks of where their fight started.")
                .defineInRange("leashRadius", 18d, 6, 128d);
        builder.pop();

        // Defaults in constructor order: health, armor, per-hit cap, damage-per-second cap; Red
        // Skull's 600 health and 14 armor are the highest.
        ZEMO = new Boss(builder, "zemo", 400, 12, 30, 8);
        WINTER_SOLDIER = new Boss(builder, "winter_soldier", 500, 12, 35, 9);

        // Reopens winter_soldier after the Boss constructor popped it, so the ally time sits in
        // that boss's section.
        builder.push("winter_soldier");
        RED_BOOK_ALLY_SECONDS = builder
                .comment("How long the Winter Soldier fights for the Red Book's reader before he breaks free.")
                .defineInRange("redBookAllySeconds", 300, 10, 3600);
        builder.pop();

        RED_SKULL = new Boss(builder, "red_skull", 600, 14, 40, 9);

        // Reopened the same way so the Tesseract multipliers sit with Red Skull's boss values.
        builder.push("red_skull");
        TESSERACT_CHARGE_MULTIPLIER = builder
                .comment("Damage multiplier for Red Skull's Tesseract charges (Marvel's base is 4).")
                .defineInRange("tesseractChargeMultiplier", 3.5, 0, 100d);
        AGENT_TESSERACT_CHARGE_MULTIPLIER = builder
                .comment("Damage multiplier for Tesseract charges fired by Hydra agents.")
                .defineInRange("agentTesseractChargeMultiplier", 2.0, 0, 100d);
        builder.pop();

        builder.push("hydra");
        ARM_AGENTS = builder.comment("Hydra agents get a squad role and a matching weapon (guns when Scorched Guns is installed).")
                .define("armWithGuns", true);
        ALERT_RADIUS = builder.comment("Agents within this range join in when one is hurt or spots a player.")
                .defineInRange("alertRadius", 24d, 4, 128d);
        ALARM_RADIUS = builder.comment("Radius of an alarm: every agent and boss inside it converges on the intruder.")
                .defineInRange("alarmRadius", 48d, 8, 256d);
        REINFORCEMENTS_PER_ALARM = builder.comment("Most agents officers can call in during one alarm.")
                .defineInRange("reinforcementsPerAlarm", 6, 0, 64);
        GUN_DROP_CHANCE = builder.comment("Chance an armed agent drops its weapon.")
                .defineInRange("gunDropChance", 0.03, 0, 1d);
        HAIL_HYDRA_ENABLED = builder.comment("Saying \"Hail Hydra\" in chat makes Hydra agents ignore you for a while. Bosses aren't fooled.")
                .define("hailHydra", true);
        HAIL_HYDRA_SECONDS = builder.comment("How long Hydra agents ignore you after you say it. Attacking a Hydra fighter ends it early.")
                .defineInRange("hailHydraSeconds", 300, 1, 86400);
        HAIL_HYDRA_COOLDOWN_SECONDS = builder.comment("Seconds after saying it before it works again.")
                .defineInRange("hailHydraCooldownSeconds", 900, 0, 86400);

        // Closes hydra, leaving the builder at the root before build.
        builder.pop();
        SPEC = builder.build();
    }
}
