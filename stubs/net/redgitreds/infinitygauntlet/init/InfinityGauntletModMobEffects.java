// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.redgitreds.infinitygauntlet.potion.MindInfectionMobEffect;

public class InfinityGauntletModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(Registries.MOB_EFFECT, "infinity_gauntlet");

    public static final DeferredHolder<MobEffect, MobEffect> MIND_INFECTION = REGISTRY.register("mind_infection", MindInfectionMobEffect::new);
}
