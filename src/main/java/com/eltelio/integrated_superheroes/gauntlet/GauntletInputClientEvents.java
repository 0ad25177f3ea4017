/*
 * Handles gauntlet input on the client each tick. Stone and ability cycling clicks are sent to the
 * server as GauntletInputPayload, the space key opens SpaceDestinationScreen, and the camera
 * follows the server's mind-control rotation. While controlling or mind-linked, movement input is
 * streamed, sent only when it changes from lastMindInput. lastMindInput goes back to null whenever
 * streaming stops, so the first input after a restart is always sent. Shift+scroll becomes an
 * ABILITY_SCROLL input, and the scroll event is cancelled, only when the held ability can use it.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class GauntletInputClientEvents {
	private static MindControlInputPayload lastMindInput;

	private GauntletInputClientEvents() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			lastMindInput = null;
			return;
		}
		// Called every tick, before any gauntlet key is read.
		LegacyGauntletControls.unbindLegacyMappings(minecraft);
		// consumeClick takes at most one queued press per key per tick, and it is only called
		// while no screen is open.
		if (minecraft.screen == null && GauntletKeyMappings.PREVIOUS_STONE.consumeClick()) {
			PacketDistributor.sendToServer(new GauntletInputPayload(GauntletAbilityController.PREVIOUS_STONE, 0.0));
		}
		if (minecraft.screen == null && GauntletKeyMappings.NEXT_STONE.consumeClick()) {
			PacketDistributor.sendToServer(new GauntletInputPayload(GauntletAbilityController.NEXT_STONE, 0.0));
		}
		if (minecraft.screen == null && GauntletKeyMappings.PREVIOUS_ABILITY.consumeClick()) {
			PacketDistributor.sendToServer(new GauntletInputPayload(GauntletAbilityController.PREVIOUS_ABILITY, 0.0));
		}
		if (minecraft.screen == null && GauntletKeyMappings.NEXT_ABILITY.consumeClick()) {
			PacketDistributor.sendToServer(new GauntletInputPayload(GauntletAbilityController.NEXT_ABILITY, 0.0));
		}
		ItemStack equipped = InfinityGauntletStones.equippedGauntlet(minecraft.player);
		// The conditions short-circuit, so the click is consumed whenever no screen is open, even
		// if the space stone is missing or not selected.
		if (minecraft.screen == null && GauntletKeyMappings.SPACE_DESTINATION.consumeClick() && InfinityGauntletStones.hasStone(equipped, "space") && InfinityGauntletStones.selectedStone(equipped).equals("space")) {
			minecraft.setScreen(new SpaceDestinationScreen());
		}
		if (MindControlClientState.state().controlled()) {
			// Drive the camera from the server-confirmed rotation each tick.
			minecraft.player.setYRot(MindControlClientState.state().yaw());
			minecraft.player.setXRot(MindControlClientState.state().pitch());
			// Sprint state also follows the server-confirmed state while controlled.
			minecraft.player.setSprinting(MindControlClientState.state().sprint());
		}
		// Stream input while controlling or mind-linked.
		boolean wantsInput = MindControlClientState.controlling() || MindLinkClient.active();
		if (!wantsInput || equipped.isEmpty() || !InfinityGauntletStones.hasStone(equipped, "mind")) {
			// Resetting here means the first input after streaming resumes always differs and is
			// sent.
			lastMindInput = null;
			return;
		}
		// Movement keys read as released while a screen is open; yaw and pitch are always
		// included.
		MindControlInputPayload input = new MindControlInputPayload(minecraft.screen == null && minecraft.options.keyUp.isDown(), minecraft.screen == null && minecraft.options.keyDown.isDown(), minecraft.screen == null && minecraft.options.keyLeft.isDown(), minecraft.screen == null && minecraft.options.keyRight.isDown(), minecraft.screen == null && minecraft.options.keyJump.isDown(), minecraft.screen == null && minecraft.options.keySprint.isDown(), minecraft.screen == null && minecraft.options.keyAttack.isDown(), minecraft.player.getYRot(), minecraft.player.getXRot());
		// A change in rotation alone also counts as new input and triggers a send.
		if (!input.equals(lastMindInput)) {
			PacketDistributor.sendToServer(input);
			lastMindInput = input;
		}
	}

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		// Only Shift+scroll outside screens is considered; plain scrolling is never touched here.
		if (minecraft.player == null || minecraft.screen != null || !Screen.hasShiftDown()) {
			return;
		}
		// Only claim the scroll when an ability can use it; otherwise it falls through to others.
		HitResult hit = minecraft.hitResult;
		// Tells canScroll whether the crosshair is on a living entity.
		boolean aimingAtEntity = hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity;
		if (!GauntletAbilityController.canScroll(minecraft.player, aimingAtEntity)) {
			return;
		}
		// Clamp the scroll delta to [-1, 1].
		double delta = Math.clamp(event.getScrollDeltaY(), -1.0, 1.0);
		// A zero vertical delta sends nothing and leaves the event uncancelled.
		if (delta == 0.0) {
			return;
		}
		PacketDistributor.sendToServer(new GauntletInputPayload(GauntletAbilityController.ABILITY_SCROLL, delta));
		// Cancelling stops later scroll handlers, such as hotbar slot switching, from also acting
		// on this scroll.
		event.setCanceled(true);
	}
}
