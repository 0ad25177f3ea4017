// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Skin and cape ids a Viltrumite wears. Plain defaults keep them per implementing object; both
 * start as "off".
 */
public interface ViltrumiteCosmeticsPlayer {

    /** The plain state behind the default methods. */
    final class Looks {
        String skin = "off";
        String cape = "off";

        private static final Map<Object, Looks> ALL = Collections.synchronizedMap(new WeakHashMap<>());

        static Looks of(Object owner) {
            return ALL.computeIfAbsent(owner, key -> new Looks());
        }
    }

    default String getViltrumiteSkin() { return Looks.of(this).skin; }
    default void setViltrumiteSkin(String skin) { Looks.of(this).skin = skin; }

    default String getViltrumiteCape() { return Looks.of(this).cape; }
    default void setViltrumiteCape(String cape) { Looks.of(this).cape = cape; }
}
