package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.mixin.ViltrumiteFlightAnimAccessor;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumiteflight.client.render.FlightAnimManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Client-side upkeep of Viltrumite grab and flight animation state. */
public final class ViltrumiteClientGuards {

	private ViltrumiteClientGuards() {
	}

	/**
	 * Publishes the entities grabbed by players on this client and prunes Viltrumite Flight's
	 * per-player animation states: all of them when no level is loaded, and in performance
	 * mode, every 200 ticks, those of players that are gone.
	 */
	public static void tick() {
		ClientLevel level = Minecraft.getInstance().level;
		// Viltrumite Flight's own map, reached through the accessor. Entries are removed in place.
		Map<UUID, FlightAnimManager.AnimState> states = ViltrumiteFlightAnimAccessor.integratedSuperheroes$states();
		if (level == null) {
			ViltrumiteGuards.setClientGrabbed(Set.of());
			if (!states.isEmpty()) states.clear();
			return;
		}
		// Collect every target grabbed by a player on this client (self included).
		Set<Entity> grabbed = null;
		for (AbstractClientPlayer player : level.players()) {
			LivingEntity target = player instanceof ViltrumiteCorePlayer core ? core.getGrabbedTarget() : null;
			if (target != null) {
				// Identity-based set: entities are compared by reference. It is allocated only
				// when something is grabbed; otherwise the shared empty Set.of() is published.
				if (grabbed == null) grabbed = Collections.newSetFromMap(new IdentityHashMap<>());
				grabbed.add(target);
			}
		}
		ViltrumiteGuards.setClientGrabbed(grabbed == null ? Set.of() : grabbed);

		// Every 10s, drop entries for players no longer in the client's player list.
		if (level.getGameTime() % 200L == 0L && !states.isEmpty() && ViltrumiteGuards.performance()) {
			Set<UUID> present = new HashSet<>();
			for (AbstractClientPlayer player : level.players()) present.add(player.getUUID());
			// Removes the animation state of every UUID not in the current player list.
			states.keySet().retainAll(present);
		}
	}
}
