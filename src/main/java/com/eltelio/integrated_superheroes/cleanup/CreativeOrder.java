/*
 * Loads an ordering file once and turns item ids into sortable Keys. The file lists sections, each
 * with entries that are either exact ids or prefix patterns ending in "*". An id takes its section
 * index and entry position from an exact match, otherwise from the longest matching prefix,
 * otherwise from a named fallback section placed after that section's listed entries. For ids
 * without an exact match, the path is split into a base and an armor-slot suffix, so the pieces of
 * one set sort together.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Reads assets/integrated_superheroes/creative_order.json and sorts unified-tab entries by
// section, entry position, base name and armor slot.
public final class CreativeOrder {
    private static final String FILE = "/assets/integrated_superheroes/creative_order.json";
    // secondary key - lower ranks sort first; ids without a listed suffix get rank 0
    private static final List<String> SLOTS = List.of(
            "_sleeveless_chestplate", "_slim_chestplate", "_helmet", "_chestplate", "_leggings",
            "_boots", "_necklace");
    /**
     * Paired by index with SLOTS. The longer chestplate suffixes come first because the loop stops
     * at the first match, so x_slim_chestplate gets base x and rank 2 rather than base x_slim with
     * rank 1.
     */
    private static final List<Integer> SLOT_RANK = List.of(2, 2, 0, 1, 3, 4, 5);

    /**
     * Created on the first get and kept afterwards, so the file is read only once.
     */
    private static CreativeOrder instance;

    private final List<String> sections = new ArrayList<>();
    /**
     * Maps an id to {section index, entry position}.
     */
    private final Map<ResourceLocation, int[]> exact = new HashMap<>();
    // trailing "*" entries match every id under a path prefix, longest prefix wins
    private final List<Prefix> prefixes = new ArrayList<>();

    private CreativeOrder() {
        try (InputStream in = CreativeOrder.class.getResourceAsStream(FILE)) {
            // Without the file all lists stay empty, so every key gets the same section and entry,
            // and ordering falls to base name and slot.
            if (in == null) {
                return;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement sec : root.getAsJsonArray("sections")) {
                JsonObject section = sec.getAsJsonObject();
                int sectionIndex = sections.size();
                sections.add(section.get("id").getAsString());
                int entry = 0;
                for (JsonElement e : section.getAsJsonArray("entries")) {
                    String value = e.getAsString();
                    if (value.endsWith("*")) {
                        // The "*" is stripped and the rest parsed as an id; key then compares the
                        // namespace exactly and the path with startsWith, so "marvel:iron_*"
                        // matches marvel:iron_man_helmet.
                        ResourceLocation prefix = ResourceLocation.parse(value.substring(0, value.length() - 1));
                        prefixes.add(new Prefix(prefix.getNamespace(), prefix.getPath(), sectionIndex, entry));
                    } else {
                        // putIfAbsent keeps the first position when an id is listed twice.
                        exact.putIfAbsent(ResourceLocation.parse(value), new int[]{sectionIndex, entry});
                    }
                    // Exact entries and prefix entries each take one position in the shared
                    // counter.
                    entry++;
                }
            }
            // Longest path first, so the first match found in key is the longest; the stable sort
            // keeps file order among equal lengths.
            prefixes.sort(Comparator.<Prefix>comparingInt(p -> p.path.length()).reversed());
        } catch (Exception ex) {
            IntegratedSuperheroes.LOGGER.error("Couldn't read the creative tab order", ex);
        }
    }

    static CreativeOrder get() {
        if (instance == null) {
            instance = new CreativeOrder();
        }
        return instance;
    }

    Key key(ResourceLocation id, String fallbackSection) {
        int[] e = exact.get(id);
        if (e != null) {
            // Exact matches ignore base and slot, since their position alone places them.
            return new Key(e[0], e[1], "", 0);
        }
        String path = id.getPath();
        int slot = 0;
        String base = path;
        for (int i = 0; i < SLOTS.size(); i++) {
            if (path.endsWith(SLOTS.get(i))) {
                slot = SLOT_RANK.get(i);
                base = path.substring(0, path.length() - SLOTS.get(i).length());
                break;
            }
        }
        // Prefixes are tested against the full path, not the stripped base.
        for (Prefix p : prefixes) {
            if (p.namespace.equals(id.getNamespace()) && path.startsWith(p.path)) {
                return new Key(p.section, p.entry, base, slot);
            }
        }
        int section = sections.indexOf(fallbackSection);
        // An unlisted fallback name gets sections.size(), after every listed section; an entry of
        // MAX_VALUE places it after all listed entries of its section.
        return new Key(section >= 0 ? section : sections.size(), Integer.MAX_VALUE, base, slot);
    }

    // section, entry position, base name, slot rank - variants of one base stay adjacent
    record Key(int section, int entry, String base, int slot) implements Comparable<Key> {
        @Override
        public int compareTo(Key other) {
            int c = Integer.compare(this.section, other.section);
            if (c == 0) c = Integer.compare(this.entry, other.entry);
            if (c == 0) c = natural(this.base, other.base);
            if (c == 0) c = Integer.compare(this.slot, other.slot);
            return c;
        }
    }

    // compares digit runs as numbers, so r900 sorts before r1600
    static int natural(String a, String b) {
        int ia = 0;
        int ib = 0;
        while (ia < a.length() && ib < b.length()) {
            char ca = a.charAt(ia);
            char cb = b.charAt(ib);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int sa = ia;
                int sb = ib;
                while (ia < a.length() && Character.isDigit(a.charAt(ia))) ia++;
                while (ib < b.length() && Character.isDigit(b.charAt(ib))) ib++;
                // Whole digit runs are compared by numeric value, so "r900" vs "r1600" compares
                // 900 with 1600, and "a01" equals "a1" here.
                int c = Long.compare(Long.parseLong(a.substring(sa, ia)), Long.parseLong(b.substring(sb, ib)));
                if (c != 0) return c;
            } else {
                // Otherwise characters are compared by code, including a digit against a letter.
                if (ca != cb) return Character.compare(ca, cb);
                ia++;
                ib++;
            }
        }
        // Whichever string has more left over sorts later: "a1" vs "a1b" leaves 0 and 1, giving a
        // negative result.
        return Integer.compare(a.length() - ia, b.length() - ib);
    }

    private record Prefix(String namespace, String path, int section, int entry) {
    }
}
