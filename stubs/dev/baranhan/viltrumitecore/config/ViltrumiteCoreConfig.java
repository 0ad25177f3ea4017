// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.config;

/** Viltrumite Core's common settings, as plain fields. */
public class ViltrumiteCoreConfig {
    public static ViltrumiteCoreConfig INSTANCE = new ViltrumiteCoreConfig();

    public boolean shouldAskRace = true;
    public boolean isViltrumiteByDefault = false;
    public boolean shouldHumansBleed = true;
    /** Minutes between two random world events. */
    public int worldEventCooldownMinutes = 60;
    /** Chance in percent, rolled each level tick once the cooldown has passed. */
    public float worldEventChancePercent = 0.1F;
}
