// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Mod bus: posted once per registry; listeners (DeferredRegisters) add their entries to it.
 * postAll(bus) posts it for every registry listed in BuiltInRegistries.REGISTRY (blocks first).
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Registers the supplied value under name when this event is for registryKey; does nothing otherwise. */
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        Registry<T> target = getRegistry(registryKey);
        if (target != null) {
            Registry.register(target, name, valueSupplier.get());
        }
    }

    /** Host side: posts a RegisterEvent on the bus for each built-in registry (BLOCK first, then ITEM, then the rest). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void postAll(IEventBus bus) {
        NeoForgeRegistries.init();
        List<ResourceLocation> names = new ArrayList<>(BuiltInRegistries.REGISTRY.keySet());
        names.remove(Registries.ITEM.location());
        names.add(0, Registries.ITEM.location());
        names.remove(Registries.BLOCK.location());
        names.add(0, Registries.BLOCK.location());
        for (ResourceLocation name : names) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(name);
            if (registry != null) {
                bus.post(new RegisterEvent((ResourceKey) registry.key(), registry));
            }
        }
    }
}
