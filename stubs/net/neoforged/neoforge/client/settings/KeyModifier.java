// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.client.settings;

/** The modifier key a key mapping needs held. */
public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE
}
