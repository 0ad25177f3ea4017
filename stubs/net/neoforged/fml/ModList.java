// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforgespi.language.ModFileScanData;

/** The ids of the loaded mods, filled by the launcher (setLoaded / add) before any class reads isLoaded. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();
    private final List<ModFileScanData> scanData = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }

    public void add(String modId) {
        loaded.add(modId);
    }

    public Set<String> getLoaded() {
        return loaded;
    }

    /** What the loader's scan found in each mod file; the launcher adds the mod's. */
    public List<ModFileScanData> getAllScanData() {
        return scanData;
    }
}
