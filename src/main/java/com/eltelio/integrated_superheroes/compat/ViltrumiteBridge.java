package com.eltelio.integrated_superheroes.compat;

import dev.baranhan.viltrumitecore.config.ViltrumiteCoreConfig;
import dev.baranhan.viltrumitecore.effect.ViltrumiteEffects;
import dev.baranhan.viltrumitecore.entity.ViltrumiteFakePlayer;
import dev.baranhan.viltrumitecore.item.ViltrumiteItems;
import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteCosmeticsPlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteStatHolder;
import dev.baranhan.viltrumiteflight.config.ViltrumiteConfig;
import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Direct access to Viltrumite Core / Viltrumite Flight player state, config and items.
 * Guard calls that run every tick with {@link ViltrumiteGuards}.
 */
public final class ViltrumiteBridge {

	private ViltrumiteBridge() {
	}

	// --- Viltrumite Core state ---

	public static boolean isViltrumite(Entity entity) {
		// False for anything that does not implement ViltrumiteCorePlayer, including non-players.
		return entity instanceof ViltrumiteCorePlayer player && player.isViltrumite();
	}

	public static boolean hasScourge(LivingEntity entity) {
		return entity.hasEffect(ViltrumiteEffects.SCOURGE_VIRUS);
	}

	public static boolean isNpc(Entity entity) {
		return entity instanceof ViltrumiteFakePlayer;
	}

	public static void grant(ServerPlayer player) {
		// The cast throws ClassCastException if the player does not implement
		// ViltrumiteCorePlayer. The same holds for the other casts in this class.
		ViltrumiteCorePlayer viltrumite = (ViltrumiteCorePlayer) player;
		// Mark the race as chosen before granting.
		if (!viltrumite.hasChosenRace()) {
			viltrumite.setChosenRace(true);
		}
		if (!viltrumite.isViltrumite()) {
			viltrumite.setViltrumite(true);
		}
	}

	/**
	 * Full removal: grab, blocking, barrage, charge and super-speed states, active flight, and
	 * the flight abilities when this mod owned them or the flight guard is off.
	 */
	public static void revoke(ServerPlayer player) {
		ViltrumiteCorePlayer viltrumite = (ViltrumiteCorePlayer) player;
		// The race is marked chosen even for a player who is not a Viltrumite, before the early
		// return.
		if (!viltrumite.hasChosenRace()) {
			viltrumite.setChosenRace(true);
		}
		// A non-Viltrumite is left untouched past this point, including their flight abilities.
		if (!viltrumite.isViltrumite()) return;
		if (viltrumite.isGrabbingAnything()) {
			viltrumite.releaseTarget();
		}
		viltrumite.setBlocking(false);
		viltrumite.setBarraging(false);
		viltrumite.setChargingPunch(false);
		viltrumite.setSuperSpeed(false);
		// Active flight is ended while the player is still flagged as a Viltrumite.
		if (((ViltrumiteFlightPlayer) player).getFlightState() != FlightState.NONE) {
			((ViltrumiteFlightPlayer) player).stopFlight();
		}
		viltrumite.setViltrumite(false);
		// This is called before the game-mode check, so it runs for every revoked Viltrumite,
		// creative or not.
		boolean owned = ViltrumiteGuards.takeOwnedFlight(player);
		// Creative/spectator freeflight belongs to the player, not to flight.
		if (!player.isCreative() && !player.isSpectator()
				&& (owned || !ViltrumiteGuards.flight())) {
			player.getAbilities().mayfly = false;
			player.getAbilities().flying = false;
			player.onUpdateAbilities();
		}
	}

	/** Only marks the race as chosen. */
	public static void markChosen(ServerPlayer player) {
		ViltrumiteCorePlayer viltrumite = (ViltrumiteCorePlayer) player;
		if (!viltrumite.hasChosenRace()) {
			viltrumite.setChosenRace(true);
		}
	}

	// --- Viltrumite Flight state ---

