/*
 * Defines per-suit armor, weapon, flight and arc-reactor entries inside an "ironMan" config
 * section and resolves worn armor items to those entries. define must run on the builder before
 * any lookup, because it fills the static SUITS map and the two static config fields. suitId turns
 * a registry item into a suit key by stripping a piece suffix, forItem and forWearer turn that key
 * into Stats, and fullSuitId requires four matching pieces. define also nests the ability, Pym and
 * energy sections inside the same section.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.suit.PymConfig;
import com.eltelio.integrated_superheroes.suit.SuitAbilityConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Per-suit config for the Marvel mod's Iron Man, War Machine and Iron Patriot armor, keyed by the
 * marvel armor item path without its piece suffix.
 */
public final class IronManSuits {
	/** One suit's configured stats. */
	public record Stats(
		ModConfigSpec.DoubleValue helmet,
		ModConfigSpec.DoubleValue chestplate,
		ModConfigSpec.DoubleValue leggings,
		ModConfigSpec.DoubleValue boots,
		ModConfigSpec.DoubleValue toughness,
		ModConfigSpec.DoubleValue repulsorDamage,
		ModConfigSpec.IntValue repulsorCooldownTicks,
		ModConfigSpec.DoubleValue unibeamDamage,
		ModConfigSpec.DoubleValue flightSpeed,
		ModConfigSpec.IntValue reactorOutput,
		ModConfigSpec.DoubleValue reactorCap
	) {
		/** Armor of a piece: 0 helmet, 1 chestplate, 2 leggings, anything else boots. */
		public double armor(int piece) {
			// get() is called on each use, so the current configured value comes back rather than
			// one captured when the Stats was built; any index other than 0 to 2, such as 3 or -1,
			// yields the boots value.
			return switch (piece) {
				case 0 -> helmet.get();
				case 1 -> chestplate.get();
				case 2 -> leggings.get();
				default -> boots.get();
			};
		}
	}

	/**
	 * Filled only by suit() during define, keyed by the item path minus its piece suffix, such as
	 * "iron_man_mark_3"; it stays empty before define, so every lookup returns null then.
	 */
	private static final Map<String, Stats> SUITS = new HashMap<>();
	/**
	 * No suffix here ends with another one, so at most one of them can match a given path.
	 */
	private static final String[] SUFFIXES = {"_helmet", "_chestplate", "_leggings", "_boots"};

	/** Damage per flame from the Mk 1 flamethrower. */
	public static ModConfigSpec.DoubleValue FLAMETHROWER_DAMAGE;
	/** Enchantability of every Iron Man, War Machine and Iron Patriot piece. */
	public static ModConfigSpec.IntValue ENCHANTABILITY;

	private IronManSuits() {}

