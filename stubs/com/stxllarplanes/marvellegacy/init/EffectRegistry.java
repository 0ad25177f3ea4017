// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.init;

import com.stxllarplanes.marvellegacy.effect.BleedEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EffectRegistry {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "marvellegacy");

    public static final DeferredHolder<MobEffect, MobEffect> BLEED_EFFECT = EFFECTS.register("bleed", BleedEffect::new);
}