	public static boolean inFlight(Entity entity) {
		return entity instanceof ViltrumiteFlightPlayer player && player.getFlightState() != FlightState.NONE;
	}

	// --- tuning writes ---

	/** Writes only the values that changed. */
	public static void applyStats(Player player, float baseDamage, float reduction, float ignore,
			float healFactor, float maxFlightSpeed, float throttleSpeed) {
		ViltrumiteStatHolder core = (ViltrumiteStatHolder) player;
		// Exact float comparison: a setter runs only when the value differs at all.
		if (core.getBaseDamage() != baseDamage) core.setBaseDamage(baseDamage);
		if (core.getDamageReduction() != reduction) core.setDamageReduction(reduction);
		if (core.getDamageIgnoreThreshold() != ignore) core.setDamageIgnoreThreshold(ignore);
		if (core.getHealFactor() != healFactor) core.setHealFactor(healFactor);
		ViltrumiteFlightPlayer flight = (ViltrumiteFlightPlayer) player;
		if (flight.getMaxFlightSpeed() != maxFlightSpeed) flight.setMaxFlightSpeed(maxFlightSpeed);
		if (flight.getThrottleSpeed() != throttleSpeed) flight.setThrottleSpeed(throttleSpeed);
	}

	/** Scales the entity's own base damage. */
	public static void scaleBaseDamage(LivingEntity entity, float multiplier) {
		if (entity instanceof ViltrumiteStatHolder stats) {
			// Multiplies the current value, so calls compound. Two calls with 1.5 give 2.25 times
			// the original. Entities that are not stat holders are ignored.
			stats.setBaseDamage(stats.getBaseDamage() * multiplier);
		}
	}

	/** Caps damage reduction at {@code max}, never raises it. */
	public static void capReduction(LivingEntity entity, float max) {
		// Example: with max 0.5, a reduction of 0.8 becomes 0.5, while 0.3 stays 0.3.
		if (entity instanceof ViltrumiteStatHolder stats && stats.getDamageReduction() > max) {
			stats.setDamageReduction(max);
		}
	}

	/** Skin/cape id meaning no suit. */
	public static final String SUIT_OFF = "off";

	public static void setSuit(ServerPlayer player, String skinId, String capeId) {
		ViltrumiteCosmeticsPlayer cosmetics = (ViltrumiteCosmeticsPlayer) player;
		// A null skinId or capeId throws. A null stored value counts as different and gets
		// overwritten.
		if (!skinId.equals(cosmetics.getViltrumiteSkin())) cosmetics.setViltrumiteSkin(skinId);
		if (!capeId.equals(cosmetics.getViltrumiteCape())) cosmetics.setViltrumiteCape(capeId);
	}

	/** Read side for suit switching. */
	public static boolean wearsSuit(ServerPlayer player, String skinId) {
		return skinId.equals(((ViltrumiteCosmeticsPlayer) player).getViltrumiteSkin());
	}

	// --- config / items ---

	public static ItemStack bloodSample(int size) {
		// size is the stack count.
		return new ItemStack(ViltrumiteItems.VILTRUMITE_BLOOD_SAMPLE.get(), size);
	}

	/**
	 * Pushes settings into the Viltrumite Core and Flight configs. {@code serumOnly} turns off
	 * the race prompt and Viltrumite-by-default.
	 */
	public static void configure(boolean serumOnly, boolean breakBlocksOnTakeoff, boolean shouldHumansBleed) {
		ViltrumiteCoreConfig core = ViltrumiteCoreConfig.INSTANCE;
		// A config not yet created is skipped. A false serumOnly leaves the race prompt and
		// default flags as they are; it does not restore them.
		if (core != null) {
			if (serumOnly) {
				core.shouldAskRace = false;
				core.isViltrumiteByDefault = false;
			}
			core.shouldHumansBleed = shouldHumansBleed;
		}
		ViltrumiteConfig flight = ViltrumiteConfig.INSTANCE;
		if (flight != null) {
			flight.breakBlocksOnTakeoff = breakBlocksOnTakeoff;
		}
	}
}
