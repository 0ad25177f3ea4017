// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** The plain registry: insertion-ordered id -> holder map, value -> holder identity map, tag -> member ids. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> registerMapping(ResourceKey<T> elementKey, T value) {
        Holder.Reference<T> old = byId.get(elementKey.location());
        if (old != null) {
            byValue.remove(old.value());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, elementKey, value);
        byId.put(elementKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public synchronized void addToTag(TagKey<T> tag, ResourceLocation id) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(id);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> elementKey) {
        return elementKey == null ? null : get(elementKey.location());
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        // Returns a changeable snapshot; the game returns an unmodifiable live view.
        return new LinkedHashSet<>(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> holder : byId.values()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(holder.key(), holder.value()));
        }
        return entries;
    }

    @Override
    public Stream<T> stream() {
        return new ArrayList<>(byId.values()).stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> elementKey) {
        return getHolder(elementKey.location());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return new ArrayList<>(byId.values()).stream();
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Set<ResourceLocation> ids = tags.get(tag);
        if (ids == null) {
            return Optional.empty();
        }
        List<Holder<T>> members = ids.stream().map(byId::get).filter(h -> h != null).collect(Collectors.toList());
        return Optional.of(new HolderSet.Named<>(tag, members));
    }

    @Override
    public Stream<TagKey<T>> getTagNames() {
        return new ArrayList<>(tags.keySet()).stream();
    }

    @Override
    public boolean isInTag(TagKey<T> tag, T value) {
        Set<ResourceLocation> ids = tags.get(tag);
        if (ids == null) {
            return false;
        }
        ResourceLocation id = getKey(value);
        return id != null && ids.contains(id);
    }

    @Override
    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        Set<ResourceLocation> ids = tags.get(tag);
        return ids != null && ids.contains(id);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
