// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.config;

/** Viltrumite Core's client settings. */
public class ViltrumiteClientConfig {
    /** Draw the empty off hand of a Viltrumite in first person. */
    public static boolean alwaysRenderOffhand = true;
}
