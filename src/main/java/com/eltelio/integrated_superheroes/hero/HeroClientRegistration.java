/*
 * Binds renderers for three entity types during the client-only mod-bus renderer registration
 * event, so these entities draw only on the client and dedicated servers never load this class's
 * renderer references.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.HeroEntities;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-side renderer bindings for the gauntlet-owned entities. */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class HeroClientRegistration {
	private HeroClientRegistration() {
	}

	/**
	 * The event bus finds this method through the class-level subscriber annotation, so it must
	 * stay static.
	 */
	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The holders are resolved here, after entity registration has run, so each get() returns
		// a registered type.
		event.registerEntityRenderer(HeroEntities.SWARM_SQUIRREL.get(), SwarmSquirrelRenderer::new);
		// Invisible.
		event.registerEntityRenderer(HeroEntities.FANTASTIC_SEAT.get(), NoopRenderer::new);
		event.registerEntityRenderer(HeroEntities.KINETIC_CHARGE.get(), KineticChargeRenderer::new);
	}
}
