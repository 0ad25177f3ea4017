// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.client;

import net.minecraft.client.gui.Gui;

/**
 * Enum values Marvel adds to the game's enums. The host adds the constants to the enum at load;
 * each field here names one and hands it back.
 */
public class MarvelClientEnumExtensions {
    public static final Extension<Gui.HeartType> DEADPOOL_HEART_TYPE = new Extension<>(Gui.HeartType.class, "MARVEL_DEADPOOL");
    public static final Extension<Gui.HeartType> ADAMANTIUM_HEART_TYPE = new Extension<>(Gui.HeartType.class, "MARVEL_ADAMANTIUM");

    /** One added enum constant, by its enum and name. */
    public record Extension<E extends Enum<E>>(Class<E> enumClass, String name) {
        public E getValue() {
            return Enum.valueOf(enumClass, name);
        }
    }
}
