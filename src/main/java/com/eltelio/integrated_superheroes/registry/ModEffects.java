/*
 * Registers the soul severed mob effect, built by SoulSeveredMobEffect's constructor, once
 * register is given the mod event bus.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.gauntlet.SoulSeveredMobEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEffects {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "integrated_superheroes");
    public static final DeferredHolder<MobEffect, MobEffect> SOUL_SEVERED = EFFECTS.register("soul_severed",
            SoulSeveredMobEffect::new);

    private ModEffects() {
    }

    /**
     * DeferredHolder is itself a Holder, so the field is returned directly for APIs that take
     * Holder<MobEffect>.
     */
    public static Holder<MobEffect> soulSevered() {
        return SOUL_SEVERED;
    }

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
