/*
 * Every fifth overworld tick, builds a HUD payload for each online player wearing a gauntlet and
 * sends it only when it differs from the payload last sent to that player. LAST holds those
 * payloads by UUID across ticks. clearPlayer and clear drop entries, so the next qualifying tick
 * resends in full. Players without a gauntlet are skipped and their last entry is kept.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class GauntletHudSync {
	private static final Map<UUID, GauntletHudPayload> LAST = new ConcurrentHashMap<>();

	private GauntletHudSync() {
	}

	public static void tick(MinecraftServer server) {
		// Throttles syncing to ticks where the overworld game time is a multiple of 5.
		if (server.overworld().getGameTime() % 5L != 0L) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (InfinityGauntletStones.equippedGauntlet(player).isEmpty()) {
				continue;
			}
			GauntletHudPayload payload = build(player);
			// Record equality compares every field, including the size list, so a change to any of
			// them triggers a send.
			if (!payload.equals(LAST.get(player.getUUID()))) {
				LAST.put(player.getUUID(), payload);
				PacketDistributor.sendToPlayer(player, payload);
			}
		}
	}

	private static GauntletHudPayload build(ServerPlayer player) {
		UUID id = player.getUUID();
		RealityClipboard.Clip clip = RealityClipboard.clip(id);
		// Quantize the rewind fill to 5% steps so small changes don't resend the payload.
		float fill = Math.round(TimeRewindManager.fill(player) * 20.0F) / 20.0F;
		// The field rate is sent as a rounded hundredth, e.g. 0.25 becomes 25.
		int rate = (int) Math.round(TimeStone.fieldRate(id) * 100.0);
		if (clip == null) {
			// Without a clip, the clipboard fields take the same empty values as
			// GauntletHudPayload.EMPTY, while fill, radius and rate stay live.
			return new GauntletHudPayload("", 0, List.of(0, 0, 0), 0, 0, false, fill, RealityStone.radius(id), rate);
		}
		return new GauntletHudPayload(
				clip.label(),
				clip.count(),
				List.of(clip.size().getX(), clip.size().getY(), clip.size().getZ()),
				clip.facing().get2DDataValue(),
				RealityClipboard.rotation(id),
				clip.entity() != null,
				fill,
				RealityStone.radius(id),
				rate
		);
	}

	public static void clearPlayer(UUID player) {
		LAST.remove(player);
	}

	public static void clear() {
		LAST.clear();
	}
}
