/*
 * Declares the colony-control settings as static handles and creates them all in define, which
 * nests them under a pymColony section with ants, wasps, abilities, orders and anthony
 * subsections. Every field stays null until define has run on a builder, so any get() before then,
 * such as PymAbilities.kind reading ENABLED, would fail.
 */
package com.eltelio.integrated_superheroes.suit;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Tuning for Ant-Man / Wasp colony control. */
public final class PymConfig {

	/**
	 * PymAbilities.kind reads this on every lookup; when false it returns null, so loadouts come
	 * back empty and presses on Pym powers are swallowed without running.
	 */
	public static ModConfigSpec.BooleanValue ENABLED;
	public static ModConfigSpec.DoubleValue COMMAND_RANGE;
	public static ModConfigSpec.DoubleValue LEASH_RANGE;

	public static ModConfigSpec.IntValue ANT_SUMMON_CAP;
	public static ModConfigSpec.IntValue ANT_RECRUIT_CAP;
	public static ModConfigSpec.IntValue BROWN_WEIGHT;
	public static ModConfigSpec.IntValue RED_WEIGHT;
	public static ModConfigSpec.IntValue TERMITE_WEIGHT;
	public static ModConfigSpec.DoubleValue ANT_HEALTH;
	public static ModConfigSpec.DoubleValue ANT_DAMAGE;
	public static ModConfigSpec.IntValue RED_ANT_FIRE_SECONDS;

	public static ModConfigSpec.IntValue WASP_SUMMON_CAP;
	public static ModConfigSpec.IntValue WASP_RECRUIT_CAP;
	public static ModConfigSpec.DoubleValue WASP_HEALTH;
	public static ModConfigSpec.DoubleValue WASP_DAMAGE;

	public static ModConfigSpec.DoubleValue SUMMON_COOLDOWN;
	public static ModConfigSpec.DoubleValue RESPAWN_SECONDS;
	public static ModConfigSpec.DoubleValue RECRUIT_RADIUS;
	public static ModConfigSpec.DoubleValue RECRUIT_COOLDOWN;
	public static ModConfigSpec.DoubleValue SIC_EM_COOLDOWN;
	public static ModConfigSpec.DoubleValue OVERRUN_COOLDOWN;
	public static ModConfigSpec.IntValue OVERRUN_TICKS;
	public static ModConfigSpec.DoubleValue OVERRUN_BITE_DAMAGE;
	public static ModConfigSpec.DoubleValue STING_STORM_COOLDOWN;
	public static ModConfigSpec.DoubleValue STING_STORM_DAMAGE;
	public static ModConfigSpec.IntValue STING_STORM_STAGGER_TICKS;

	public static ModConfigSpec.DoubleValue FORAGE_RANGE;
	public static ModConfigSpec.DoubleValue CHEW_TICKS_PER_HARDNESS;
	public static ModConfigSpec.IntValue CHEW_MAX_BLOCKS;
	public static ModConfigSpec.BooleanValue CHEW_DROPS;
	public static ModConfigSpec.IntValue SCREEN_RECHARGE_TICKS;

	public static ModConfigSpec.BooleanValue ANTHONY;
	public static ModConfigSpec.DoubleValue ANTHONY_HEALTH;
	public static ModConfigSpec.DoubleValue ANTHONY_DAMAGE;
	public static ModConfigSpec.DoubleValue ANTHONY_SCALE;
	public static ModConfigSpec.DoubleValue ANTHONY_RIDE_SPEED;
	public static ModConfigSpec.DoubleValue ANTHONY_RIDE_MAX_SCALE;
	public static ModConfigSpec.DoubleValue ANTHONY_RESPAWN_SECONDS;

	private PymConfig() {
	}

