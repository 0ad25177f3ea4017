// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Ice and Fire's effects, registered as "iceandfire:<name>" when this class loads. */
public class IafMobEffects {
    public static final Holder<MobEffect> FROZEN = register("frozen", new MobEffect(MobEffectCategory.HARMFUL, 0xB4E4F0) {
    });
    public static final Holder<MobEffect> SIREN_CHARM = register("siren_charm", new MobEffect(MobEffectCategory.HARMFUL, 0x2CA5C5) {
    });

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("iceandfire", name), effect);
    }
}
