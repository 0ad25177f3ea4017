// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds: there is no sound here, so nothing happens. */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
