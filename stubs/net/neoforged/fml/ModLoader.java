// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/** Posts mod-bus events to every loaded mod's bus, in load order; the launcher adds each bus as it builds the mod. */
public final class ModLoader {
    private static final List<IEventBus> MOD_BUSES = new CopyOnWriteArrayList<>();

    private ModLoader() {
    }

    public static void addModBus(IEventBus bus) {
        MOD_BUSES.add(bus);
    }

    public static <T extends Event & IModBusEvent> T postEvent(T event) {
        MOD_BUSES.forEach(bus -> bus.post(event));
        return event;
    }
}
