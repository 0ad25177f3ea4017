// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

/** Antarchy's sounds, registered as "antarchy:<name>" when this class loads. */
public class AntarchySoundEvents {
    public static final Supplier<SoundEvent> DIMENSIONAL_TEAR_IDLE = register("dimensional_tear_idle");

    private static Supplier<SoundEvent> register(String name) {
        SoundEvent sound = Registry.register(BuiltInRegistries.SOUND_EVENT, AntarchyObjects.id(name),
                SoundEvent.createVariableRangeEvent(AntarchyObjects.id(name)));
        return () -> sound;
    }
}
