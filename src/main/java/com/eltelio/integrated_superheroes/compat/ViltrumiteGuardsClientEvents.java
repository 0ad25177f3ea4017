/*
 * Runs ViltrumiteClientGuards.tick at the start of each client tick, only when
 * ModCompat.VILTRUMITE is set; the subscriber is registered on the client side only.
 */
package com.eltelio.integrated_superheroes.compat;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

// Client tick hook for the Viltrumite client guards.
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class ViltrumiteGuardsClientEvents {
    private ViltrumiteGuardsClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Pre event) {
        if (ModCompat.VILTRUMITE) ViltrumiteClientGuards.tick();
    }
}
