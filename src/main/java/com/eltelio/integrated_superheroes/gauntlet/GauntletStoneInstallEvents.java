/*
 * On the server, a right-click with an item tries to install the held stone, and a successful
 * install cancels the event with SUCCESS, so the item's normal use does not also run.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class GauntletStoneInstallEvents {

	private GauntletStoneInstallEvents() {}

	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		// Returns at once on the client, so stones are installed only on the logical server.
		if (event.getLevel().isClientSide) {
			return;
		}

		if (InfinityGauntletStones.installHeldStone(event.getEntity(), event.getItemStack())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}
}
