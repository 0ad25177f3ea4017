/*
 * Builds a fixed table of each stone's abilities once at class load and answers lookups against
 * it. Slot numbers come from each ability's position in its stone's registration call. Lookups by
 * an unknown stone or an out-of-range index return an empty list or null rather than throwing.
 * Whether a stone is usable is worked out from the gauntlet item on every call, and selected
 * chains that check with the item's chosen stone and slot and the config's enabled flag. The rest
 * maps tier indices and stone names to display numerals and colours.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Registry of every stone's abilities.
 *
 * <p>{@link #BY_STONE} holds each stone's casts in slot order.
 */
public final class GauntletAbilities {
	/**
	 * Seven stone names, including snap, which unlocked gates differently from the other six.
	 */
	public static final List<String> STONES = List.of("power", "space", "reality", "soul", "time", "mind", "snap");

	/** Numeral colours by tier index. */
	public static final int[] NUMERAL_COLORS = { 0x55FFFF, 0xAA55FF, 0xFFAA00, 0x55FF55, 0xFF5555 };
	/**
	 * Roman numerals for tier indices 0 to 4; numeral clamps any other index onto the first or
	 * last entry.
	 */
	private static final String[] NUMERALS = { "I", "II", "III", "IV", "V" };

	/**
	 * Insertion-ordered, so iteration follows the registration order in the static block. Each
	 * value is an unmodifiable list whose positions are the slot indices.
	 */
	private static final Map<String, List<GauntletAbility>> BY_STONE = new LinkedHashMap<>();

	static {
		// ---- POWER ------------------------------------------------------------------------
		stone("power",
				GauntletAbility.tap("overcharge", 1, 400, PowerStone::overcharge).ownCooldown(),
				GauntletAbility.charge("annihilationBeam", 3, 100, c -> GauntletAbilityController.beginBeamCharge(c, GauntletAbilityController.BeamKind.POWER)).crouch(),
				GauntletAbility.tap("moonToss", 2, 600, PowerStone::moonToss));

		// ---- SPACE ------------------------------------------------------------------------
		stone("space",
				GauntletAbility.tap("spaceFold", 4, 100, SpaceStone::fold).crouch().ownCooldown(),
				GauntletAbility.tap("dimensionalRift", 6, 0, SpaceStone::rift).crouch(),
				GauntletAbility.tap("singularity", 5, 600, SpaceStone::singularity),
				GauntletAbility.tap("banish", 18, 400, SpaceStone::banish).crouch());

		// ---- REALITY ----------------------------------------------------------------------
		stone("reality",
				GauntletAbility.tap("transmute", 8, 20, RealityStone::transmute).crouch().scroll(GauntletAbility.Scroll.ANY, RealityStone::transmuteRadius),
				GauntletAbility.tap("gravityField", 9, 200, RealityStone::gravityField).crouch(),
				GauntletAbility.tap("sizeShift", 7, 0, RealityStone::sizeShiftActivate).crouch().scroll(GauntletAbility.Scroll.ANY, RealityStone::sizeShift),
				GauntletAbility.tap("realityClipboard", -8, 0, RealityClipboard::activate).crouch().scroll(GauntletAbility.Scroll.ANY, RealityClipboard::scroll));

		// ---- SOUL -------------------------------------------------------------------------
		stone("soul",
				GauntletAbility.tap("soulExchange", 11, 100, SoulStone::exchange).crouch(),
				GauntletAbility.tap("soulSever", 12, 240, SoulStone::sever),
				GauntletAbility.tap("reapRestore", 10, 200, SoulStone::reapRestore).crouch().ownCooldown(),
				GauntletAbility.tap("soulSight", 1011, 200, MindStone::sight));

		// ---- TIME -------------------------------------------------------------------------
		stone("time",
				GauntletAbility.hold("chronostasis", 20, 0, TimeStone::chronostasis),
				GauntletAbility.tap("temporalDilation", 13, 100, TimeStone::age).crouch().scroll(GauntletAbility.Scroll.ENTITY, TimeStone::dilate),
				GauntletAbility.tap("timeField", -13, 600, TimeStone::timeField).crouch().scroll(GauntletAbility.Scroll.ANY, TimeStone::fieldRate),
				GauntletAbility.tap("timeSurge", -20, 600, TimeStone::surge),
				GauntletAbility.tap("rewind", 1013, 900, TimeStone::rewind).crouch());

		// ---- MIND -------------------------------------------------------------------------
		stone("mind",
				GauntletAbility.tap("command", 15, 300, MindStone::command),
				GauntletAbility.charge("mindBeam", 14, 100, c -> GauntletAbilityController.beginBeamCharge(c, GauntletAbilityController.BeamKind.MIND)),
				GauntletAbility.tap("frenzy", -15, 400, MindStone::frenzy).crouch(),
				GauntletAbility.tap("mindLink", -14, 400, MindLinkManager::activate).ownCooldown());

		// ---- SNAP -------------------------------------------------------------------------
		stone("snap",
				GauntletAbility.charge("infinityBeam", 19, 200, c -> GauntletAbilityController.beginBeamCharge(c, GauntletAbilityController.BeamKind.INFINITY)),
				GauntletAbility.tap("lifeHalvingSnap", 16, 1200, SnapStone::halve),
				GauntletAbility.tap("restoreSnap", -16, 1200, SnapStone::restore),
				GauntletAbility.tap("selectiveSnap", 17, 1200, SnapStone::selective).crouch());
	}

