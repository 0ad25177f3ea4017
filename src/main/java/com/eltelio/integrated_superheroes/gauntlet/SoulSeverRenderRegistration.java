/*
 * Attaches a SoulSeverRenderLayer to client renderers when the mod-bus add-layers event fires. It
 * covers each registered entity type and each player skin model. Renderers that are not
 * LivingEntityRenderer instances are skipped, so only living entities receive the layer.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Adds the client-only Soul Sever afterimage layer to every living entity
 * renderer and every player skin renderer.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SoulSeverRenderRegistration {
	private SoulSeverRenderRegistration() {}

	@SubscribeEvent
	public static void addLayers(EntityRenderersEvent.AddLayers event) {
		for(EntityType<?> entityType : event.getEntityTypes())
			addLayer(event.getRenderer(entityType));
		for(PlayerSkin.Model skin : event.getSkins())
			addLayer(event.getSkin(skin));
	}

	/**
	 * Filters to living renderers because the layer is built from a LivingEntityRenderer; any
	 * other entity renderer is left unchanged.
	 */
	private static void addLayer(EntityRenderer<?> renderer) {
		if(renderer instanceof LivingEntityRenderer<?, ?> livingRenderer)
			addLivingLayer(livingRenderer);
	}

	/**
	 * Raw types let the layer be added to a renderer whose entity and model type arguments are
	 * only known here as wildcards.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void addLivingLayer(LivingEntityRenderer renderer) {
		renderer.addLayer(new SoulSeverRenderLayer(renderer));
	}
}
