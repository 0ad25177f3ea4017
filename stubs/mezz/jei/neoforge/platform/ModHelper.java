// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.neoforge.platform;

import java.util.HashMap;
import java.util.Map;

/** Turns a mod id into the name JEI shows for it, computed once per id. */
public class ModHelper {
    private final Map<String, String> modNames = new HashMap<>();

    public String getModNameForModId(String modId) {
        return modNames.computeIfAbsent(modId, this::computeModNameForModId);
    }

    /** "iron_man_suits" becomes "Iron Man Suits". */
    private String computeModNameForModId(String modId) {
        StringBuilder name = new StringBuilder();
        for (String word : modId.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!name.isEmpty()) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
