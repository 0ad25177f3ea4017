package com.eltelio.integrated_superheroes.hero;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Shared damage knobs for the Marvel Legacy weapons heroes can throw.
 * Values are re-read from the config each use. A negative value means "don't override" and keeps
 * the weapon's own damage.
 */
public final class MarvelWeaponConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue THROWN_MJOLNIR_DAMAGE;
    public static final ModConfigSpec.DoubleValue THROWN_STORMBREAKER_DAMAGE;
    public static final ModConfigSpec.DoubleValue VIBRANIUM_SHIELD_DAMAGE;
    public static final ModConfigSpec.DoubleValue PROTO_ADAMANTIUM_SHIELD_DAMAGE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Damage dealt by thrown Marvel weapons. -1 keeps the weapon's own damage.")
                .push("thrown");
        // The lower bound equals the "keep own damage" value, so only -1 to 0 (exclusive) can fall
        // back. A configured 0 is an override that deals no damage.
        THROWN_MJOLNIR_DAMAGE = builder.defineInRange("mjolnir", -1.0, -1.0, 100000.0);
        THROWN_STORMBREAKER_DAMAGE = builder.defineInRange("stormbreaker", -1.0, -1.0, 100000.0);
        builder.pop();

        builder.comment("Damage dealt by thrown shields. -1 keeps the shield's own damage.")
                .push("shields");
        VIBRANIUM_SHIELD_DAMAGE = builder.defineInRange("vibranium", -1.0, -1.0, 100000.0);
        PROTO_ADAMANTIUM_SHIELD_DAMAGE = builder.defineInRange("proto_adamantium", -1.0, -1.0, 100000.0);
        builder.pop();

        SPEC = builder.build();
    }

    private MarvelWeaponConfig() {
    }

    /** The configured damage if it is an override (>= 0), otherwise {@code fallback} — the weapon's own. */
    public static double or(ModConfigSpec.DoubleValue value, double fallback) {
        // Before the config file is loaded the value cannot be read yet, so the weapon keeps its
        // own damage.
        if (!SPEC.isLoaded()) {
            return fallback;
        }
        double configured = value.get();
        // Examples: a configured 12.5 returns 12.5; -1 returns the fallback.
        return configured < 0 ? fallback : configured;
    }
}
