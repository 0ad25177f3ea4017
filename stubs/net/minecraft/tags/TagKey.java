// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The id of a tag inside one registry. Membership lives in that registry (Registry.addToTag / isInTag). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the element with this key is a member of the tag, in the tag's registry (RegistryAccess.HOST). */
    public static <T> boolean isIn(TagKey<T> tag, ResourceKey<T> key) {
        return RegistryAccess.HOST.<T>registry(tag.registry()).map(r -> r.isInTag(tag, key.location())).orElse(false);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.equals(registryKey);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
