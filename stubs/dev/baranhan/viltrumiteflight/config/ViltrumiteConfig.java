// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.config;

/** Viltrumite Flight's settings, as plain fields. */
public class ViltrumiteConfig {
    public static ViltrumiteConfig INSTANCE = new ViltrumiteConfig();

    public boolean breakBlocksOnTakeoff = true;
}
