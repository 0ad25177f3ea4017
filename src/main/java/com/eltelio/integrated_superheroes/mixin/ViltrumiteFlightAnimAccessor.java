/*
 * Gives static access to FlightAnimManager's STATES map, which keys one animation state by each
 * player's UUID, through a Mixin accessor.
 */
package com.eltelio.integrated_superheroes.mixin;

import dev.baranhan.viltrumiteflight.client.render.FlightAnimManager;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the flight animation manager's per-player state map. */
@Mixin(value = FlightAnimManager.class, remap = false)
public interface ViltrumiteFlightAnimAccessor {

    @Accessor("STATES")
    static Map<UUID, FlightAnimManager.AnimState> integratedSuperheroes$states() {
        // Mixin replaces this body with a read of the field, so this throw is not reached once the
        // mixin is applied.
        throw new AssertionError();
    }
}
