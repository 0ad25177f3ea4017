// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved data of one level, by id. Live objects are kept; {@link #save()} writes dirty ones to
 * tags kept in memory, and a later lookup of an id that is not live reads its saved tag back.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        T data = get(factory, id);
        if (data == null) {
            data = factory.constructor().get();
            set(id, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String id) {
        SavedData data = cache.get(id);
        if (data == null && saved.containsKey(id)) {
            data = factory.deserializer().apply(saved.get(id).copy(), registries);
            cache.put(id, data);
        }
        return (T) data;
    }

    public void set(String id, SavedData data) {
        cache.put(id, data);
    }

    /** Writes every dirty data to its tag and clears its dirty flag. */
    public void save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                saved.put(id, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }
}
