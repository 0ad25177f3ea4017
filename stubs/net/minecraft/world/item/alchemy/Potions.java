// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Vanilla potions, registered in BuiltInRegistries.POTION. */
public final class Potions {
    /**
     * Only four vanilla potions are registered here, whereas vanilla registers many more,
     * including the long and strong variants.
     */
    public static final Holder<Potion> HARMING = register("harming", new MobEffectInstance(MobEffects.HARM, 1));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));
    public static final Holder<Potion> SLOWNESS = register("slowness", new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1800));
    public static final Holder<Potion> WEAKNESS = register("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800));

    private Potions() {
    }

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name),
                new Potion(effects));
    }
}
