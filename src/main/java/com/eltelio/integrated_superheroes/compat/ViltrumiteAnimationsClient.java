package com.eltelio.integrated_superheroes.compat;

import dev.baranhan.viltrumitecore.ViltrumiteCore;
import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side playback of a move. The visuals are Viltrumite Core's own animation ticks
 * (its {@code *Ticks} setters); the sounds are queued so they land with the hit. Bails if the
 * player is a Viltrumite, already blocking, barraging or charging, or flying.
 */
public final class ViltrumiteAnimationsClient {

	/**
	 * Length of each move animation. It also bounds how far ahead a queued sound may be due.
	 */
	private static final int TICKS = 20;

	// A move's sounds for an entity, due at game time {@code at}.
	private record PendingSound(int entityId, int move, long at) {
	}

	/**
	 * Holds at most one entry per entity, because apply removes the old one before adding. It is
	 * touched only from enqueued work and client ticks.
	 */
	private static final List<PendingSound> PENDING = new ArrayList<>();
	/**
	 * The tick listener is added once, on the first queued sound, and never removed.
	 */
	private static boolean listening;

	private ViltrumiteAnimationsClient() {
	}

	public static void apply(int entityId, int move, int variant) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || !(mc.level.getEntity(entityId) instanceof Player player) || !player.isAlive()) {
			return;
		}
		if (!(player instanceof ViltrumiteCorePlayer core)
				|| core.isViltrumite() || core.isBlocking() || core.isBarraging() || core.isChargingPunch()) {
			return;
		}
		// A player actually flying: their tilt owns the body, leave it alone.
		if (player instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() != FlightState.NONE) {
			return;
		}

		// Only one hand-driven move at a time.
		core.setThunderclapTicks(0);
		core.setPunchTicks(0);
		core.setChopTicks(0);

		// Example: variant 3 gives the left arm and, for a chop, chop type 1.
		boolean leftArm = (variant & 1) != 0;
		int soundDelay;
		switch (move) {
			case ViltrumiteAnimations.THUNDERCLAP -> {
				core.setThunderclapTicks(TICKS);
				soundDelay = 9;
			}
			case ViltrumiteAnimations.PUNCH -> {
				core.setLeftArmPunch(leftArm);
				core.setPunchTicks(TICKS);
				core.setPunchStrength(0f);
				soundDelay = 5;
			}
			case ViltrumiteAnimations.CHOP -> {
				core.setLeftChop(leftArm);
				core.setChopType((variant >> 1) & 1);
				core.setChopTicks(TICKS);
				soundDelay = 5;
			}
			default -> {
				return;
			}
		}

		// Sounds are only queued for other players, timed to land with the hit.
		if (player != mc.player) {
			if (!listening) {
				listening = true;
				NeoForge.EVENT_BUS.addListener(ViltrumiteAnimationsClient::onClientTick);
			}
			// A new move for the same entity replaces its pending sound.
			PENDING.removeIf(pending -> pending.entityId() == entityId);
			// Example: a punch received at game time 100 has its sound due at 106.
			PENDING.add(new PendingSound(entityId, move, mc.level.getGameTime() + soundDelay + 1L));
		}
	}

	private static void onClientTick(ClientTickEvent.Post event) {
		ClientLevel level = Minecraft.getInstance().level;
		// With no level loaded, queued sounds can never play, so they are dropped.
		if (level == null) {
			PENDING.clear();
			return;
		}
		long now = level.getGameTime();
		Iterator<PendingSound> iterator = PENDING.iterator();
		while (iterator.hasNext()) {
			PendingSound pending = iterator.next();
			// An entry waits only while it is due within TICKS. An entry due further ahead is
			// removed, and since now - at is then negative, it plays at once.
			if (now < pending.at() && pending.at() - now <= TICKS) {
				continue;
			}
			iterator.remove();
			// Entries more than 2 ticks late are dropped silently, as are those whose entity is
			// gone or dead.
			if (now - pending.at() <= 2 && level.getEntity(pending.entityId()) instanceof Player player && player.isAlive()) {
				playMoveSounds(level, player, pending.move());
			}
		}
	}

	private static void playMoveSounds(ClientLevel level, Player player, int move) {
		switch (move) {
			case ViltrumiteAnimations.THUNDERCLAP -> {
				play(level, player, SoundEvents.GENERIC_EXPLODE.value(), 2.0f, 0.5f);
				play(level, player, SoundEvents.LIGHTNING_BOLT_THUNDER, 2.0f, 1.5f);
			}
			case ViltrumiteAnimations.PUNCH -> {
				play(level, player, ViltrumiteCore.PUNCH_IMPACT_EVENT.get(), 1.5f, 1.0f);
				play(level, player, SoundEvents.GENERIC_EXPLODE.value(), 0.5f, 1.5f);
				play(level, player, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 0.6f);
			}
			case ViltrumiteAnimations.CHOP -> play(level, player, SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.5f);
			default -> {
			}
		}
	}

	private static void play(ClientLevel level, Player player, SoundEvent sound, float volume, float pitch) {
		// Local only: played at the player's position on this client, with nothing sent over the
		// network.
		level.playLocalSound(player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch, false);
	}
}
