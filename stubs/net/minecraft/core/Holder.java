// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A reference to a (usually registered) value. Only {@link #value()} is abstract; implementors
 * that know their key should also override {@link #unwrapKey()}.
 */
public interface Holder<T> {
    T value();

    /**
     * Always true here; the game's registry references report unbound until they get their value
     * and tags.
     */
    default boolean isBound() {
        return true;
    }

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default Kind kind() {
        return unwrapKey().isPresent() ? Kind.REFERENCE : Kind.DIRECT;
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(key -> key.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(Holder<T> other) {
        return value() == other.value();
    }

    /** Tag membership as recorded in the registry the tag belongs to. */
    default boolean is(TagKey<T> tag) {
        Optional<Registry<T>> registry = RegistryAccess.HOST.registry(tag.registry());
        if (registry.isEmpty()) {
            return false;
        }
        Optional<ResourceKey<T>> key = unwrapKey();
        if (key.isPresent()) {
            return registry.get().isInTag(tag, key.get().location());
        }
        return registry.get().isInTag(tag, value());
    }

    default Stream<TagKey<T>> tags() {
        Optional<Registry<T>> registry = unwrapKey().flatMap(key -> RegistryAccess.HOST.<T>registryByName(key.registry()));
        return registry.map(r -> r.getTagNames().filter(this::is)).orElse(Stream.empty());
    }

    default String getRegisteredName() {
        return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    /** A holder created by a registry for one of its entries. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        protected Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            if (tag.registry().equals(owner.key())) {
                return owner.isInTag(tag, key.location());
            }
            return Holder.super.is(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