	private GauntletAbilities() {}

	/**
	 * Each builder's position in the argument list becomes its slot index.
	 * GauntletConfig.isEnabled and cooldown key on that index together with the stone, and
	 * translationSuffix turns it into the 1-based slot number. Reordering or inserting entries
	 * therefore moves config and text onto different abilities and changes what an index from
	 * InfinityGauntletStones.selectedAbility points at.
	 */
	private static void stone(String stone, GauntletAbility.Builder... builders) {
		List<GauntletAbility> list = new ArrayList<>();
		for (int i = 0; i < builders.length; i++) list.add(builders[i].build(stone, i));
		// A second call for the same stone replaces its list rather than appending to it.
		BY_STONE.put(stone, List.copyOf(list));
	}

	public static List<GauntletAbility> forStone(String stone) {
		// Unknown stones yield an empty list, so count gives 0 and get gives null.
		return BY_STONE.getOrDefault(stone, List.of());
	}

	public static int count(String stone) { return forStone(stone).size(); }

	public static GauntletAbility get(String stone, int index) {
		List<GauntletAbility> list = forStone(stone);
		// Negative or too-large indices give null; for example, index 3 for power, which has three
		// slots (0 to 2).
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	// ---- Unlock derivation ----------------------------------------------------------------

	/** Derived from the gauntlet's stones, not stored. Snap needs the full gauntlet with all stones. */
	public static boolean unlocked(ItemStack gauntlet, String stone) {
		if (gauntlet.isEmpty()) return false;
		// Snap needs both the full gauntlet form and every stone present; any other stone just
		// needs that stone.
		if (stone.equals("snap")) {
			return InfinityGauntletStones.isFullGauntlet(gauntlet) && InfinityGauntletStones.hasAllStones(gauntlet);
		}
		return InfinityGauntletStones.hasStone(gauntlet, stone);
	}

	// ---- Selection ------------------------------------------------------------------------

	/**
	 * The ability behind the currently selected stone — or null when the selection names a locked
	 * stone, a disabled slot, an empty index, or an ability-less stone.
	 */
	public static GauntletAbility selected(ItemStack gauntlet) {
		if (gauntlet.isEmpty()) return null;
		String stone = InfinityGauntletStones.selectedStone(gauntlet);
		// Checks run in order: empty item, locked stone, missing slot, then the config's enabled
		// flag. Any failure yields null.
		if (!unlocked(gauntlet, stone)) return null;
		GauntletAbility ability = get(stone, InfinityGauntletStones.selectedAbility(gauntlet, stone));
		if (ability == null || !ability.enabled()) return null;
		return ability;
	}

	public static boolean isSelected(ItemStack gauntlet, String stone, String id) {
		GauntletAbility ability = selected(gauntlet);
		// Compares stone as well as id, so the same id under another stone does not match.
		return ability != null && ability.stone().equals(stone) && ability.id().equals(id);
	}

	// ---- Infinity -------------------------------------------------------------------------

	/** True when the infinity tier is enabled and the full gauntlet holds all stones. */
	public static boolean infinity(ItemStack gauntlet) {
		// Same gauntlet condition as unlocking snap, plus the config switch for the tier.
		return GauntletConfig.infinityTierEnabled() && InfinityGauntletStones.isFullGauntlet(gauntlet) && InfinityGauntletStones.hasAllStones(gauntlet);
	}

	// ---- Presentation helpers -------------------------------------------------------------

	public static String numeral(int index) { return NUMERALS[Math.clamp(index, 0, NUMERALS.length - 1)]; }

	/**
	 * Clamps like numeral, so -1 maps to the first colour and 9 to the last.
	 */
	public static int numeralColor(int index) { return NUMERAL_COLORS[Math.clamp(index, 0, NUMERAL_COLORS.length - 1)]; }

	/** Accent colour per stone. */
	public static int stoneColor(String stone) {
		return switch (stone) {
			case "power" -> 0xB040FF;
			case "space" -> 0x3070FF;
			case "reality" -> 0xE01828;
			case "soul" -> 0xFF8C1A;
			case "time" -> 0x28E050;
			case "mind" -> 0xFFE030;
			default -> 0xFFD700; // snap and any other stone
		};
	}
}
