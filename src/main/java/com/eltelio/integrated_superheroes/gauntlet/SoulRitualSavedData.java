/*
 * Persists soul ritual cooldowns in the world save as a map from player UUID to the overworld game
 * time when each cooldown ends. FACTORY builds an empty instance for a fresh save or calls load
 * for existing data. save writes the map as a list of Player/Until compounds. setCooldown marks
 * the data dirty so the change is written at the next save.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class SoulRitualSavedData extends SavedData {
    public static final String DATA_ID = "integrated_superheroes_soul_ritual";
    private static final String COOLDOWNS_KEY = "Cooldowns";

    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public static SoulRitualSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SoulRitualSavedData data = new SoulRitualSavedData();
        ListTag entries = tag.getList(COOLDOWNS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // An entry whose Player string is not a valid UUID is skipped, while the other entries
            // still load.
            try {
                data.cooldowns.put(UUID.fromString(entry.getString("Player")), entry.getLong("Until"));
            } catch (IllegalArgumentException ignored) {
                // Ignore malformed data instead of blocking world startup.
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        for (Map.Entry<UUID, Long> cooldown : cooldowns.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Player", cooldown.getKey().toString());
            entry.putLong("Until", cooldown.getValue());
            entries.add(entry);
        }
        tag.put(COOLDOWNS_KEY, entries);
        return tag;
    }

    public long cooldownUntil(UUID player) {
        // Returns 0 for an unknown player, which counts as already expired.
        return cooldowns.getOrDefault(player, 0L);
    }

    public void setCooldown(UUID player, long until) {
        cooldowns.put(player, until);
        setDirty();
    }

    /**
     * No data fixer type is supplied.
     */
    public static final SavedData.Factory<SoulRitualSavedData> FACTORY = new SavedData.Factory<>(
            SoulRitualSavedData::new, SoulRitualSavedData::load, null);
}
