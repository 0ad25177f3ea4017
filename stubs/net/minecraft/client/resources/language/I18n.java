// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/** Client translations: key to text, filled by whoever loads the language files. */
public class I18n {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private I18n() {
    }

    /** Replaces the loaded translations. */
    public static synchronized void setLanguage(Map<String, String> translations) {
        LANGUAGE.clear();
        LANGUAGE.putAll(translations);
    }

    public static synchronized boolean exists(String key) {
        return LANGUAGE.containsKey(key);
    }

    /** The translated text with the arguments put in; the key itself when there is no translation. */
    public static synchronized String get(String key, Object... args) {
        String format = LANGUAGE.getOrDefault(key, key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }
}
