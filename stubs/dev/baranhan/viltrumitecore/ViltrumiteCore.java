// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Viltrumite Core's mod class: its id and its sounds, registered when this class loads. */
public class ViltrumiteCore {
    public static final String MOD_ID = "viltrumitecore";

    private static final SoundEvent PUNCH_IMPACT = Registry.register(BuiltInRegistries.SOUND_EVENT,
            id("punch_impact"), SoundEvent.createVariableRangeEvent(id("punch_impact")));
    public static final Supplier<SoundEvent> PUNCH_IMPACT_EVENT = () -> PUNCH_IMPACT;

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
