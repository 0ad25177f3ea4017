// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A holder for an entry of a registry, known by its key before the entry exists. It is bound when its
 * DeferredRegister handles the RegisterEvent of that registry (or, failing that, looked up in the
 * registry on first use). Reading an unbound holder throws.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private R value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** Host side: the value registered under this holder's key. */
    void bind(R value) {
        this.value = value;
    }

    private R resolve() {
        if (value == null) {
            RegistryAccess.HOST.<R>registryByName(key.registry()).ifPresent(registry -> value = registry.get(key));
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public R value() {
        R bound = resolve();
        if (bound == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return bound;
    }

    @Override
    public boolean isBound() {
        return resolve() != null;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof Holder<?> holder && holder.kind() == Kind.REFERENCE
                && holder.unwrapKey().equals(unwrapKey()));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
