package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.HeroWheels;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/** Colony commands granted while an Ant-Man / Wasp helmet is worn. */
public final class PymAbilities {

	public static final String CALL_COLONY = "pym_call_colony";
	public static final String CALL_HIVE = "pym_call_hive";
	public static final String PHEROMONES = "pym_pheromone_call";
	public static final String SIC_EM = "pym_sic_em";
	public static final String OVERRUN = "pym_overrun";
	public static final String STING_STORM = "pym_sting_storm";
	public static final String COLONY_ORDERS = "pym_colony_orders";
	public static final String HIVE_ORDERS = "pym_hive_orders";

	/**
	 * A colony command. The handler fires the moment the power is pressed and
	 * returns the cooldown to charge, or {@code 0} for free commands (orders).
	 */
	public record Ability(String name, String displayName, Handler handler) {
	}

	@FunctionalInterface
	public interface Handler {
		double press(ServerPlayer player, PymHelmets.Kind kind);
	}

	/**
	 * Insertion order is kept, so names() lists abilities in the order the static block registers
	 * them.
	 */
	private static final Map<String, Ability> ABILITIES = new LinkedHashMap<>();

	/** Display words for each order key. */
	private static final Map<String, String> ORDER_LABELS = Map.of(
		"defend", "Defend",
		"attack", "Attack",
		"forage", "Forage",
		"chew", "Chew",
		"screen", "Screen",
		"stay", "Stay");

	/**
	 * Every name in a loadout must be registered below, or loadout() fails when it looks up the
	 * display name.
	 */
	private static final List<String> ANT_LOADOUT = List.of(
		CALL_COLONY, PHEROMONES, SIC_EM, OVERRUN, COLONY_ORDERS);
	private static final List<String> WASP_LOADOUT = List.of(
		CALL_HIVE, PHEROMONES, SIC_EM, STING_STORM, HIVE_ORDERS);

	static {
		// Colony and Hive share one handler, which tells them apart by the helmet kind passed in.
		register(new Ability(CALL_COLONY, "Call the Colony", PymColony::callColony));
		register(new Ability(CALL_HIVE, "Call the Hive", PymColony::callColony));
		register(new Ability(PHEROMONES, "Pheromone Call", PymColony::pheromones));
		register(new Ability(SIC_EM, "Sic 'Em", PymColony::sicEm));
		register(new Ability(OVERRUN, "Overrun", (player, kind) -> PymColony.overrun(player)));
		register(new Ability(STING_STORM, "Sting Storm", (player, kind) -> PymColony.stingStorm(player)));
		// Orders are given through the wheel; pressing charges nothing.
		register(new Ability(COLONY_ORDERS, "Colony Orders", (player, kind) -> 0));
		register(new Ability(HIVE_ORDERS, "Hive Orders", (player, kind) -> 0));
	}

	private PymAbilities() {
	}

	private static void register(Ability ability) {
		ABILITIES.put(ability.name(), ability);
	}

	// ---- orders wheel --------------------------------------------------------

	/** Registers the Colony/Hive order radials. */
	public static void registerWheels() {
		// The wheel is keyed by the same name as the ability. Option keys should match
		// ORDER_LABELS keys to get full words.
		HeroWheels.register(new HeroWheels.Wheel(
			COLONY_ORDERS,
			List.of(
				new HeroWheels.Option("defend", "Defend", () -> Items.SHIELD),
				new HeroWheels.Option("attack", "Attack", () -> Items.IRON_SWORD),
				new HeroWheels.Option("forage", "Forage", () -> Items.HOPPER),
				new HeroWheels.Option("chew", "Chew", () -> Items.OAK_LOG),
				new HeroWheels.Option("stay", "Stay", () -> Items.LEAD)),
			(player, option) -> true,
			(player, option) -> order(player, PymHelmets.Kind.ANT, option)));
		HeroWheels.register(new HeroWheels.Wheel(
			HIVE_ORDERS,
			List.of(
				new HeroWheels.Option("defend", "Defend", () -> Items.SHIELD),
				new HeroWheels.Option("attack", "Attack", () -> Items.IRON_SWORD),
				new HeroWheels.Option("screen", "Screen",
					() -> HeroFx.item("antarchy:wasp_nest", Items.HONEYCOMB)),
				new HeroWheels.Option("stay", "Stay", () -> Items.LEAD)),
			(player, option) -> true,
			(player, option) -> order(player, PymHelmets.Kind.WASP, option)));
	}

