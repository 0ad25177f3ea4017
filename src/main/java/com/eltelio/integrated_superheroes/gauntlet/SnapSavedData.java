/*
 * Keeps a capped list of snapped-entity records as compound tags in the overworld's data storage,
 * with every change marked dirty so it is saved. add drops records once the cap is reached,
 * replace keeps only the first MAX_ENTRIES, and drain empties the store and returns its old
 * contents.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Records of snapped entities, kept in the overworld's saved data and capped
 * at MAX_ENTRIES. */
public final class SnapSavedData extends SavedData {
    public static final String DATA_ID = "integrated_superheroes_snap";
    private static final String ENTRIES_KEY = "Snapped";
    private static final int MAX_ENTRIES = 4096;

    private final List<CompoundTag> entries = new ArrayList<>();

    public static final Factory<SnapSavedData> FACTORY = new Factory<>(
        SnapSavedData::new,
        SnapSavedData::load,
        null);

    public static SnapSavedData get(MinecraftServer server) {
        // Loads the saved list through load the first time, or creates an empty store.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    public static SnapSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SnapSavedData data = new SnapSavedData();
        // A missing key yields an empty list, so a fresh save loads with no records.
        ListTag list = tag.getList(ENTRIES_KEY, Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            data.entries.add(list.getCompound(index));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        list.addAll(entries);
        tag.put(ENTRIES_KEY, list);
        return tag;
    }

    public void replace(List<CompoundTag> snapped) {
        entries.clear();
        // Only the first 4096 records are kept: a list of 5000 loses its last 904.
        entries.addAll(snapped.subList(0, Math.min(snapped.size(), MAX_ENTRIES)));
        setDirty();
    }

    public void add(CompoundTag tag) {
        // Records past the cap are silently dropped, and the data is not marked dirty.
        if (entries.size() >= MAX_ENTRIES) {
            return;
        }
        entries.add(tag);
        setDirty();
    }

    /** Remove and return every stored record. */
    public List<CompoundTag> drain() {
        // The immutable copy is taken before clearing, so the returned records survive the clear.
        List<CompoundTag> drained = List.copyOf(entries);
        entries.clear();
        setDirty();
        return drained;
    }

    public int size() {
        return entries.size();
    }
}
