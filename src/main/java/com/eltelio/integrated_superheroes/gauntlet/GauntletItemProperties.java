package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GauntletItemProperties {

	private GauntletItemProperties() {}

	@SubscribeEvent
	public static void register(FMLClientSetupEvent event) {
		// FMLClientSetupEvent can run in parallel with other mods, so registration is deferred to
		// the main thread because the property map is not thread-safe.
		event.enqueueWork(() -> {
			// Both gauntlets share one property id, so their item models can use the same override
			// predicate. Its value is the index from installedStoneModelIndex over 64, as the value
			// is clamped to 0..1.
			ResourceLocation property = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "installed_stones");
			ItemProperties.register(
					GauntletContent.INFINITY_GAUNTLET.get(),
					property,
					(stack, level, entity, seed) -> InfinityGauntletStones.installedStoneModelIndex(stack) / 64.0F
			);
			ItemProperties.register(
					GauntletContent.NANO_GAUNTLET.get(),
					property,
					(stack, level, entity, seed) -> InfinityGauntletStones.installedStoneModelIndex(stack) / 64.0F
			);
		});
	}
}
