// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves;

import java.util.concurrent.atomic.AtomicReference;

/** Alex's Caves' mod class: its id and its common config. */
public class AlexsCaves {
    public static final String MODID = "alexscaves";

    public static final CommonConfig COMMON_CONFIG = new CommonConfig();

    /** The common config values; each one can be read and set. */
    public static class CommonConfig {
        /** Scale of nuclear explosions, 1.0 is normal. */
        public final AtomicReference<Double> nukeExplosionSizeModifier = new AtomicReference<>(1.0D);
    }
}
