// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads the tag files of one directory ("tags/item", "tags/block"...) and builds the member lists.
 * Resources cannot be listed here, so the loader reads the files of the tag ids it was told about
 * ({@link #addTag}: "<directory>/<path>.json" of the tag's namespace, with "values" and "remove"
 * lists) and adds the entries given directly through {@link #addEntry}.
 */
public class TagLoader<T> {
    private final Function<ResourceLocation, Optional<? extends T>> idToValue;
    private final String directory;
    private final Map<ResourceLocation, List<EntryWithSource>> files = new LinkedHashMap<>();

    public TagLoader(Function<ResourceLocation, Optional<? extends T>> idToValue, String directory) {
        this.idToValue = idToValue;
        this.directory = directory;
    }

    /** Host side: a tag whose file load() reads. */
    public void addTag(ResourceLocation tagId) {
        files.computeIfAbsent(tagId, id -> new ArrayList<>());
    }

    /** Host side: one entry of the tag {@code tagId}, as if written in a tag file. */
    public void addEntry(ResourceLocation tagId, TagEntry entry, String source) {
        files.computeIfAbsent(tagId, id -> new ArrayList<>()).add(new EntryWithSource(entry, source, false));
    }

    /** Per known tag id, a fresh mutable list: the given entries, then those of its tag file (if any). */
    public Map<ResourceLocation, List<EntryWithSource>> load(ResourceManager resourceManager) {
        Map<ResourceLocation, List<EntryWithSource>> result = new LinkedHashMap<>();
        files.forEach((id, entries) -> {
            List<EntryWithSource> list = new ArrayList<>(entries);
            ResourceLocation file = id.withPath(directory + "/" + id.getPath() + ".json");
            resourceManager.getResource(file).ifPresent(resource -> readFile(resource, file.toString(), list));
            result.put(id, list);
        });
        return result;
    }

    private static void readFile(Resource resource, String source, List<EntryWithSource> out) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                out.clear();
            }
            if (json.has("values")) {
                for (JsonElement value : json.getAsJsonArray("values")) {
                    out.add(new EntryWithSource(parseEntry(value), source, false));
                }
            }
            if (json.has("remove")) {
                for (JsonElement value : json.getAsJsonArray("remove")) {
                    out.add(new EntryWithSource(parseEntry(value), source, true));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Couldn't read tag file " + source, e);
        }
    }

    /** "id", "#tag", or {"id": "...", "required": false}. */
    private static TagEntry parseEntry(JsonElement value) {
        String id;
        boolean required = true;
        if (value.isJsonObject()) {
            id = value.getAsJsonObject().get("id").getAsString();
            if (value.getAsJsonObject().has("required")) {
                required = value.getAsJsonObject().get("required").getAsBoolean();
            }
        } else {
            id = value.getAsString();
        }
        boolean tag = id.startsWith("#");
        ResourceLocation location = ResourceLocation.parse(tag ? id.substring(1) : id);
        if (tag) {
            return required ? TagEntry.tag(location) : TagEntry.optionalTag(location);
        }
        return required ? TagEntry.element(location) : TagEntry.optionalElement(location);
    }

    /** Resolves the entries: elements by id, "#tag" references recursively; removal entries take members out. */
    public Map<ResourceLocation, Collection<T>> build(Map<ResourceLocation, List<EntryWithSource>> loaded) {
        Map<ResourceLocation, Collection<T>> built = new LinkedHashMap<>();
        for (ResourceLocation id : loaded.keySet()) {
            built.put(id, resolve(id, loaded, new HashSet<>()));
        }
        return built;
    }

    public Map<ResourceLocation, Collection<T>> loadAndBuild(ResourceManager resourceManager) {
        return build(load(resourceManager));
    }

    private Set<T> resolve(ResourceLocation tagId, Map<ResourceLocation, List<EntryWithSource>> loaded, Set<ResourceLocation> visiting) {
        Set<T> members = new LinkedHashSet<>();
        if (!visiting.add(tagId)) {
            return members;
        }
        List<EntryWithSource> entries = loaded.getOrDefault(tagId, List.of());
        Set<T> removed = new LinkedHashSet<>();
        for (EntryWithSource with : entries) {
            Set<T> target = with.remove() ? removed : members;
            if (with.entry().isTag()) {
                target.addAll(resolve(with.entry().getId(), loaded, visiting));
            } else {
                idToValue.apply(with.entry().getId()).ifPresent(target::add);
            }
        }
        members.removeAll(removed);
        visiting.remove(tagId);
        return members;
    }

    public record EntryWithSource(TagEntry entry, String source, boolean remove) {
        public EntryWithSource(TagEntry entry, String source) {
            this(entry, source, false);
        }
    }
}
