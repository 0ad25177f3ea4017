/*
 * Declares six swarm squirrel sound events in a deferred register, each with an id built by
 * IntegratedSuperheroes.id from its name. The public register(IEventBus) attaches the register to
 * the mod event bus, while the private register(String) adds one entry. The two overloads share a
 * name but differ in parameter type.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "integrated_superheroes");

    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_IDLE = register("swarm_squirrel_idle");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_BEG = register("swarm_squirrel_beg");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_NUT = register("swarm_squirrel_nut");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_GLIDE_LOOP = register("swarm_squirrel_glide_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_HURT = register("swarm_squirrel_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWARM_SQUIRREL_DEATH = register("swarm_squirrel_death");

    private ModSounds() {
    }

    /**
     * With a variable range event, the distance at which the sound is heard scales with its
     * volume. The same name is used both as the registry name and as the sound id.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(IntegratedSuperheroes.id(name)));
    }

    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
