// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore;

import dev.baranhan.viltrumitecore.event.CoreEvents;
import dev.baranhan.viltrumitecore.network.GrabHandPayload;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Viltrumite Core's mod class: its id and its sounds, registered when this class loads, which also puts its
 * game-bus handlers on the bus and registers its payloads.
 */
public class ViltrumiteCore {
    public static final String MOD_ID = "viltrumitecore";

    static {
        NeoForge.EVENT_BUS.register(CoreEvents.class);
        new PayloadRegistrar("1").playToServer(GrabHandPayload.TYPE, GrabHandPayload.STREAM_CODEC, GrabHandPayload::handle);
    }

    private static final SoundEvent PUNCH_IMPACT = Registry.register(BuiltInRegistries.SOUND_EVENT,
            id("punch_impact"), SoundEvent.createVariableRangeEvent(id("punch_impact")));
    public static final Supplier<SoundEvent> PUNCH_IMPACT_EVENT = () -> PUNCH_IMPACT;

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