	/**
	 * Each key's path is the builder's push stack when it is defined, so push and pop must stay
	 * balanced: summonCap is defined twice but lands at pymColony.ants.summonCap and
	 * pymColony.wasps.summonCap only because of the surrounding pushes.
	 */
	public static void define(ModConfigSpec.Builder b) {
		b.comment("Ant-Man and Wasp helmet colony control. Requires Antarchy; granted while an Ant-Man or Wasp helmet is worn.")
			.push("pymColony");

		ENABLED = b.comment("Master switch for Pym helmet colony abilities.")
			.define("enabled", true);
		COMMAND_RANGE = b.comment("How far Sic 'Em, Overrun, Sting Storm and Chew reach.")
			.defineInRange("commandRange", 24.0, 1.0, 128.0);
		// Bounded 4 to 128, while commandRange may go as low as 1.
		LEASH_RANGE = b.comment("Colony members further than this teleport back to you.")
			.defineInRange("leashRange", 28.0, 4.0, 128.0);

		b.push("ants");
		// The arguments after the default are the allowed minimum and maximum, so 8 may range from
		// 0 to 64; a cap of 0 is accepted.
		ANT_SUMMON_CAP = b.defineInRange("summonCap", 8, 0, 64);
		ANT_RECRUIT_CAP = b.defineInRange("recruitCap", 12, 0, 64);
		// By the relative-odds reading, the defaults 60, 25 and 15 sum to 100, giving brown ants
		// 60 of every 100 rolls.
		BROWN_WEIGHT = b.comment("Relative odds of each summoned ant type.").defineInRange("brownWeight", 60, 0, 1000);
		RED_WEIGHT = b.defineInRange("redWeight", 25, 0, 1000);
		TERMITE_WEIGHT = b.defineInRange("termiteWeight", 15, 0, 1000);
		ANT_HEALTH = b.comment("Health of summoned ants.").defineInRange("health", 10.0, 1.0, 1000.0);
		ANT_DAMAGE = b.comment("Bite damage of summoned ants.").defineInRange("damage", 3.0, 0.0, 1000.0);
		// Whole seconds from 0 to 60, unlike the double-valued cooldowns.
		RED_ANT_FIRE_SECONDS = b.comment("Red ant bites from your colony set targets alight for this long.")
			.defineInRange("redAntFireSeconds", 3, 0, 60);
		b.pop();

		b.push("wasps");
		WASP_SUMMON_CAP = b.defineInRange("summonCap", 6, 0, 64);
		WASP_RECRUIT_CAP = b.defineInRange("recruitCap", 8, 0, 64);
		WASP_HEALTH = b.comment("Health of summoned wasps.").defineInRange("health", 8.0, 1.0, 1000.0);
		WASP_DAMAGE = b.comment("Sting damage of summoned wasps.").defineInRange("damage", 3.0, 0.0, 1000.0);
		b.pop();

		b.push("abilities");
		// Cooldown settings in this section are in seconds and capped at 3600, one hour.
		SUMMON_COOLDOWN = b.defineInRange("callCooldownSeconds", 3.0, 0.0, 3600.0);
		RESPAWN_SECONDS = b.comment("While the colony is out, one fallen summon is replaced this often.")
			.defineInRange("respawnSeconds", 4.0, 0.0, 600.0);
		RECRUIT_RADIUS = b.defineInRange("pheromoneRadius", 16.0, 1.0, 64.0);
		RECRUIT_COOLDOWN = b.defineInRange("pheromoneCooldownSeconds", 6.0, 0.0, 3600.0);
		SIC_EM_COOLDOWN = b.defineInRange("sicEmCooldownSeconds", 2.0, 0.0, 3600.0);
		OVERRUN_COOLDOWN = b.defineInRange("overrunCooldownSeconds", 14.0, 0.0, 3600.0);
		// Measured in ticks, not seconds: the default 60 is 3 seconds at the game's 20 ticks per
		// second.
		OVERRUN_TICKS = b.comment("How long Overrun pins its target.").defineInRange("overrunTicks", 60, 1, 1200);
		OVERRUN_BITE_DAMAGE = b.comment("Damage per ant bite during Overrun.").defineInRange("overrunBiteDamage", 2.0, 0.0, 1000.0);
		STING_STORM_COOLDOWN = b.defineInRange("stingStormCooldownSeconds", 12.0, 0.0, 3600.0);
		STING_STORM_DAMAGE = b.comment("Bonus damage per wasp dive.").defineInRange("stingStormDamage", 4.0, 0.0, 1000.0);
		// A value of 0 is allowed here.
		STING_STORM_STAGGER_TICKS = b.comment("Delay between each wasp's dive.").defineInRange("stingStormStaggerTicks", 4, 0, 100);
		b.pop();

		b.push("orders");
		FORAGE_RANGE = b.defineInRange("forageRange", 16.0, 1.0, 64.0);
		// A block of hardness 2 at the default 30 needs 60 termite-ticks.
		CHEW_TICKS_PER_HARDNESS = b.comment("Termite-ticks needed per point of block hardness.")
			.defineInRange("chewTicksPerHardness", 30.0, 1.0, 1000.0);
		// Between 1 and 4096.
		CHEW_MAX_BLOCKS = b.defineInRange("chewMaxBlocks", 64, 1, 4096);
		CHEW_DROPS = b.define("chewDrops", true);
		// In ticks; the default 30 is a second and a half between blocked projectiles.
		SCREEN_RECHARGE_TICKS = b.comment("How long a screening wasp needs between blocked projectiles.")
			.defineInRange("screenRechargeTicks", 30, 1, 1200);
		b.pop();

		b.push("anthony");
		// Uses the key enabled again, kept apart from the top-level master switch only by the
		// anthony push.
		ANTHONY = b.comment("Ant-Man helmets bring Anthony along.").define("enabled", true);
		ANTHONY_HEALTH = b.defineInRange("health", 40.0, 1.0, 1000.0);
		ANTHONY_DAMAGE = b.defineInRange("damage", 6.0, 0.0, 1000.0);
		ANTHONY_SCALE = b.defineInRange("scale", 1.4, 0.1, 8.0);
		ANTHONY_RIDE_SPEED = b.comment("Multiplier on Anthony's speed while ridden.").defineInRange("rideSpeed", 1.6, 0.1, 10.0);
		// Unlike the other scale settings, this one may be 0.
		ANTHONY_RIDE_MAX_SCALE = b.comment("You must be at most this scale (shrunk) to ride Anthony.")
			.defineInRange("rideMaxScale", 0.5, 0.0, 16.0);
		// Set to 0, the default of 60 seconds is no longer a floor; 3600 is the ceiling.
		ANTHONY_RESPAWN_SECONDS = b.defineInRange("respawnSeconds", 60.0, 0.0, 3600.0);
		b.pop();

		// Closes pymColony; the five subsection pops before it each match their own push.
		b.pop();
	}
}
