// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The current translations. The default holds none (keys show as themselves); the host may inject one. */
public abstract class Language {
    private static volatile Language instance = fromMap(new HashMap<>());

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** A language answering from the given (live) map key -> text. */
    public static Language fromMap(Map<String, String> translations) {
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return translations.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return translations.containsKey(key);
            }
        };
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
