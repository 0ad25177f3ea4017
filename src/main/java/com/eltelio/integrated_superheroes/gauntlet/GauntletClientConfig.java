/*
 * Holds a client-only HUD preference under hud.abilityCard that chooses how much of the ability
 * card to draw. The default is CONTROLS.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.neoforged.neoforge.common.ModConfigSpec;

// Client-only HUD preferences.
public final class GauntletClientConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.EnumValue<CardMode> ABILITY_CARD;

    public enum CardMode {FULL, CONTROLS, OFF}

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("hud");
        ABILITY_CARD = builder.defineEnum("abilityCard", CardMode.CONTROLS);
        builder.pop();
        SPEC = builder.build();
    }

    private GauntletClientConfig() {
    }

    public static CardMode cardMode() {
        // Until the spec is loaded, this returns CONTROLS, the same value as the declared default,
        // instead of reading the value.
        return SPEC.isLoaded() ? ABILITY_CARD.get() : CardMode.CONTROLS;
    }
}