	/** Carries the wheel's helmet kind through, so the wrong radial no-ops. */
	private static void order(ServerPlayer player, PymHelmets.Kind kind, String option) {
		// A null kind (switch off or no helmet) never matches, so no order is given.
		if (kind(player) == kind) {
			PymColony.giveOrder(player, kind, option);
		}
	}

	/** Full words for an order; unknown orders pass through as-is. */
	static String orderLabel(String order) {
		return ORDER_LABELS.getOrDefault(order, order);
	}

	public static boolean isPym(String name) {
		// A null name is never ours.
		return name != null && ABILITIES.containsKey(name);
	}

	public static Map<String, String> names() {
		// Each call returns a fresh map, so callers can change it without touching the registry.
		Map<String, String> names = new LinkedHashMap<>();
		ABILITIES.values().forEach(ability -> names.put(ability.name(), ability.displayName()));
		return names;
	}

	/**
	 * The colony a player commands, or null when the master switch is off or no
	 * Pym helmet is worn.
	 */
	public static PymHelmets.Kind kind(Player player) {
		// The master switch is checked first, so turning it off empties every loadout and blocks
		// all presses.
		if (!PymConfig.ENABLED.get()) {
			return null;
		}
		return PymHelmets.kind(player);
	}

	/** The colony loadout for a player, or empty when they're not wearing one. */
	public static Map<String, String> loadout(Player player) {
		Map<String, String> wanted = new LinkedHashMap<>();
		PymHelmets.Kind kind = kind(player);
		if (kind == null) {
			return wanted;
		}
		// Any kind other than ANT gets the wasp loadout.
		for (String name : kind == PymHelmets.Kind.ANT ? ANT_LOADOUT : WASP_LOADOUT) {
			wanted.put(name, ABILITIES.get(name).displayName());
		}
		return wanted;
	}

	public static boolean granted(Player player, String name) {
		return loadout(player).containsKey(name);
	}

	/**
	 * Run a pressed power. Returns true when the power was one of ours, false
	 * otherwise.
	 */
	public static boolean handle(ServerPlayer player, String name, int slot, String inputType) {
		Ability ability = ABILITIES.get(name);
		if (ability == null) {
			return false;
		}
		// Only presses trigger Pym abilities; other input types are swallowed.
		if (!"press".equals(inputType)) {
			// Returning true claims the input, so no other handler acts on a release or hold of a
			// Pym power.
			return true;
		}
		PymHelmets.Kind kind = kind(player);
		// A registered ability outside the worn helmet's loadout, such as Call the Hive under an
		// Ant-Man helmet, does nothing.
		if (kind == null || !granted(player, name)) {
			return true;
		}
		PlayerData data = HeroPowers.data(player);
		if (slot < 0 || slot >= data.getActivePowers().size()) {
			return true;
		}
		Power slotPower = data.getActivePower(slot);
		// Skip when the slot holds a different power or is still cooling down.
		if (slotPower == null || !name.equals(slotPower.getName())
			|| slotPower.getCooldown() > 0) {
			return true;
		}

		double cooldown = ability.handler().press(player, kind);
		// A result of zero or less leaves the slot's cooldown alone and skips the sync.
		if (cooldown > 0) {
			slotPower.setCooldown(cooldown);
			PlayerData.sync(player);
		}
		return true;
	}
}
