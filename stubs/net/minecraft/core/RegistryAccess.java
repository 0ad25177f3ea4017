// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Access to registries by key. {@link #HOST} is the one host-wide access: it answers the built-in
 * registries (BuiltInRegistries.REGISTRY) and keeps one plain MappedRegistry for every other
 * (data-driven) registry key, created empty on first use (DAMAGE_TYPE, STRUCTURE, BIOME, ENCHANTMENT...).
 */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess HOST = new Host();

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> registryKey);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>registry(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
    }

    /** The registry whose id is the given name (the "registry()" of a ResourceKey). */
    <E> Optional<Registry<E>> registryByName(ResourceLocation registryName);

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    final class Host implements RegistryAccess {
        private final Map<ResourceLocation, Registry<?>> dynamic = new LinkedHashMap<>();

        private Host() {
        }

        @Override
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return registryByName(registryKey.location());
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized <E> Optional<Registry<E>> registryByName(ResourceLocation registryName) {
            Registry<?> builtIn = BuiltInRegistries.REGISTRY.get(registryName);
            if (builtIn != null) {
                return Optional.of((Registry<E>) builtIn);
            }
            Registry<?> registry = dynamic.computeIfAbsent(registryName,
                    name -> new MappedRegistry<E>(ResourceKey.createRegistryKey(name)));
            return Optional.of((Registry<E>) registry);
        }
    }
}
