// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A map id <-> object. The only implementation is {@link MappedRegistry}.
 * Host side: {@code Registry.register(registry, id, value)} adds an object;
 * {@code registry.addToTag(tagKey, id or value)} adds a tag member.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    @Nullable
    T get(@Nullable ResourceLocation id);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Optional<T> getOptional(@Nullable ResourceKey<T> key) {
        return Optional.ofNullable(get(key));
    }

    default T getOrThrow(ResourceKey<T> key) {
        T value = get(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key() + ": " + key);
        }
        return value;
    }

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Stream<T> stream();

    int size();

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /** The registered holder of the value, or a direct holder when the value is not registered. */
    Holder<T> wrapAsHolder(T value);

    Stream<Holder.Reference<T>> holders();

    /** Members of the tag, as holders (empty when the tag has no members). */
    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return getTag(tag).<Iterable<Holder<T>>>map(set -> set).orElse(Set.of());
    }

    Stream<TagKey<T>> getTagNames();

    boolean isInTag(TagKey<T> tag, T value);

    /** Whether the id is a member of the tag (the id need not be registered). */
    boolean isInTag(TagKey<T> tag, ResourceLocation id);

    default HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return Registry.this.key();
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return getHolder(key);
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return holders();
            }
        };
    }

    // ---- host side ----

    /** Adds (or replaces) the mapping key <-> value and returns its holder. */
    Holder.Reference<T> registerMapping(ResourceKey<T> key, T value);

    /** Adds the id to the tag's members (the object may be registered before or after). */
    void addToTag(TagKey<T> tag, ResourceLocation id);

    default void addToTag(TagKey<T> tag, T value) {
        ResourceLocation id = getKey(value);
        if (id == null) {
            throw new IllegalStateException("Value is not registered in " + key() + ": " + value);
        }
        addToTag(tag, id);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerMapping(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerMapping(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.registerMapping(key, value);
    }
}
