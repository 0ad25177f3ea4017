// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.resources.sounds;

/** A sound to play. */
public interface SoundInstance {
    float getVolume();

    float getPitch();
}
