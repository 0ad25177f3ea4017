/*
 * Registers the renderer for the suit missile entity during NeoForge's renderer registration event
 * on the mod bus. Dist.CLIENT limits the subscription to the physical client.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.registry.SuitEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SuitClientRegistration {
    private SuitClientRegistration() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // SuitMissileRenderer::new is passed as the renderer factory for this entity type.
        event.registerEntityRenderer(SuitEntities.SUIT_MISSILE.get(), SuitMissileRenderer::new);
    }
}
