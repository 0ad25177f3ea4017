// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Anthology's effects, registered as "anthology:<name>" when this class loads. */
public class AnthologyEffects {
    private static final Holder<MobEffect> INVERTED = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("anthology", "inverted"), new MobEffect(MobEffectCategory.HARMFUL, 0x7A3FA0) {
            });

    /** Inverted: the affected entity's world is turned upside down. */
    public static Holder<MobEffect> inverted() {
        return INVERTED;
    }
}
