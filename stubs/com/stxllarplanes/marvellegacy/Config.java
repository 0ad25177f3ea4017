// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client settings. */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Whether the power HUD is drawn. */
    public static final ModConfigSpec.EnumValue<ToggleState> RENDER_POWER_HUD =
            BUILDER.defineEnum("renderPowerHud", ToggleState.True);

    public static final ModConfigSpec SPEC = BUILDER.build();

    public enum ToggleState {
        True,
        False
    }
}
