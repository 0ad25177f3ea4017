// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.effect;

import dev.baranhan.viltrumitecore.ViltrumiteCore;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Viltrumite Core's effects, registered when this class loads. */
public class ViltrumiteEffects {
    public static final Holder<MobEffect> SCOURGE_VIRUS = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ViltrumiteCore.id("scourge_virus"), new MobEffect(MobEffectCategory.HARMFUL, 0x4E7A2E) {
            });
}