	/**
	 * Pushes "ironMan", defines the shared values, one subsection per suit and the nested
	 * sections, then pops. The push and pop must stay balanced or entries the caller defines
	 * afterwards would nest under this section.
	 */
	static void define(ModConfigSpec.Builder b) {
		b
			.comment(
				"Iron Man / War Machine suit stats, one section per suit.",
				"Armor values are per piece; armorToughness is added on every piece.",
				"repulsorDamage and unibeamDamage also apply to sentry suits wearing that mark.",
				"flightSpeed multiplies horizontal flying speed while the full suit is worn (Marvel's own Mk19 2x stacks on top).",
				"reactorOutput is FE per tick the arc reactor adds to the whole suit while worn; reactorCap is the share",
				"of the bar (0-1) it refills to. Above the cap only chargers, Veronica or lightning add power."
			)
			.push("ironMan");

		// Default 4.0, accepted range 0 to 10000.
		FLAMETHROWER_DAMAGE = b
			.comment("Damage per flame from the Mk1 flamethrower (Marvel default: 2).")
			.defineInRange("flamethrowerDamage", 4.0, 0.0, 10000.0);
		ENCHANTABILITY = b
			.comment("Enchanting table enchantability of every Iron Man, War Machine and Iron Patriot piece.")
			.defineInRange("enchantability", 15, 1, 100);

		//                           hlm chst legs boot tough repulsor cd  uni    fly  reactor cap
		suit(b, "iron_man_mark_1",      3.0, 8.0, 6.0, 3.0, 1.0,  0.0, 15,  0.0, 1.00,   20, 0.30);
		// Each row's positional values must follow suit()'s parameter order as the column header
		// shows, since a swapped column would fill the wrong key without error. Mark 1 gets 0.0
		// repulsor and unibeam damage while its 15-tick cooldown still lies within the 1 to 200
		// range.
		suit(b, "iron_man_mark_2",      3.0, 8.0, 6.0, 3.0, 2.0, 10.0, 15,  0.0, 1.03,   40, 0.40);
		suit(b, "iron_man_mark_3",      4.0, 8.0, 6.0, 3.0, 2.2, 11.0, 14,  0.0, 1.08,   50, 0.40);
		suit(b, "iron_man_mark_5",      4.0, 9.0, 6.0, 3.0, 2.4, 11.0, 14,  0.0, 1.13,   65, 0.45);
		suit(b, "iron_man_mark_6",      4.0, 9.0, 7.0, 3.0, 2.6, 12.0, 14,  0.0, 1.19,   80, 0.45);
		suit(b, "iron_man_mark_7",      4.0, 9.0, 7.0, 4.0, 3.0, 13.0, 14, 40.0, 1.26,  120, 0.50);
		suit(b, "iron_man_mark_11",     4.0,10.0, 7.0, 4.0, 3.1, 14.0, 13, 42.0, 1.33,  150, 0.50);
		suit(b, "iron_man_mark_15",     4.0,10.0, 7.0, 4.0, 3.2, 15.0, 13, 46.0, 1.40,  180, 0.55);
		suit(b, "iron_man_mark_17",     4.0,10.0, 8.0, 4.0, 3.25,17.0, 13,102.0, 1.48,  210, 0.55);
		suit(b, "iron_man_mark_19",     4.0,10.0, 8.0, 4.0, 3.3, 19.0, 12, 57.0, 1.56,  240, 0.60);
		suit(b, "iron_man_mark_20",     5.0,10.0, 8.0, 4.0, 3.35,20.0, 12, 65.0, 1.64,  270, 0.60);
		suit(b, "iron_man_mark_21",     5.0,10.0, 8.0, 4.0, 3.4, 22.0, 12, 73.0, 1.73,  300, 0.65);
		suit(b, "iron_man_mark_22",     5.0,10.0, 8.0, 5.0, 3.5, 24.0, 12, 82.0, 1.81,  400, 0.70);
		suit(b, "iron_man_mark_23",     5.0,11.0, 8.0, 5.0, 3.55,27.0, 11, 93.0, 1.90,  450, 0.70);
		suit(b, "iron_man_mark_24",     6.0,12.0, 9.0, 5.0, 3.8, 29.0, 11,156.0, 1.70,  500, 0.70);
		suit(b, "iron_man_mark_25",     5.0,11.0, 9.0, 5.0, 3.6, 31.0, 11,115.0, 2.09,  550, 0.75);
		suit(b, "iron_man_mark_28",     6.0,12.0, 9.0, 5.0, 4.0, 34.0, 10,128.0, 2.18,  620, 0.75);
		suit(b, "iron_man_mark_30",     6.0,12.0, 9.0, 5.0, 4.1, 37.0, 10,141.0, 2.28,  700, 0.80);
		suit(b, "iron_man_mark_33",     6.0,12.0,10.0, 5.0, 4.25,40.0, 10,154.0, 2.38,  800, 0.85);
		suit(b, "iron_man_mark_35",     6.0,13.0,10.0, 5.0, 4.4, 43.0,  9,169.0, 2.48,  900, 0.85);
		suit(b, "iron_man_mark_37",     6.0,13.0, 9.0, 6.0, 4.5, 46.0,  9,184.0, 2.58, 1000, 0.90);
		suit(b, "iron_man_mark_38",     6.0,13.0,10.0, 6.0, 4.6, 49.0,  9,200.0, 2.30, 1100, 0.90);
		suit(b, "iron_man_mark_39",     6.0,13.0,10.0, 6.0, 4.6, 53.0,  9,216.0, 3.10, 1200, 0.95);
		suit(b, "iron_man_mark_42",     6.0,14.0,10.0, 5.0, 4.8, 56.0,  8,233.0, 2.89, 1500, 1.00);
		suit(b, "iron_man_mark_43",     6.0,14.0,10.0, 6.0, 5.0, 60.0,  8,250.0, 3.00, 1500, 1.00);

		// These names serve both as config subsection names and as SUITS keys, so they must equal
		// marvel item paths minus a piece suffix for suitId to find them.
		suit(b, "war_machine_mark_1",   4.0, 9.0, 7.0, 4.0, 3.0, 13.0, 14, 40.0, 1.20,  120, 0.50);
		suit(b, "war_machine_mark_2",   5.0,12.0, 9.0, 6.0, 3.6, 27.0, 11, 93.0, 1.80,  450, 0.70);
		suit(b, "iron_patriot",         5.0,12.0, 9.0, 6.0, 3.6, 27.0, 11, 93.0, 1.90,  450, 0.70);

		// Called before pop, so these sections' keys sit under "ironMan".
		SuitAbilityConfig.define(b);
		PymConfig.define(b);
		IronManEnergy.define(b);
		b.pop();
	}

