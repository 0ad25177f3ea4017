/*
 * Syncs a per-player charged flag from server to clients. The server keeps player UUIDs in CHARGED
 * and, on each real change, sends a StormChargePayload to the player and everyone tracking them. A
 * tracker that starts watching a charged player gets a catch-up packet. Respawn and dimension
 * change clear the flag and send off, while logout drops it silently. On the client, the payload
 * handler fills CLIENT_CHARGED by entity id, and StormArcRenderer reads it each tick.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Radiates "Ororo is unleashing" state to every client that can see her: tracked players subscribe,
 * dimension changes and logout unsubscribe, respawn clears. The client side is a plain set the
 * arc renderer reads.
 */
@EventBusSubscriber(modid = "integrated_superheroes")
public final class StormCharge {
	/**
	 * Server-side set of charged players, keyed by UUID.
	 */
	private static final Set<UUID> CHARGED = ConcurrentHashMap.newKeySet();

	/**
	 * Client-side set keyed by network entity id, since that is what the payload carries.
	 */
	private static final Set<Integer> CLIENT_CHARGED = ConcurrentHashMap.newKeySet();

	private StormCharge() {
	}

	public static void update(ServerPlayer player, boolean charged) {
		// add and remove return true only when the set actually changes, so repeated calls with
		// the same value, such as StormPower's call every 10 ticks, send nothing.
		boolean changed = charged ? CHARGED.add(player.getUUID()) : CHARGED.remove(player.getUUID());
		if (changed) {
			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
					new StormChargePayload(player.getId(), charged));
		}
	}

	public static void setClient(int entityId, boolean charged) {
		if (charged) {
			CLIENT_CHARGED.add(entityId);
		} else {
			CLIENT_CHARGED.remove(entityId);
		}
	}

	/**
	 * Returns the live set itself; the renderer iterates it directly.
	 */
	public static Set<Integer> clientCharged() {
		return CLIENT_CHARGED;
	}

	public static void clearClient() {
		CLIENT_CHARGED.clear();
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// A catch-up packet goes only for charged targets, because absence from the client set
		// already means uncharged.
		if (event.getEntity() instanceof ServerPlayer tracker
				&& event.getTarget() instanceof ServerPlayer target
				&& CHARGED.contains(target.getUUID())) {
			PacketDistributor.sendToPlayer(tracker, new StormChargePayload(target.getId(), true));
		}
	}

	@SubscribeEvent
	public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		// Only the player is told. Because the entry is removed, the next update with true re-adds
		// it and broadcasts again.
		if (event.getEntity() instanceof ServerPlayer player && CHARGED.remove(player.getUUID())) {
			PacketDistributor.sendToPlayer(player, new StormChargePayload(player.getId(), false));
		}
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		// Cleared and reported as not charged; the next update re-adds the player and resends.
		if (CHARGED.remove(event.getEntity().getUUID()) && event.getEntity() instanceof ServerPlayer player) {
			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
					new StormChargePayload(player.getId(), false));
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// No packet is sent; only the server entry is dropped.
		CHARGED.remove(event.getEntity().getUUID());
	}
}