	private static void suit(
		ModConfigSpec.Builder b,
		String name,
		double helmet,
		double chestplate,
		double leggings,
		double boots,
		double toughness,
		double repulsorDamage,
		int repulsorCooldownTicks,
		double unibeamDamage,
		double flightSpeed,
		int reactorOutput,
		double reactorCap
	) {
		// Stats keeps the config handles, not their values. A repeated name would replace the
		// earlier map entry.
		b.push(name);
		SUITS.put(name, new Stats(
			b.defineInRange("helmetArmor", helmet, 0.0, 1000.0),
			b.defineInRange("chestplateArmor", chestplate, 0.0, 1000.0),
			b.defineInRange("leggingsArmor", leggings, 0.0, 1000.0),
			b.defineInRange("bootsArmor", boots, 0.0, 1000.0),
			b.defineInRange("armorToughness", toughness, 0.0, 1000.0),
			b.defineInRange("repulsorDamage", repulsorDamage, 0.0, 10000.0),
			b.defineInRange("repulsorCooldownTicks", repulsorCooldownTicks, 1, 200),
			b.defineInRange("unibeamDamage", unibeamDamage, 0.0, 10000.0),
			b.defineInRange("flightSpeed", flightSpeed, 0.1, 20.0),
			b.defineInRange("reactorOutput", reactorOutput, 0, Integer.MAX_VALUE),
			b.defineInRange("reactorCap", reactorCap, 0.0, 1.0)
		));
		b.pop();
	}

	/**
	 * Null for items outside the marvel namespace, for unconfigured suits, or before define has
	 * run.
	 */
	public static Stats forItem(Item item) {
		String id = suitId(item);
		return id == null ? null : SUITS.get(id);
	}

	public static Stats get(String suitId) {
		return SUITS.get(suitId);
	}

	/**
	 * Example: "marvel:iron_man_mark_7_boots" strips "_boots" to "iron_man_mark_7", which is
	 * returned only if a suit was defined under that name.
	 */
	public static String suitId(Item item) {
		ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
		if (!"marvel".equals(key.getNamespace())) return null;
		String path = key.getPath();
		for (String suffix : SUFFIXES) if (path.endsWith(suffix)) {
			String id = path.substring(0, path.length() - suffix.length());
			return SUITS.containsKey(id) ? id : null;
		}
		return null;
	}

	/** The suit id if all four armor slots hold pieces of the same configured suit. */
	public static String fullSuitId(LivingEntity living) {
		// HEAD sets the candidate and each later slot must match it; an empty slot, a non-suit
		// item or a mismatch returns null at once. A mark_7 helmet with a mark_6 chestplate fails
		// at CHEST.
		String suit = null;
		for (EquipmentSlot slot : new EquipmentSlot[] {
			EquipmentSlot.HEAD,
			EquipmentSlot.CHEST,
			EquipmentSlot.LEGS,
			EquipmentSlot.FEET,
		}) {
			ItemStack worn = living.getItemBySlot(slot);
			String piece = worn.isEmpty() ? null : suitId(worn.getItem());
			if (piece == null || (suit != null && !suit.equals(piece))) return null;
			suit = piece;
		}
		return suit;
	}

	/** Stats of the suit whose chestplate the entity wears, if any. */
	public static Stats forWearer(Entity entity) {
		// Only the chestplate is checked, so a partial suit with a configured chestplate still
		// yields Stats; entities that are not living return null.
		if (!(entity instanceof LivingEntity living)) return null;
		ItemStack chest = living.getItemBySlot(EquipmentSlot.CHEST);
		return chest.isEmpty() ? null : forItem(chest.getItem());
	}

	/**
	 * Callers can check this before calling get() on the values held by Stats or the static
	 * fields.
	 */
	public static boolean isLoaded() {
		return MarvelBalanceConfig.SPEC.isLoaded();
	}
}
