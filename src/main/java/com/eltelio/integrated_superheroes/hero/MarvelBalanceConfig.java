/*
 * Builds one NeoForge config spec that holds every tunable number, flag and list for the hero
 * powers, and exposes each entry as a public static handle for game code to read. A single static
 * initializer walks one ModConfigSpec.Builder through a named section per power: it pushes the
 * section, builds a HeroStats for the passive stats, defines the ability entries, then pops. Each
 * HeroStats adds itself to the shared ALL_HERO_STATS list, so that list follows the order in which
 * the initializer builds them. IronManSuits.define gets the same builder last, and build() then
 * turns everything defined into SPEC.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Balance settings for every Marvel power: the passive stats each power grants while
 * injected, plus the damage, ranges, durations and cooldowns of its abilities.
 */
public final class MarvelBalanceConfig {

	/** Every power's passive stats, in the order they were defined. */
	public static final List<HeroStats> ALL_HERO_STATS = new ArrayList<>();

	/** Which blocks Viltrumite NPCs may break. */
	public enum NpcBlockBreaking {
		/** Nothing. */
		NONE,
		/** Only blocks in the {@code integrated_superheroes:viltrumite_npc_breakable} tag. */
		TAGGED,
		/** Anything the NPC mod would break itself. */
		ALL
	}

	/**
	 * Assigned once, as the last statement of the static block, from the builder that every
	 * section below writes into. Until that statement runs the field is still null, so code inside
	 * the static block cannot use it.
	 */
	public static final ModConfigSpec SPEC;

	/**
	 * Private, and nothing in the class calls it, so no instance is ever made; all state is static
	 * and set up by the static initializer when the class is first used.
	 */
	private MarvelBalanceConfig() {}

	/**
	 * The passive stats and attribute modifiers a power grants while injected. Each instance
	 * registers itself in {@link #ALL_HERO_STATS}.
	 */
	public static final class HeroStats {
		/**
		 * Stored under bonusHealth in whatever section the caller has open, range 0 to 10000.
		 */
		public final ModConfigSpec.DoubleValue health;
		/**
		 * Key bonusArmor, range 0 to 1000.
		 */
		public final ModConfigSpec.DoubleValue armor;
		/**
		 * Key bonusAttackKnockback, range 0 to 100.
		 */
		public final ModConfigSpec.DoubleValue attackKnockback;
		/**
		 * Key bonusStepHeight, range 0 to 10. It is a separate entry from REED's stiltsStepHeight.
		 */
		public final ModConfigSpec.DoubleValue stepHeight;
		/**
		 * Key bonusMovementSpeed, range 0 to 1. SPIDER_POWERS passes 0.04 and WEAPON_X_LOGAN,
		 * ICEMAN, GAMBIT and JUBILEE pass 0.02; every other power in the static block passes 0.
		 */
		public final ModConfigSpec.DoubleValue movementSpeed;
		/**
		 * Key bonusUnarmedDamage, range 0 to 10000. SPIDER_POWERS, BANNER and VILTRUMITE default
		 * it to 0.
		 */
		public final ModConfigSpec.DoubleValue unarmedDamage;
		/**
		 * Integer key strengthLevel, range 0 to 255; the only whole-number value among the seven
		 * stats.
		 */
		public final ModConfigSpec.IntValue strength;
		/** Permanent attribute modifiers, {@code "namespace:attribute;amount;OPERATION"}. */
		public final ModConfigSpec.ConfigValue<List<? extends String>> extraAttributes;

		/**
		 * Shorthand for powers with no extra modifiers. It passes an empty List.of() as the
		 * extraAttributes default, so that list entry starts out empty. BANNER, PIOTR, KITTY,
		 * TORCH, SUE and ROGUE are built this way.
		 */
		HeroStats(ModConfigSpec.Builder builder, double health, double armor, double attackKnockback, double stepHeight, double movementSpeed, double unarmedDamage, int strength) {
			this(builder, health, armor, attackKnockback, stepHeight, movementSpeed, unarmedDamage, strength, List.of());
		}

		/**
		 * Defines eight entries under fixed key names in the builder's current section. The caller
		 * must therefore push a section of its own first, because two HeroStats built in the same
		 * section would both define bonusHealth and the other keys. The numbers are positional
		 * defaults: for SPIDER_POWERS, (10.0, 8.0, 0.5, 0.5, 0.04, 0.0, 2) gives bonusHealth 10,
		 * bonusArmor 8, bonusAttackKnockback 0.5, bonusStepHeight 0.5, bonusMovementSpeed 0.04,
		 * bonusUnarmedDamage 0 and strengthLevel 2.
		 */
		HeroStats(ModConfigSpec.Builder builder, double health, double armor, double attackKnockback, double stepHeight, double movementSpeed, double unarmedDamage, int strength, List<String> extraAttributes) {
			// The min and max given to each defineInRange are the bounds the spec holds the entry
			// to. A new default should fall inside them; for example, bonusMovementSpeed has room
			// only from 0 to 1.
			this.health = builder.defineInRange("bonusHealth", health, 0, 10000);
			this.armor = builder.defineInRange("bonusArmor", armor, 0, 1000);
			this.attackKnockback = builder.defineInRange("bonusAttackKnockback", attackKnockback, 0, 100);
			this.stepHeight = builder.defineInRange("bonusStepHeight", stepHeight, 0, 10);
			this.movementSpeed = builder.defineInRange("bonusMovementSpeed", movementSpeed, 0, 1);
			this.unarmedDamage = builder.defineInRange("bonusUnarmedDamage", unarmedDamage, 0, 10000);
			this.strength = builder.defineInRange("strengthLevel", strength, 0, 255);
			// comment(...) annotates only the next entry defined, here the list.
			// defineListAllowEmpty accepts an empty list, and its validator only checks that each
			// element is a String. The namespace:attribute;amount;OPERATION layout is therefore
			// not checked by the spec, and a malformed entry still passes validation.
			this.extraAttributes = builder.comment(
				"Extra permanent attribute modifiers while this power is injected.",
				"Format: \"namespace:attribute;amount;OPERATION\", OPERATION = ADD_VALUE, ADD_MULTIPLIED_BASE or ADD_MULTIPLIED_TOTAL.")
				.defineListAllowEmpty("extraAttributes", extraAttributes, () -> "", entry -> entry instanceof String);
			// Registration is the last statement, after all eight handles are assigned, so the
			// list only ever receives fully built instances. The add works because ALL_HERO_STATS
			// is initialized in its declaration, which sits above the static block. Java runs
			// static initializers in text order; moving that declaration below the block would
			// leave it null when SPIDER_POWERS is built.
			ALL_HERO_STATS.add(this);
		}
	}

	// ------------------------------------------------------------------ Spider-Man

	public static final HeroStats SPIDER_POWERS;

	// ------------------------------------------------------------------ Wolverine

	public static final HeroStats WEAPON_X_LOGAN;
	/**
	 * Key clawAttackBaseDamage in weaponXLogan, default 22, range 0 to 10000. It is a separate
	 * entry from WEAPON_X_LOGAN's bonusUnarmedDamage (default 21), and nothing here ties the two
	 * together.
	 */
	public static final ModConfigSpec.DoubleValue LOGAN_CLAW_DAMAGE;
	/**
	 * Indexed by revive order: element 0 holds revive1DownedSeconds (default 5) and element 1
	 * holds revive2DownedSeconds (default 8). The loop in the static block fills it from the
	 * loganDowned array, so its length equals that array's length.
	 */
	public static final List<ModConfigSpec.DoubleValue> WOLVERINE_DOWNED_SECONDS = new ArrayList<>();
	/**
	 * Parallel to WOLVERINE_DOWNED_SECONDS: the same index gives the matching
	 * revive<n>StandHealthFraction entry, with defaults 0.4 and then 0.2. The range is 0.01 to 1,
	 * so zero is out of bounds.
	 */
	public static final List<ModConfigSpec.DoubleValue> WOLVERINE_STAND_HEALTH = new ArrayList<>();

	// ------------------------------------------------------------ Captain America

	public static final HeroStats SUPER_SOLDIER;
	public static final ModConfigSpec.DoubleValue SHIELD_CHARGE_DAMAGE;
	/**
	 * Key shieldChargeShieldMultiplier, default 1.5. The lower bound is 1, not 0, so the spec
	 * holds it at 1 or above.
	 */
	public static final ModConfigSpec.DoubleValue SHIELD_CHARGE_SHIELD_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue SHIELD_CHARGE_SPEED;
	/**
	 * Like most cooldowns here, this is a double in seconds capped at 600. The exceptions:
	 * ANCESTRAL_PLANE_COOLDOWN and LAST_STAND_COOLDOWN reach 36000 and SMASH_CUT_COOLDOWN reaches
	 * 6000. BINARY_MODE, the three WEATHER cooldowns, REALITY_WARP, PROBABILITY_DODGE and FINALE
	 * reach 3600. GAMMA_LEAP and THING_LEAP cooldowns are counted in ticks instead.
	 */
	public static final ModConfigSpec.DoubleValue SHIELD_CHARGE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue RALLY_RADIUS;
	/**
	 * Counted in ticks under rallyDurationTicks (range 0 to 12000), unlike RALLY_COOLDOWN, which
	 * is in seconds. The default of 200 ticks is 10 seconds at the game's 20 ticks per second.
	 */
	public static final ModConfigSpec.IntValue RALLY_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue RALLY_COOLDOWN;
	/**
	 * Key crouchJumpMultiplier, default 3, range 1 to 20. It is the first entry defined in
	 * superSoldierSteveRogers after the stats. DAREDEVIL_LEAP_MULTIPLIER reuses the same key name,
	 * which works only because it lives in a different section.
	 */
	public static final ModConfigSpec.DoubleValue SUPER_SOLDIER_JUMP_MULTIPLIER;

	// -------------------------------------------------------------- Black Panther

	public static final HeroStats PANTHER;
	public static final ModConfigSpec.DoubleValue POUNCE_DAMAGE;
	public static final ModConfigSpec.DoubleValue POUNCE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue CLAW_SWIPE_DAMAGE;
	public static final ModConfigSpec.DoubleValue CLAW_SWIPE_COOLDOWN;
	/**
	 * Integer ticks under clawSwipeBleedTicks, default 100 (5 seconds), range 0 to 1200.
	 */
	public static final ModConfigSpec.IntValue CLAW_BLEED_TICKS;
	public static final ModConfigSpec.DoubleValue ANCESTRAL_PLANE_COOLDOWN;
	/**
	 * Key arrowDeflectChance, a probability from 0 to 1 with default 0.6.
	 */
	public static final ModConfigSpec.DoubleValue ARROW_DEFLECT_CHANCE;
	/**
	 * Key heightenedSensesRadius, default 24, range 0 to 128.
	 */
	public static final ModConfigSpec.DoubleValue SENSES_RADIUS;

	// -------------------------------------------------------------------- Deadpool

	public static final HeroStats DEADPOOL;
	/**
	 * Key regenPercentOfMaxHealthPerSecond. The spec holds it between 0 and 1, and the default is
	 * 0.04.
	 */
	public static final ModConfigSpec.DoubleValue DEADPOOL_REGEN_PERCENT_PER_SECOND;
	/**
	 * Integer count under unloadShots, default 8. The lower bound of 1 keeps it at one shot or
	 * more; UNLOAD_DAMAGE below is stored per shot under unloadDamagePerShot.
	 */
	public static final ModConfigSpec.IntValue UNLOAD_SHOTS;
	public static final ModConfigSpec.DoubleValue UNLOAD_DAMAGE;
	public static final ModConfigSpec.DoubleValue UNLOAD_RANGE;
	public static final ModConfigSpec.DoubleValue UNLOAD_COOLDOWN;
	/**
	 * Key gunDamageBonus, default 0.25, range 0 to 10.
	 */
	public static final ModConfigSpec.DoubleValue DEADPOOL_GUN_BONUS;
	public static final ModConfigSpec.DoubleValue GRENADE_DAMAGE;
	public static final ModConfigSpec.DoubleValue GRENADE_RADIUS;
	/**
	 * Key grenadeFumbleChance, default 0.08 on a 0 to 1 scale. It is paired with
	 * grenadeFumbleSelfDamage, default 10.5.
	 */
	public static final ModConfigSpec.DoubleValue GRENADE_FUMBLE_CHANCE;
	public static final ModConfigSpec.DoubleValue GRENADE_FUMBLE_SELF_DAMAGE;
	public static final ModConfigSpec.DoubleValue GRENADE_COOLDOWN;
	/**
	 * A whole number of seconds under retconSeconds, default 5, range 1 to 30. The neighbouring
	 * Deadpool timings are doubles. RETCON_HEAL_CAP is stored as retconHealCap, default 6, range 0
	 * to 1000.
	 */
	public static final ModConfigSpec.IntValue RETCON_SECONDS;
	public static final ModConfigSpec.DoubleValue RETCON_HEAL_CAP;
	public static final ModConfigSpec.DoubleValue RETCON_COOLDOWN;
	public static final ModConfigSpec.DoubleValue SMASH_CUT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue PAUSE_MENU_RADIUS;
	/**
	 * Key pauseMenuSeconds, default 3. The range starts at 0.5 rather than 0, so the spec keeps it
	 * above zero; the same holds for rageQuitCrackSeconds.
	 */
	public static final ModConfigSpec.DoubleValue PAUSE_MENU_SECONDS;
	public static final ModConfigSpec.DoubleValue PAUSE_MENU_COOLDOWN;
	public static final ModConfigSpec.DoubleValue RAGE_QUIT_RADIUS;
	public static final ModConfigSpec.DoubleValue RAGE_QUIT_DAMAGE;
	public static final ModConfigSpec.DoubleValue RAGE_QUIT_KNOCKBACK;
	/**
	 * The RAGE_QUIT entries belong to weaponXWadeWilson and are unrelated to the RAGE_ rage-bar
	 * entries in gammaMutationBruceBanner.
	 */
	public static final ModConfigSpec.DoubleValue RAGE_QUIT_CRACK_SECONDS;
	public static final ModConfigSpec.DoubleValue RAGE_QUIT_COOLDOWN;
	/**
	 * Key readTheScriptWindowSeconds, default 10, range 0 to 120.
	 */
	public static final ModConfigSpec.DoubleValue READ_THE_SCRIPT_WINDOW;
	public static final ModConfigSpec.DoubleValue READ_THE_SCRIPT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue NARRATION_COOLDOWN;
	public static final ModConfigSpec.DoubleValue NARRATION_RANGE;
	/**
	 * Three entries, revive1DownedSeconds to revive3DownedSeconds, from the deadpoolDowned array,
	 * with defaults 3, 5 and 8. They share key names with WOLVERINE_DOWNED_SECONDS but sit in the
	 * weaponXWadeWilson section.
	 */
	public static final List<ModConfigSpec.DoubleValue> DEADPOOL_DOWNED_SECONDS = new ArrayList<>();
	/**
	 * Matches DEADPOOL_DOWNED_SECONDS by index, with StandHealthFraction defaults 0.5, 0.3 and
	 * 0.15, each on a 0.01 to 1 scale.
	 */
	public static final List<ModConfigSpec.DoubleValue> DEADPOOL_STAND_HEALTH = new ArrayList<>();
	/**
	 * Key reviveStackDecaySeconds, default 180, range 1 to 86400. It is defined after the revive
	 * loop, followed in order by regenPauseAfterReviveSeconds, snapReformSeconds and
	 * nahButtonTimeoutSeconds.
	 */
	public static final ModConfigSpec.DoubleValue HEALING_FACTOR_STACK_DECAY_SECONDS;
	public static final ModConfigSpec.DoubleValue HEALING_FACTOR_REGEN_PAUSE_SECONDS;
	public static final ModConfigSpec.DoubleValue HEALING_FACTOR_SNAP_SECONDS;
	/**
	 * Key nahButtonTimeoutSeconds, default 30. The lower bound is 1, so the spec keeps it above
	 * zero.
	 */
	public static final ModConfigSpec.DoubleValue HEALING_FACTOR_NAH_TIMEOUT_SECONDS;

	// ----------------------------------------------------------------- Quicksilver

	public static final HeroStats QUICKSILVER;
	/**
	 * Key speedForceMaxRate, default 10. SPEED_FORCE_START_RATE defaults to 2, and both use a 1 to
	 * 20 range. Each is checked only against its own bounds; the spec does not compare the start
	 * rate with the maximum.
	 */
	public static final ModConfigSpec.DoubleValue SPEED_FORCE_MAX_RATE;
	public static final ModConfigSpec.DoubleValue SPEED_FORCE_START_RATE;
	public static final ModConfigSpec.DoubleValue SPEED_FORCE_STEP;
	/**
	 * Key speedForceExhaustionPerRatePerTick, default 0.02, range 0 to 10.
	 */
	public static final ModConfigSpec.DoubleValue SPEED_FORCE_EXHAUSTION_PER_RATE;
	public static final ModConfigSpec.DoubleValue BULLET_TIME_RADIUS;
	/**
	 * Key bulletTimeRate, default 0.1. The range is 0.05 to 1, so it cannot be set to 0 or above
	 * 1.
	 */
	public static final ModConfigSpec.DoubleValue BULLET_TIME_RATE;
	/**
	 * Ticks under bulletTimeDurationTicks, default 240 (12 seconds), with a floor of 20 ticks.
	 */
	public static final ModConfigSpec.IntValue BULLET_TIME_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue BULLET_TIME_COOLDOWN;
	/**
	 * Stored as sonicBoomDamageAtMinRate, default 30. It is paired with SONIC_BOOM_MIN_RATE
	 * (sonicBoomMinimumRate, default 3, range 1 to 20).
	 */
	public static final ModConfigSpec.DoubleValue SONIC_BOOM_DAMAGE;
	public static final ModConfigSpec.DoubleValue SONIC_BOOM_RADIUS;
	public static final ModConfigSpec.DoubleValue SONIC_BOOM_MIN_RATE;
	public static final ModConfigSpec.DoubleValue SONIC_BOOM_COOLDOWN;

	// --------------------------------------------------------------------- Cyclops

	public static final HeroStats CYCLOPS;
	public static final ModConfigSpec.DoubleValue OPTIC_BLAST_DAMAGE;
	public static final ModConfigSpec.DoubleValue OPTIC_BLAST_RANGE;
	public static final ModConfigSpec.DoubleValue OPTIC_BLAST_COOLDOWN;
	/**
	 * Ticks under opticBlastDurationTicks, default 20, range 1 to 200. WIDE_BLAST_DURATION_TICKS
	 * uses the same range with default 14.
	 */
	public static final ModConfigSpec.IntValue OPTIC_BLAST_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue WIDE_BLAST_DAMAGE;
	public static final ModConfigSpec.DoubleValue WIDE_BLAST_RANGE;
	public static final ModConfigSpec.DoubleValue WIDE_BLAST_COOLDOWN;
	public static final ModConfigSpec.IntValue WIDE_BLAST_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue UNCONTROLLED_DAMAGE;
	public static final ModConfigSpec.DoubleValue UNCONTROLLED_RANGE;
	/**
	 * Whole seconds under beamFireSeconds, default 5, range 0 to 60. The neighbouring beam entries
	 * are also stored under beam keys: beamTerrainRadius, beamBlockDropChance and
	 * beamMaxBlockBlastResistance.
	 */
	public static final ModConfigSpec.IntValue OPTIC_FIRE_SECONDS;
	public static final ModConfigSpec.DoubleValue OPTIC_TERRAIN_RADIUS;
	public static final ModConfigSpec.DoubleValue OPTIC_BLOCK_DROP_CHANCE;
	/**
	 * Key beamMaxBlockBlastResistance, default 50, range 0 to 3,600,000.
	 */
	public static final ModConfigSpec.DoubleValue OPTIC_MAX_BLOCK_RESISTANCE;

	// ---------------------------------------------------------------------- Binary

	public static final HeroStats BINARY;
	/**
	 * Key flySpeed, default 0.10, range 0.01 to 1.0. MAGNETO (0.06), STORM (0.08), the Scarlet
	 * Witch section (0.05) and TORCH (0.09) each define their own flySpeed with the same bounds in
	 * their own sections.
	 */
	public static final ModConfigSpec.DoubleValue BINARY_FLY_SPEED;
	public static final ModConfigSpec.DoubleValue PHOTON_BLAST_DAMAGE;
	public static final ModConfigSpec.DoubleValue PHOTON_BLAST_RANGE;
	public static final ModConfigSpec.DoubleValue PHOTON_BLAST_TERRAIN_RADIUS;
	public static final ModConfigSpec.IntValue PHOTON_BLAST_DURATION_TICKS;
	public static final ModConfigSpec.IntValue PHOTON_FIRE_SECONDS;
	public static final ModConfigSpec.DoubleValue PHOTON_BLAST_COOLDOWN;
	/**
	 * Ticks under binaryModeDurationTicks, default 300 (15 seconds), with a floor of 20.
	 */
	public static final ModConfigSpec.IntValue BINARY_MODE_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue BINARY_MODE_AURA_DAMAGE;
	public static final ModConfigSpec.DoubleValue BINARY_MODE_AURA_RADIUS;
	public static final ModConfigSpec.DoubleValue BINARY_MODE_COOLDOWN;
	/**
	 * Key cosmicDashSpeed, default 3, range 0 to 10.
	 */
	public static final ModConfigSpec.DoubleValue COSMIC_DASH_SPEED;
	public static final ModConfigSpec.DoubleValue COSMIC_DASH_DAMAGE;
	public static final ModConfigSpec.DoubleValue COSMIC_DASH_COOLDOWN;

	// --------------------------------------------------------------------- Hulk

	public static final HeroStats BANNER;

	/**
	 * Defined in the gammaMutationBruceBanner section just before the banner subsection opens, not
	 * inside it, under lastStandHulkOutCooldownSeconds. Default 180, range up to 36000.
	 */
	public static final ModConfigSpec.DoubleValue LAST_STAND_COOLDOWN;

	/**
	 * Built before BANNER in the static block, so it comes first in ALL_HERO_STATS even though
	 * BANNER is declared first in this class.
	 */
	public static final HeroStats HULK;
	public static final ModConfigSpec.DoubleValue HULK_OUT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue THUNDERCLAP_RANGE;
	public static final ModConfigSpec.DoubleValue THUNDERCLAP_DAMAGE;
	public static final ModConfigSpec.DoubleValue THUNDERCLAP_COOLDOWN;
	/**
	 * Integer key hulkSmashWaveLength, default 10, range 1 to 32.
	 */
	public static final ModConfigSpec.IntValue HULK_SMASH_LENGTH;
	public static final ModConfigSpec.DoubleValue HULK_SMASH_DAMAGE;
	public static final ModConfigSpec.DoubleValue HULK_SMASH_COOLDOWN;
	public static final ModConfigSpec.DoubleValue GAMMA_LEAP_HORIZONTAL;
	public static final ModConfigSpec.DoubleValue GAMMA_LEAP_VERTICAL;
	/** Vertical boost when he leaps from a standstill. */
	public static final ModConfigSpec.DoubleValue GAMMA_LEAP_STANDING_VERTICAL;
	/**
	 * Counted in ticks under gammaLeapCooldownTicks, default 20 (one second), range 0 to 1200.
	 * Other Hulk cooldowns are in seconds.
	 */
	public static final ModConfigSpec.IntValue GAMMA_LEAP_COOLDOWN_TICKS;
	public static final ModConfigSpec.DoubleValue GAMMA_LANDING_RADIUS;
	public static final ModConfigSpec.DoubleValue GAMMA_LANDING_DAMAGE;
	/**
	 * Key gammaLandingMaxDamageMultiplier, default 1.5, range 0 to 100. It is paired with
	 * gammaLandingBaseDamage, default 131.
	 */
	public static final ModConfigSpec.DoubleValue GAMMA_LANDING_DAMAGE_MULTIPLIER;

	// The Rage Bar
	public static final ModConfigSpec.DoubleValue RAGE_PER_HEART;
	/**
	 * Key ragePerMeleeHit, default 1. Its neighbours are ragePerHeartLost (3) and ragePerImpact
	 * (5), all in the range 0 to 100.
	 */
	public static final ModConfigSpec.DoubleValue RAGE_PER_HIT;
	public static final ModConfigSpec.DoubleValue RAGE_PER_IMPACT;
	/**
	 * Ticks under rageDecayDelayTicks, default 120 (6 seconds). RAGE_DECAY_PER_SECOND uses
	 * seconds, default 4.
	 */
	public static final ModConfigSpec.IntValue RAGE_DECAY_DELAY_TICKS;
	public static final ModConfigSpec.DoubleValue RAGE_DECAY_PER_SECOND;
	public static final ModConfigSpec.DoubleValue RAGE_DAMAGE_BONUS;
	/**
	 * Defined with define and a boolean default, so the entry holds true or false under
	 * fullRageForcesHulkOut.
	 */
	public static final ModConfigSpec.BooleanValue RAGE_FORCES_HULK_OUT;
	/**
	 * Key rageMaxStrengthLevel, default 4, range 0 to 10, narrower than the 0 to 255 range of
	 * HeroStats' strengthLevel.
	 */
	public static final ModConfigSpec.IntValue RAGE_MAX_STRENGTH_LEVEL;
	/**
	 * Key rageMaxCooldownReduction, default 0.5. The upper bound is 0.95, so the spec holds it
	 * below 1.
	 */
	public static final ModConfigSpec.DoubleValue RAGE_COOLDOWN_REDUCTION;
	/**
	 * Key rageMaxExtraScale, default 0.2, range 0 to 2. It is a separate entry from the
	 * generic.scale modifier in HULK's extraAttributes.
	 */
	public static final ModConfigSpec.DoubleValue HULK_RAGE_GROWTH;
	// Rampage
	public static final ModConfigSpec.BooleanValue HULK_RAMPAGE;
	/**
	 * The four hardness tiers default to 0.6, 3, 10 and 49, ascending from calm to unstoppable.
	 * Each is checked only against its own 0 to 100 range.
	 */
	public static final ModConfigSpec.DoubleValue HULK_RAMPAGE_CALM_HARDNESS;
	public static final ModConfigSpec.DoubleValue HULK_RAMPAGE_ANGRY_HARDNESS;
	public static final ModConfigSpec.DoubleValue HULK_RAMPAGE_FURIOUS_HARDNESS;
	public static final ModConfigSpec.DoubleValue HULK_RAMPAGE_UNSTOPPABLE_HARDNESS;
	/**
	 * The default thresholds, 25 for angry and 60 for furious, are integers in the range 0 to 100.
	 * Each is bounded on its own, so their order comes from the defaults alone.
	 */
	public static final ModConfigSpec.IntValue HULK_RAMPAGE_ANGRY_RAGE;
	public static final ModConfigSpec.IntValue HULK_RAMPAGE_FURIOUS_RAGE;
	/**
	 * Key rampageMaxBlocksPerTick, default 200. The lower bound of 1 keeps it at one block or
	 * more.
	 */
	public static final ModConfigSpec.IntValue HULK_RAMPAGE_BLOCKS_PER_TICK;
	public static final ModConfigSpec.DoubleValue HULK_RAMPAGE_DROP_CHANCE;
	public static final ModConfigSpec.DoubleValue HULK_CRATER_MAX_RADIUS;
	/**
	 * Key rampageThunderclapFlungBlocks, default 24, range 0 to 128. HULK_CRATER_MAX_RADIUS
	 * (rampageCraterMaxRadius) defaults to 6 with a range of 0 to 16.
	 */
	public static final ModConfigSpec.IntValue HULK_THUNDERCLAP_FLUNG_BLOCKS;

	// -------------------------------------------------------------------- Magneto

	public static final HeroStats MAGNETO;
	public static final ModConfigSpec.DoubleValue MAGNETO_FLY_SPEED;
	public static final ModConfigSpec.DoubleValue GRIP_RANGE;
	/**
	 * Ticks under magneticGripHoldTicks, default 120, range 1 to 1200.
	 */
	public static final ModConfigSpec.IntValue GRIP_HOLD_TICKS;
	public static final ModConfigSpec.DoubleValue GRIP_THROW_SPEED;
	public static final ModConfigSpec.DoubleValue GRIP_THROW_DAMAGE;
	public static final ModConfigSpec.DoubleValue GRIP_COOLDOWN;
	public static final ModConfigSpec.DoubleValue CRUSH_RANGE;
	public static final ModConfigSpec.DoubleValue CRUSH_BASE_DAMAGE;
	/**
	 * Key magneticCrushDamagePerArmorPoint, default 8.2. It sits beside magneticCrushBaseDamage,
	 * default 41.
	 */
	public static final ModConfigSpec.DoubleValue CRUSH_PER_ARMOR_DAMAGE;
	public static final ModConfigSpec.DoubleValue CRUSH_COOLDOWN;
	/**
	 * These SWARM_ fields live in magnetismErikLehnsherr under weaponSwarm keys. SWARM_SIZE and
	 * the other SWARM_ fields further down belong to squirrelPowersDoreenGreen.
	 */
	public static final ModConfigSpec.IntValue SWARM_DURATION_TICKS;
	public static final ModConfigSpec.DoubleValue SWARM_COOLDOWN;
	/**
	 * Key weaponSwarmMaxWeapons, default 4, range 1 to 9.
	 */
	public static final ModConfigSpec.IntValue SWARM_MAX_WEAPONS;
	/**
	 * Key metalLiftMaxBlocks, default 48, range 1 to 512. It is paired with metalLiftHoldTicks,
	 * default 300, floor 20.
	 */
	public static final ModConfigSpec.IntValue LIFT_MAX_BLOCKS;
	public static final ModConfigSpec.IntValue LIFT_HOLD_TICKS;
	public static final ModConfigSpec.DoubleValue LIFT_THROW_SPEED;
	public static final ModConfigSpec.DoubleValue MAGNETIC_SHIELD_RADIUS;
	/**
	 * Key magneticShieldExhaustionPerDeflection, default 0.3, range 0 to 40.
	 */
	public static final ModConfigSpec.DoubleValue MAGNETIC_SHIELD_EXHAUSTION;

	// ----------------------------------------------------------------- Storm

	public static final HeroStats STORM;
	public static final ModConfigSpec.DoubleValue STORM_FLY_SPEED;
	public static final ModConfigSpec.DoubleValue LIGHTNING_RANGE;
	public static final ModConfigSpec.DoubleValue LIGHTNING_DAMAGE;
	public static final ModConfigSpec.DoubleValue LIGHTNING_RADIUS;
	/**
	 * Integer key lightningStrikeChainTargets, default 2, range 0 to 16.
	 */
	public static final ModConfigSpec.IntValue LIGHTNING_CHAIN_TARGETS;
	public static final ModConfigSpec.DoubleValue LIGHTNING_COOLDOWN;
	/**
	 * Key lightningStrikeStormCooldownSeconds, default 3, half of LIGHTNING_COOLDOWN's default of
	 * 6. The two are stored separately.
	 */
	public static final ModConfigSpec.DoubleValue LIGHTNING_STORM_COOLDOWN;
	public static final ModConfigSpec.DoubleValue GALE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue WEATHER_MINOR_COOLDOWN;
	public static final ModConfigSpec.DoubleValue WEATHER_MAJOR_COOLDOWN;
	public static final ModConfigSpec.DoubleValue WEATHER_TORNADO_COOLDOWN;
	/**
	 * Whole seconds under weatherTornadoSeconds, default 30, range 1 to 600.
	 */
	public static final ModConfigSpec.IntValue WEATHER_TORNADO_SECONDS;
	/**
	 * Key weatherClearRadius, default 512, range 0 to 4096.
	 */
	public static final ModConfigSpec.DoubleValue WEATHER_CLEAR_RADIUS;
	public static final ModConfigSpec.DoubleValue STORM_RAIN_DAMAGE_BONUS;
	/**
	 * Key forcedWeatherRadius, default 192. The range of 16 to 2048 keeps it at 16 or more.
	 * FORCED_WEATHER_SECONDS is an integer, default 300, range 10 to 36000.
	 */
	public static final ModConfigSpec.DoubleValue FORCED_WEATHER_RADIUS;
	public static final ModConfigSpec.IntValue FORCED_WEATHER_SECONDS;

	// ---------------------------------------------------------------------- Iceman

	public static final HeroStats ICEMAN;
	public static final ModConfigSpec.DoubleValue FREEZE_RANGE;
	public static final ModConfigSpec.DoubleValue FREEZE_DAMAGE;
	public static final ModConfigSpec.IntValue FREEZE_TICKS;
	public static final ModConfigSpec.DoubleValue FREEZE_COOLDOWN;
	/**
	 * Key shatterDamageMultiplier, default 1.5. The range starts at 1, so the spec holds it at 1
	 * or above.
	 */
	public static final ModConfigSpec.DoubleValue SHATTER_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue CRYOGENESIS_RADIUS;
	public static final ModConfigSpec.DoubleValue CRYOGENESIS_DAMAGE;
	public static final ModConfigSpec.IntValue CRYOGENESIS_TICKS;
	public static final ModConfigSpec.DoubleValue CRYOGENESIS_COOLDOWN;
	public static final ModConfigSpec.IntValue ICE_WALL_TICKS;
	public static final ModConfigSpec.DoubleValue ICE_WALL_COOLDOWN;
	public static final ModConfigSpec.IntValue ICE_SLIDE_TICKS;
	/**
	 * Key iceFormFireDamageMultiplier, default 1.5, range 1 to 10. COLOSSUS's
	 * steelFireDamageMultiplier instead defaults to 0.5 with a 0 floor.
	 */
	public static final ModConfigSpec.DoubleValue ICE_FORM_FIRE_MULTIPLIER;

	// ----------------------------------------------------------------------- Scarlet Witch

	public static final HeroStats SCARLET_WITCH;
	public static final ModConfigSpec.DoubleValue WANDA_FLY_SPEED;
	public static final ModConfigSpec.DoubleValue HEX_BOLT_RANGE;
	public static final ModConfigSpec.DoubleValue HEX_BOLT_DAMAGE;
	public static final ModConfigSpec.DoubleValue HEX_BOLT_COOLDOWN;
	/**
	 * Key hexEffects. It defaults to the seven names listed in its comment, and empty lists are
	 * allowed. Elements are only checked to be Strings, so the spec does not compare them with
	 * those seven names.
	 */
	public static final ModConfigSpec.ConfigValue<List<? extends String>> HEX_EFFECTS;
	public static final ModConfigSpec.DoubleValue TELEKINESIS_RANGE;
	/**
	 * Key telekinesisCooldownSeconds. Its default is 0, unlike the other Scarlet Witch cooldowns.
	 */
	public static final ModConfigSpec.DoubleValue TELEKINESIS_COOLDOWN;
	public static final ModConfigSpec.DoubleValue TELEKINESIS_THROW_SPEED;
	public static final ModConfigSpec.DoubleValue TELEKINESIS_THROW_DAMAGE;
	/**
	 * Key telekinesisMaxBlocks. The default of 1 is also its floor, and the maximum is 64.
	 */
	public static final ModConfigSpec.IntValue TELEKINESIS_MAX_BLOCKS;
	public static final ModConfigSpec.IntValue TELEKINESIS_HOLD_TICKS;
	public static final ModConfigSpec.DoubleValue REALITY_WARP_RADIUS;
	/**
	 * Key realityWarpMaxTargets, default 8, range 1 to 64.
	 */
	public static final ModConfigSpec.IntValue REALITY_WARP_MAX_TARGETS;
	public static final ModConfigSpec.DoubleValue REALITY_WARP_COOLDOWN;
	public static final ModConfigSpec.DoubleValue HEX_FIELD_RADIUS;
	public static final ModConfigSpec.DoubleValue HEX_FIELD_CHANCE;
	/**
	 * Key probabilityDodgeCooldownSeconds, default 60, range up to 3600.
	 */
	public static final ModConfigSpec.DoubleValue PROBABILITY_DODGE_COOLDOWN;

	// ------------------------------------------------------------------- Colossus

	public static final HeroStats PIOTR;
	/** Colossus body while in steel form. */
	public static final HeroStats COLOSSUS;
	/**
	 * Defined after the steelForm subsection is popped. This and the rest of the Colossus ability
	 * entries therefore sit in organicSteelPiotrRasputin beside PIOTR's stats, here under
	 * steelFormOffCooldownSeconds.
	 */
	public static final ModConfigSpec.DoubleValue STEEL_FORM_COOLDOWN;
	/**
	 * Key ricochetDamageMultiplier, default 0.25, range 0 to 1.
	 */
	public static final ModConfigSpec.DoubleValue RICOCHET_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue STEEL_FIRE_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue FASTBALL_SPEED;
	public static final ModConfigSpec.DoubleValue FASTBALL_THROW_DAMAGE;
	/**
	 * Key fastballNextHitMultiplier, default 2. The floor of 1 keeps it from going below 1.
	 */
	public static final ModConfigSpec.DoubleValue FASTBALL_DAMAGE_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue FASTBALL_COOLDOWN;
	public static final ModConfigSpec.DoubleValue STEEL_CHARGE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue STEEL_CHARGE_DAMAGE;
	public static final ModConfigSpec.DoubleValue IRON_SLAM_DAMAGE;
	public static final ModConfigSpec.DoubleValue IRON_SLAM_COOLDOWN;
	/**
	 * Stored as bulwarkProjectileMultiplier, default 0.5, range 0 to 1.
	 */
	public static final ModConfigSpec.DoubleValue BULWARK_REDUCTION;

	// ---------------------------------------------------------------- Daredevil

	public static final HeroStats DAREDEVIL;
	/**
	 * Key radarRange, default 32, range 4 to 128. RADAR_DARK_RANGE uses the same bounds with
	 * default 48.
	 */
	public static final ModConfigSpec.DoubleValue RADAR_RANGE;
	public static final ModConfigSpec.DoubleValue DAREDEVIL_LEAP_MULTIPLIER;
	/** Horizontal multiplier for the sprint leap. */
	public static final ModConfigSpec.DoubleValue DAREDEVIL_LEAP_HORIZONTAL;
	/** Chance a sprint jump comes out as a flip. */
	public static final ModConfigSpec.DoubleValue DAREDEVIL_FLIP_CHANCE;
	public static final ModConfigSpec.DoubleValue RADAR_DARK_RANGE;
	public static final ModConfigSpec.DoubleValue DANGER_SENSE_CHANCE;
	public static final ModConfigSpec.DoubleValue BILLY_CLUB_DAMAGE;
	/**
	 * Stored as billyClubHits, default 3, range 1 to 16.
	 */
	public static final ModConfigSpec.IntValue BILLY_CLUB_BOUNCES;
	public static final ModConfigSpec.DoubleValue BILLY_CLUB_COOLDOWN;
	public static final ModConfigSpec.DoubleValue GRAPPLE_RANGE;
	public static final ModConfigSpec.DoubleValue GRAPPLE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue TAKEDOWN_DAMAGE;
	/**
	 * Ticks under takedownStunTicks, default 40, range 0 to 1200.
	 */
	public static final ModConfigSpec.IntValue TAKEDOWN_STUN_TICKS;
	public static final ModConfigSpec.DoubleValue TAKEDOWN_COOLDOWN;

	// ----------------------------------------------------------------- Kitty Pryde

	public static final HeroStats KITTY;
	/**
	 * Key phaseMeterSeconds, default 20, range 1 to 3600.
	 */
	public static final ModConfigSpec.DoubleValue PHASE_METER_SECONDS;
	public static final ModConfigSpec.DoubleValue PHASE_STRIKE_DAMAGE;
	public static final ModConfigSpec.DoubleValue PHASE_STRIKE_COOLDOWN;
	/**
	 * Ticks under phaseSinkTicks, default 60. PHASE_OTHERS_TICKS defaults to 160 with a range of 1
	 * to 6000.
	 */
	public static final ModConfigSpec.IntValue PHASE_SINK_TICKS;
	public static final ModConfigSpec.DoubleValue PHASE_SINK_COOLDOWN;
	public static final ModConfigSpec.IntValue PHASE_OTHERS_TICKS;
	public static final ModConfigSpec.DoubleValue PHASE_OTHERS_COOLDOWN;

	// --------------------------------------------------------------- Squirrel Girl

	public static final HeroStats SQUIRREL_GIRL;
	/**
	 * Key swarmSize, default 8, range 1 to 32.
	 */
	public static final ModConfigSpec.IntValue SWARM_SIZE;
	public static final ModConfigSpec.DoubleValue SWARM_RESPAWN_SECONDS;
	/**
	 * Key swarmSquirrelHealth, default 30, floor 1.
	 */
	public static final ModConfigSpec.DoubleValue SWARM_SQUIRREL_HEALTH;
	public static final ModConfigSpec.DoubleValue SWARM_BITE_DAMAGE;
	public static final ModConfigSpec.DoubleValue SWARM_CALL_COOLDOWN;
	public static final ModConfigSpec.DoubleValue SWARM_FORAGE_RANGE;
	public static final ModConfigSpec.DoubleValue SIC_EM_RANGE;
	public static final ModConfigSpec.DoubleValue SIC_EM_COOLDOWN;
	/**
	 * Ticks under squirrelPileTicks, default 60, range 1 to 1200.
	 */
	public static final ModConfigSpec.IntValue PILE_TICKS;
	/** Per bite. */
	public static final ModConfigSpec.DoubleValue PILE_BITE_DAMAGE;
	public static final ModConfigSpec.DoubleValue PILE_COOLDOWN;
	/** Ticks per point of block hardness. */
	public static final ModConfigSpec.DoubleValue GNAW_TICKS_PER_HARDNESS;
	public static final ModConfigSpec.IntValue GNAW_MAX_BLOCKS;
	/**
	 * Boolean key gnawDropsItems, default true. GNAW_MAX_BLOCKS defaults to 64 with a range of 1
	 * to 4096.
	 */
	public static final ModConfigSpec.BooleanValue GNAW_DROPS;
	public static final ModConfigSpec.DoubleValue TIPPY_BITE_DAMAGE;
	/**
	 * Whole seconds under tippyToeRespawnSeconds, default 60, range 1 to 3600, unlike
	 * swarmRespawnSeconds, which is a double.
	 */
	public static final ModConfigSpec.IntValue TIPPY_RESPAWN_SECONDS;

	// ------------------------------------------------------------------- Human Torch

	public static final HeroStats TORCH;
	public static final ModConfigSpec.DoubleValue TORCH_FLY_SPEED;
	/**
	 * Key flameOutCooldownSeconds, default 5.
	 */
	public static final ModConfigSpec.DoubleValue FLAME_OUT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue FIREBALL_DAMAGE;
	public static final ModConfigSpec.DoubleValue FIREBALL_COOLDOWN;
	public static final ModConfigSpec.DoubleValue FLAME_CAGE_RANGE;
	/**
	 * Ticks under flameCageTicks, default 80, while FLAME_CAGE_DAMAGE is stored per second as
	 * flameCageDamagePerSecond (default 17).
	 */
	public static final ModConfigSpec.IntValue FLAME_CAGE_TICKS;
	public static final ModConfigSpec.DoubleValue FLAME_CAGE_DAMAGE;
	public static final ModConfigSpec.DoubleValue FLAME_CAGE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue NOVA_RADIUS;
	public static final ModConfigSpec.DoubleValue NOVA_DAMAGE;
	public static final ModConfigSpec.DoubleValue NOVA_COOLDOWN;
	/**
	 * Key novaFlareBurnoutSeconds, default 10, range 0 to 600.
	 */
	public static final ModConfigSpec.DoubleValue NOVA_BURNOUT_SECONDS;

	// ------------------------------------------------------------------------- Sue

	public static final HeroStats SUE;
	public static final ModConfigSpec.DoubleValue VANISH_COOLDOWN;
	/**
	 * Ticks under forceFieldTicks, default 200, range 1 to 6000. BUBBLE_SECONDS is in seconds
	 * instead, default 10 with a floor of 0.5.
	 */
	public static final ModConfigSpec.IntValue FORCE_FIELD_TICKS;
	public static final ModConfigSpec.DoubleValue FORCE_FIELD_COOLDOWN;
	public static final ModConfigSpec.DoubleValue BUBBLE_SECONDS;
	public static final ModConfigSpec.DoubleValue BUBBLE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue BUBBLE_RADIUS;
	/**
	 * Key forceBubbleDamageTakenMultiplier, default 0.25, range 0 to 1.
	 */
	public static final ModConfigSpec.DoubleValue BUBBLE_DAMAGE_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue FORCE_BLAST_RANGE;
	public static final ModConfigSpec.DoubleValue FORCE_BLAST_DAMAGE;
	public static final ModConfigSpec.DoubleValue FORCE_BLAST_COOLDOWN;

	// -------------------------------------------------------------------------- Reed

	public static final HeroStats REED;
	public static final ModConfigSpec.DoubleValue STRETCH_PUNCH_RANGE;
	public static final ModConfigSpec.DoubleValue STRETCH_PUNCH_DAMAGE;
	public static final ModConfigSpec.DoubleValue STRETCH_PUNCH_COOLDOWN;
	public static final ModConfigSpec.DoubleValue STRETCH_HAMMER_RANGE;
	public static final ModConfigSpec.DoubleValue STRETCH_HAMMER_RADIUS;
	public static final ModConfigSpec.DoubleValue STRETCH_HAMMER_DAMAGE;
	public static final ModConfigSpec.DoubleValue STRETCH_HAMMER_COOLDOWN;
	public static final ModConfigSpec.DoubleValue STRETCH_SWEEP_RADIUS;
	public static final ModConfigSpec.DoubleValue STRETCH_SWEEP_DAMAGE;
	public static final ModConfigSpec.DoubleValue STRETCH_SWEEP_COOLDOWN;
	/**
	 * Key bounceMaxSpeed, default 1.4, range 0 to 10.
	 */
	public static final ModConfigSpec.DoubleValue BOUNCE_MAX_SPEED;
	public static final ModConfigSpec.DoubleValue SHAPE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue SLINGSHOT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue SLINGSHOT_SPEED;
	public static final ModConfigSpec.DoubleValue BALL_SECONDS;
	public static final ModConfigSpec.DoubleValue BALL_DAMAGE;
	public static final ModConfigSpec.DoubleValue POGO_BOUNCE;
	public static final ModConfigSpec.DoubleValue POGO_BOOST_BOUNCE;
	public static final ModConfigSpec.DoubleValue POGO_STOMP_DAMAGE;
	/**
	 * Integer key bridgeLength, default 8, range 2 to 32. BRIDGE_SECONDS defaults to 30 with a
	 * range of 1 to 600.
	 */
	public static final ModConfigSpec.IntValue BRIDGE_LENGTH;
	public static final ModConfigSpec.DoubleValue BRIDGE_SECONDS;
	/**
	 * Key stiltsStepHeight, default 1.5, range 0 to 5. It is separate from REED's own
	 * bonusStepHeight, which defaults to 0.5.
	 */
	public static final ModConfigSpec.DoubleValue STILTS_STEP_HEIGHT;
	public static final ModConfigSpec.DoubleValue STILTS_SPEED_BONUS;
	/**
	 * Key boatSpeed, default 0.4, range 0.05 to 2.
	 */
	public static final ModConfigSpec.DoubleValue BOAT_SPEED;

	// ------------------------------------------------------------------- Ben Grimm

	public static final HeroStats THING;
	/**
	 * Key rockPlatingMax, default 40. THING's extraAttributes also default generic.max_absorption
	 * to 40. They are separate entries, so changing one leaves the other as it is.
	 */
	public static final ModConfigSpec.DoubleValue ROCK_PLATING_MAX;
	public static final ModConfigSpec.DoubleValue ROCK_PLATING_REGEN;
	/**
	 * Whole seconds under rockPlatingRegenDelaySeconds, default 5, range 0 to 600.
	 */
	public static final ModConfigSpec.IntValue ROCK_PLATING_DELAY_SECONDS;
	/**
	 * Stored as thirdPunchDamageMultiplier, default 2, floor 1.
	 */
	public static final ModConfigSpec.DoubleValue COMBO_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue CLOBBER_DAMAGE;
	public static final ModConfigSpec.DoubleValue CRATER_DAMAGE;
	public static final ModConfigSpec.DoubleValue CLOBBER_COOLDOWN;
	public static final ModConfigSpec.DoubleValue WRESTLE_DAMAGE;
	public static final ModConfigSpec.DoubleValue WRESTLE_COOLDOWN;
	public static final ModConfigSpec.IntValue TOSS_MAX_BLOCKS;
	public static final ModConfigSpec.DoubleValue TOSS_THROW_SPEED;
	public static final ModConfigSpec.DoubleValue TOSS_DAMAGE;
	public static final ModConfigSpec.DoubleValue TOSS_COOLDOWN;
	/**
	 * Key braceDamageTakenMultiplier, default 0.3, range 0 to 1.
	 */
	public static final ModConfigSpec.DoubleValue BRACE_DAMAGE_MULTIPLIER;
	/** Super Jump: Ben's own launch. */
	public static final ModConfigSpec.DoubleValue THING_LEAP_HORIZONTAL;
	public static final ModConfigSpec.DoubleValue THING_LEAP_VERTICAL;
	public static final ModConfigSpec.DoubleValue THING_LEAP_STANDING_VERTICAL;
	/**
	 * Ticks under superJumpCooldownTicks, default 20, range 0 to 1200.
	 */
	public static final ModConfigSpec.IntValue THING_LEAP_COOLDOWN_TICKS;

	// -------------------------------------------------------------------- Gambit

	public static final HeroStats GAMBIT;
	public static final ModConfigSpec.DoubleValue KINETIC_DAMAGE;
	public static final ModConfigSpec.DoubleValue KINETIC_RADIUS;
	public static final ModConfigSpec.DoubleValue KINETIC_IMPACT_DAMAGE;
	/**
	 * Key thrownWeaponDamageMultiplier, default 1.5, range 0 to 100.
	 */
	public static final ModConfigSpec.DoubleValue KINETIC_WEAPON_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue KINETIC_THROW_SPEED;
	public static final ModConfigSpec.DoubleValue KINETIC_THROW_COOLDOWN;
	/**
	 * Key phantomCardMultiplier, default 0.6, range 0 to 10.
	 */
	public static final ModConfigSpec.DoubleValue PHANTOM_CARD_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue CARD_RADIUS_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue HEAVY_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue EXPLOSIVE_MULTIPLIER;
	/**
	 * Boolean key kineticBlockDamage, default true.
	 */
	public static final ModConfigSpec.BooleanValue KINETIC_BLOCK_DAMAGE;
	/** Durability a returning item loses per throw. */
	public static final ModConfigSpec.IntValue RETURN_DURABILITY_COST;
	/**
	 * Key cardFanCount, default 5, range 1 to 16. CARD_FAN_SPREAD is stored in degrees, default
	 * 30, range 0 to 180.
	 */
	public static final ModConfigSpec.IntValue CARD_FAN_COUNT;
	public static final ModConfigSpec.DoubleValue CARD_FAN_SPREAD;
	public static final ModConfigSpec.DoubleValue CARD_FAN_COOLDOWN;
	public static final ModConfigSpec.DoubleValue CHARGE_TOUCH_RANGE;
	/**
	 * Ticks under chargeTouchFuseTicks, default 50, range 1 to 1200.
	 */
	public static final ModConfigSpec.IntValue CHARGE_TOUCH_FUSE_TICKS;
	public static final ModConfigSpec.DoubleValue CHARGE_TOUCH_DAMAGE;
	public static final ModConfigSpec.DoubleValue CHARGE_TOUCH_RADIUS;
	public static final ModConfigSpec.DoubleValue CHARGE_TOUCH_COOLDOWN;
	public static final ModConfigSpec.DoubleValue VAULT_HORIZONTAL;
	public static final ModConfigSpec.DoubleValue VAULT_VERTICAL;
	/**
	 * Key boVaultStaffMultiplier, default 1.4. The floor of 1 keeps it from going below 1.
	 */
	public static final ModConfigSpec.DoubleValue VAULT_STAFF_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue VAULT_SLAM_DAMAGE;
	public static final ModConfigSpec.DoubleValue VAULT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue FULL_HOUSE_RANGE;
	/**
	 * Key fullHouseTargets, default 5, range 1 to 16.
	 */
	public static final ModConfigSpec.IntValue FULL_HOUSE_TARGETS;
	public static final ModConfigSpec.DoubleValue FULL_HOUSE_DAMAGE;
	public static final ModConfigSpec.DoubleValue FULL_HOUSE_COOLDOWN;
	// Charged Ammo
	public static final ModConfigSpec.DoubleValue CHARGED_AMMO_RADIUS;
	public static final ModConfigSpec.DoubleValue CHARGED_AMMO_DAMAGE;
	public static final ModConfigSpec.DoubleValue CHARGED_AMMO_EXHAUSTION;
	/**
	 * Key chargeGunProjectiles. Its default is false; the other two Gambit booleans default to
	 * true.
	 */
	public static final ModConfigSpec.BooleanValue CHARGE_GUN_PROJECTILES;
	public static final ModConfigSpec.BooleanValue CAJUN_CHARM;

	// ---------------------------------------------------------------------- Rogue

	public static final HeroStats ROGUE;
	/**
	 * Key memorySlots. The default of 3 equals the maximum, so the file can only lower it, down to
	 * 1.
	 */
	public static final ModConfigSpec.IntValue MEMORY_SLOTS;
	public static final ModConfigSpec.DoubleValue MEMORY_SECONDS;
	/**
	 * Key bossMemorySeconds, default 60, against memorySeconds' 180. Both range from 1 to 36000.
	 */
	public static final ModConfigSpec.DoubleValue BOSS_MEMORY_SECONDS;
	public static final ModConfigSpec.DoubleValue MEMORY_DAMAGE_MULTIPLIER;
	/**
	 * Key memoryCooldownMultiplier, default 1, range 0 to 100.
	 */
	public static final ModConfigSpec.DoubleValue MEMORY_COOLDOWN_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue DRAIN_DAMAGE;
	public static final ModConfigSpec.DoubleValue DRAIN_HEAL;
	/**
	 * Ticks under drainWeakenTicks, default 100, range 0 to 6000.
	 */
	public static final ModConfigSpec.IntValue DRAIN_WEAKEN_TICKS;
	public static final ModConfigSpec.DoubleValue INVOLUNTARY_DRAIN_DAMAGE;
	public static final ModConfigSpec.DoubleValue SIPHON_RANGE;
	public static final ModConfigSpec.DoubleValue SIPHON_DAMAGE;
	public static final ModConfigSpec.DoubleValue SIPHON_COOLDOWN;
	/**
	 * Boolean key absorbPlayers, default true.
	 */
	public static final ModConfigSpec.BooleanValue ABSORB_PLAYERS;
	public static final ModConfigSpec.DoubleValue BORROW_SECONDS;
	public static final ModConfigSpec.DoubleValue VICTIM_SHUTDOWN_SECONDS;
	public static final ModConfigSpec.BooleanValue PETRIFY_MOBS;

	// --------------------------------------------------------------------- Jubilee

	public static final HeroStats JUBILEE;
	public static final ModConfigSpec.DoubleValue PAFF_DAMAGE;
	public static final ModConfigSpec.DoubleValue PAFF_SPEED;
	public static final ModConfigSpec.DoubleValue PAFF_COOLDOWN;
	/**
	 * Key fireworkVolleyRockets, default 5, range 1 to 32.
	 */
	public static final ModConfigSpec.IntValue VOLLEY_ROCKETS;
	public static final ModConfigSpec.DoubleValue VOLLEY_DAMAGE;
	public static final ModConfigSpec.DoubleValue VOLLEY_RANGE;
	public static final ModConfigSpec.DoubleValue VOLLEY_COOLDOWN;
	public static final ModConfigSpec.DoubleValue FLASHBANG_RADIUS;
	/**
	 * Ticks under flashbangTicks, default 80, range 1 to 1200.
	 */
	public static final ModConfigSpec.IntValue FLASHBANG_TICKS;
	public static final ModConfigSpec.DoubleValue FLASHBANG_DAMAGE;
	public static final ModConfigSpec.DoubleValue FLASHBANG_COOLDOWN;
	public static final ModConfigSpec.DoubleValue PYRO_JUMP_VERTICAL;
	public static final ModConfigSpec.DoubleValue PYRO_JUMP_HORIZONTAL;
	/** Flight duration of the rocket Pyro Jump fires while gliding. */
	public static final ModConfigSpec.IntValue PYRO_JUMP_ELYTRA_FLIGHT;
	public static final ModConfigSpec.DoubleValue PYRO_JUMP_COOLDOWN;
	/**
	 * Key grandFinaleRockets, default 16, range 1 to 128. FINALE_TICKS defaults to 80.
	 */
	public static final ModConfigSpec.IntValue FINALE_ROCKETS;
	public static final ModConfigSpec.DoubleValue FINALE_RADIUS;
	public static final ModConfigSpec.DoubleValue FINALE_DAMAGE;
	public static final ModConfigSpec.IntValue FINALE_TICKS;
	public static final ModConfigSpec.DoubleValue FINALE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue ELYTRA_BOOST_MULTIPLIER;
	/**
	 * Key lightShowLightLevel, default 12. The upper bound of 15 matches the game's highest light
	 * level.
	 */
	public static final ModConfigSpec.IntValue LIGHT_SHOW_LEVEL;

	// ------------------------------------------------------------------ Viltrumite

	/** Only used when the Viltrumite mod is installed. */
	public static final HeroStats VILTRUMITE;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_BASE_DAMAGE;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_DAMAGE_REDUCTION;
	/**
	 * Key damageIgnoreThreshold, default 2, range 0 to 10000.
	 */
	public static final ModConfigSpec.DoubleValue VILTRUMITE_DAMAGE_IGNORE;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_HEAL_FACTOR;
	/**
	 * Key maxFlightSpeed, default 6, range 0.5 to 50. VILTRUMITE_THROTTLE defaults to 0.012 with a
	 * range of 0.001 to 1.
	 */
	public static final ModConfigSpec.DoubleValue VILTRUMITE_MAX_FLIGHT_SPEED;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_THROTTLE;
	/**
	 * Boolean key serumOnly, default true.
	 */
	public static final ModConfigSpec.BooleanValue VILTRUMITE_SYRINGE_ONLY;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_TAKEOFF_BREAKS_BLOCKS;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_HUMANS_BLEED;
	/**
	 * A percent on a 0 to 100 scale, default 85, like damageReductionPercent (55) and the borrowed
	 * Rogue entry (35). Chances and multipliers elsewhere use 0 to 1 fractions instead.
	 */
	public static final ModConfigSpec.DoubleValue VILTRUMITE_NPC_MAX_REDUCTION;
	/**
	 * Integer key npcBloodSampleDrops, default 3, range 0 to 64.
	 */
	public static final ModConfigSpec.IntValue VILTRUMITE_NPC_BLOOD_DROPS;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_NPC_DAMAGE_MULTIPLIER;
	/**
	 * Key npcPerHitCap, default 35. The floor is 1, not 0.
	 */
	public static final ModConfigSpec.DoubleValue VILTRUMITE_NPC_PER_HIT_CAP;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_NPC_SQUAD_HEALTH;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_NPC_CONQUEST_HEALTH;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_NPC_ONLY_PLAYER_DAMAGE;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_NPC_PICKUP;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_NPC_BREAK_BLOCK_ENTITIES;
	/**
	 * Built with defineEnum, default TAGGED. The spec accepts only the three NpcBlockBreaking
	 * constants for this entry.
	 */
	public static final ModConfigSpec.EnumValue<NpcBlockBreaking> VILTRUMITE_NPC_BLOCK_BREAKING;

	// Viltrumite invasions
	public static final ModConfigSpec.BooleanValue VILTRUMITE_INVASION_NEEDS_DRAGON;
	/**
	 * A free-form string entry under randomInvasionsNeedAdvancement. Only its type is checked.
	 */
	public static final ModConfigSpec.ConfigValue<String> VILTRUMITE_INVASION_ADVANCEMENT;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_SUIT;
	/**
	 * String keys suitSkin (default skin_omniman_1) and suitCape (default red), with no check
	 * beyond the type.
	 */
	public static final ModConfigSpec.ConfigValue<String> VILTRUMITE_SUIT_SKIN;
	public static final ModConfigSpec.ConfigValue<String> VILTRUMITE_SUIT_CAPE;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_ANIMATIONS;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_CAPTAIN_MARVEL_FLIGHT;

	// Viltrumite powers borrowed by Rogue
	public static final ModConfigSpec.DoubleValue VILTRUMITE_ROGUE_BASE_DAMAGE;
	/**
	 * Lives in the nested viltrumite.rogue section, together with the other three VILTRUMITE_ROGUE
	 * entries.
	 */
	public static final ModConfigSpec.DoubleValue VILTRUMITE_ROGUE_DAMAGE_REDUCTION;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_ROGUE_DASH_DAMAGE;
	public static final ModConfigSpec.DoubleValue VILTRUMITE_ROGUE_DASH_COOLDOWN;

	// Safeguards against the Viltrumite mod
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_FLIGHT;
	/**
	 * The six guard flags sit in the nested viltrumite.safeguards section, and all of them default
	 * to true.
	 */
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_TELEPORTS;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_DAMAGE;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_EFFECTS;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_VISUALS;
	public static final ModConfigSpec.BooleanValue VILTRUMITE_GUARD_PERFORMANCE;

	// X-Genes
	public static final ModConfigSpec.DoubleValue X_GENES_HYDRA_BASE_CHANCE;
	/**
	 * The three X-Genes chances live in a top-level xGenes section, each on a 0 to 1 scale, with
	 * defaults 0.25, 0.10 and 0.04.
	 */
	public static final ModConfigSpec.DoubleValue X_GENES_HYDRA_OUTPOST_CHANCE;
	public static final ModConfigSpec.DoubleValue X_GENES_WITCH_CHANCE;

	static {
		// One builder collects every entry. push(name) opens a section and pop() closes the newest
		// one, so a key's full path is its section chain plus its name, e.g.
		// spiderPowersPeterParker.bonusHealth.
		var builder = new ModConfigSpec.Builder();

		// Each power section follows the same pattern: push, build the HeroStats, define the
		// ability entries, pop. A missing pop would nest every later section inside this one.
		builder.push("spiderPowersPeterParker");
		// The first HeroStats this block builds, so it is element 0 of ALL_HERO_STATS. Its two
		// strings become the default of this section's extraAttributes list.
		SPIDER_POWERS = new HeroStats(builder, 10.0, 8.0, 0.5, 0.5, 0.04, 0.0, 2, List.of(
			"apothic_attributes:dodge_chance;0.16;ADD_VALUE",
			"sinew:air_speed;0.02;ADD_VALUE"
		));
		builder.pop();

		builder.push("weaponXLogan");
		// Positional stats: health 16, armor 12, knockback 0.2, step 0.5, speed 0.02, unarmed
		// damage 21, strength 1.
		WEAPON_X_LOGAN = new HeroStats(builder, 16.0, 12.0, 0.2, 0.5, 0.02, 21.0, 1, List.of(
			"apothic_attributes:healing_received;0.6;ADD_VALUE",
			"apothic_attributes:crit_damage;0.4;ADD_VALUE"
		));
		LOGAN_CLAW_DAMAGE = builder.defineInRange("clawAttackBaseDamage", 22.0, 0, 10000);
		
		// One downed time and stand-up health per revive, in order.
		double[] loganDowned = {5, 8};
		double[] loganHealth = {0.4, 0.2};
		// For i = 0 it defines revive1DownedSeconds (5) and revive1StandHealthFraction (0.4); for
		// i = 1 it defines revive2 with 8 and 0.2. The loop takes its length from loganDowned but
		// also indexes loganHealth, so a shorter loganHealth would throw
		// ArrayIndexOutOfBoundsException and static initialization would fail.
		for (int i = 0; i < loganDowned.length; i++) { 
			WOLVERINE_DOWNED_SECONDS.add(builder.defineInRange("revive" + (i + 1) + "DownedSeconds", loganDowned[i], 0, 600)); 
			WOLVERINE_STAND_HEALTH.add(builder.defineInRange("revive" + (i + 1) + "StandHealthFraction", loganHealth[i], 0.01, 1)); 
		}
		builder.pop();

		builder.push("superSoldierSteveRogers");
		// The two extra modifiers use the ADD_VALUE operation, adding 0.3 and 0.2 to their
		// attributes.
		SUPER_SOLDIER = new HeroStats(builder, 30.0, 12.0, 0.5, 0.0, 0.0, 42.0, 1, List.of(
			"apothic_attributes:healing_received;0.3;ADD_VALUE",
			"minecraft:generic.knockback_resistance;0.2;ADD_VALUE"
		));
		SUPER_SOLDIER_JUMP_MULTIPLIER = builder.defineInRange("crouchJumpMultiplier", 3.0, 1, 20);
		SHIELD_CHARGE_DAMAGE = builder.defineInRange("shieldChargeDamage", 79.0, 0, 10000);
		SHIELD_CHARGE_SHIELD_MULTIPLIER = builder.defineInRange("shieldChargeShieldMultiplier", 1.5, 1, 100);
		SHIELD_CHARGE_SPEED = builder.defineInRange("shieldChargeSpeed", 1.8, 0, 10);
		SHIELD_CHARGE_COOLDOWN = builder.defineInRange("shieldChargeCooldownSeconds", 8.0, 0, 600);
		RALLY_RADIUS = builder.defineInRange("rallyRadius", 12.0, 0, 64);
		RALLY_DURATION_TICKS = builder.defineInRange("rallyDurationTicks", 200, 0, 12000);
		RALLY_COOLDOWN = builder.defineInRange("rallyCooldownSeconds", 45.0, 0, 600);
		builder.pop();

		builder.push("heartShapedHerbTchalla");
		// Same stat line as SUPER_SOLDIER except strength 2 instead of 1, with different extra
		// modifiers.
		PANTHER = new HeroStats(builder, 30.0, 12.0, 0.5, 0.0, 0.0, 42.0, 2, List.of(
			"apothic_attributes:crit_chance;0.08;ADD_VALUE",
			"apothic_attributes:crit_damage;0.3;ADD_VALUE"
		));
		POUNCE_DAMAGE = builder.defineInRange("pounceDamage", 83.0, 0, 10000);
		POUNCE_COOLDOWN = builder.defineInRange("pounceCooldownSeconds", 6.0, 0, 600);
		CLAW_SWIPE_DAMAGE = builder.defineInRange("clawSwipeDamage", 111.0, 0, 10000);
		CLAW_SWIPE_COOLDOWN = builder.defineInRange("clawSwipeCooldownSeconds", 4.0, 0, 600);
		CLAW_BLEED_TICKS = builder.defineInRange("clawSwipeBleedTicks", 100, 0, 1200);
		ANCESTRAL_PLANE_COOLDOWN = builder.defineInRange("ancestralPlaneCooldownSeconds", 600.0, 0, 36000);
		ARROW_DEFLECT_CHANCE = builder.defineInRange("arrowDeflectChance", 0.6, 0, 1);
		SENSES_RADIUS = builder.defineInRange("heightenedSensesRadius", 24.0, 0, 128);
		builder.pop();

		builder.push("weaponXWadeWilson");
		// Positional stats: health 30, armor 10, knockback 0.3, no step or speed bonus, unarmed
		// damage 28, strength 1.
		DEADPOOL = new HeroStats(builder, 30.0, 10.0, 0.3, 0.0, 0.0, 28.0, 1, List.of(
			"apothic_attributes:healing_received;0.4;ADD_VALUE",
			"apothic_attributes:crit_damage;0.4;ADD_VALUE"
		));
		DEADPOOL_REGEN_PERCENT_PER_SECOND = builder.defineInRange("regenPercentOfMaxHealthPerSecond", 0.04, 0, 1);
		UNLOAD_SHOTS = builder.defineInRange("unloadShots", 8, 1, 64);
		UNLOAD_DAMAGE = builder.defineInRange("unloadDamagePerShot", 20.0, 0, 10000);
		UNLOAD_RANGE = builder.defineInRange("unloadRange", 24.0, 1, 128);
		UNLOAD_COOLDOWN = builder.defineInRange("unloadCooldownSeconds", 6.0, 0, 600);
		DEADPOOL_GUN_BONUS = builder.defineInRange("gunDamageBonus", 0.25, 0, 10);
		GRENADE_DAMAGE = builder.defineInRange("grenadeDamage", 68.0, 0, 10000);
		GRENADE_RADIUS = builder.defineInRange("grenadeRadius", 3.5, 0.5, 16);
		GRENADE_FUMBLE_CHANCE = builder.defineInRange("grenadeFumbleChance", 0.08, 0, 1);
		GRENADE_FUMBLE_SELF_DAMAGE = builder.defineInRange("grenadeFumbleSelfDamage", 10.5, 0, 10000);
		GRENADE_COOLDOWN = builder.defineInRange("grenadeCooldownSeconds", 8.0, 0, 600);
		RETCON_SECONDS = builder.defineInRange("retconSeconds", 5, 1, 30);
		RETCON_HEAL_CAP = builder.defineInRange("retconHealCap", 6.0, 0, 1000);
		RETCON_COOLDOWN = builder.defineInRange("retconCooldownSeconds", 20.0, 0, 600);
		SMASH_CUT_COOLDOWN = builder.defineInRange("smashCutCooldownSeconds", 300.0, 0, 6000);
		PAUSE_MENU_RADIUS = builder.defineInRange("pauseMenuRadius", 8.0, 1, 64);
		PAUSE_MENU_SECONDS = builder.defineInRange("pauseMenuSeconds", 3.0, 0.5, 60);
		PAUSE_MENU_COOLDOWN = builder.defineInRange("pauseMenuCooldownSeconds", 30.0, 0, 600);
		RAGE_QUIT_RADIUS = builder.defineInRange("rageQuitRadius", 6.0, 1, 32);
		RAGE_QUIT_DAMAGE = builder.defineInRange("rageQuitDamage", 51.0, 0, 10000);
		RAGE_QUIT_KNOCKBACK = builder.defineInRange("rageQuitKnockback", 2.0, 0, 10);
		RAGE_QUIT_CRACK_SECONDS = builder.defineInRange("rageQuitCrackSeconds", 4.0, 0.5, 30);
		RAGE_QUIT_COOLDOWN = builder.defineInRange("rageQuitCooldownSeconds", 20.0, 0, 600);
		READ_THE_SCRIPT_WINDOW = builder.defineInRange("readTheScriptWindowSeconds", 10.0, 0, 120);
		READ_THE_SCRIPT_COOLDOWN = builder.defineInRange("readTheScriptCooldownSeconds", 8.0, 0, 600);
		NARRATION_COOLDOWN = builder.defineInRange("narrationCooldownSeconds", 8.0, 0, 600);
		NARRATION_RANGE = builder.defineInRange("narrationRange", 16.0, 0, 128);
		double[] deadpoolDowned = {3, 5, 8};
		double[] deadpoolHealth = {0.5, 0.3, 0.15};
		// Same loop as for weaponXLogan, over three revives: revive1 (3 s, 0.5), revive2 (5 s,
		// 0.3) and revive3 (8 s, 0.15). deadpoolHealth must stay at least as long as
		// deadpoolDowned, or static initialization throws.
		for (int i = 0; i < deadpoolDowned.length; i++) { 
			DEADPOOL_DOWNED_SECONDS.add(builder.defineInRange("revive" + (i + 1) + "DownedSeconds", deadpoolDowned[i], 0, 600)); 
			DEADPOOL_STAND_HEALTH.add(builder.defineInRange("revive" + (i + 1) + "StandHealthFraction", deadpoolHealth[i], 0.01, 1)); 
		}
		// These four entries are defined after the loop, so they follow the revive keys within
		// weaponXWadeWilson.
		HEALING_FACTOR_STACK_DECAY_SECONDS = builder.defineInRange("reviveStackDecaySeconds", 180.0, 1, 86400);
		HEALING_FACTOR_REGEN_PAUSE_SECONDS = builder.defineInRange("regenPauseAfterReviveSeconds", 5.0, 0, 600);
		HEALING_FACTOR_SNAP_SECONDS = builder.defineInRange("snapReformSeconds", 10.0, 0, 600);
		HEALING_FACTOR_NAH_TIMEOUT_SECONDS = builder.defineInRange("nahButtonTimeoutSeconds", 30.0, 1, 600);
		builder.pop();

		builder.push("superSpeedPietroMaximoff");
		// Uses a single extra modifier and strength 0.
		QUICKSILVER = new HeroStats(builder, 20.0, 8.0, 0.2, 0.0, 0.0, 14.0, 0, List.of(
			"apothic_attributes:dodge_chance;0.16;ADD_VALUE"
		));
		SPEED_FORCE_MAX_RATE = builder.defineInRange("speedForceMaxRate", 10.0, 1.0, 20);
		SPEED_FORCE_START_RATE = builder.defineInRange("speedForceStartRate", 2.0, 1.0, 20);
		SPEED_FORCE_STEP = builder.defineInRange("speedForceScrollStep", 0.5, 0.05, 5);
		SPEED_FORCE_EXHAUSTION_PER_RATE = builder.defineInRange("speedForceExhaustionPerRatePerTick", 0.02, 0, 10);
		BULLET_TIME_RADIUS = builder.defineInRange("bulletTimeRadius", 64.0, 1, 160);
		BULLET_TIME_RATE = builder.defineInRange("bulletTimeRate", 0.1, 0.05, 1);
		BULLET_TIME_DURATION_TICKS = builder.defineInRange("bulletTimeDurationTicks", 240, 20, 12000);
		BULLET_TIME_COOLDOWN = builder.defineInRange("bulletTimeCooldownSeconds", 60.0, 0, 600);
		SONIC_BOOM_DAMAGE = builder.defineInRange("sonicBoomDamageAtMinRate", 30.0, 0, 10000);
		SONIC_BOOM_RADIUS = builder.defineInRange("sonicBoomRadius", 5.0, 0, 32);
		SONIC_BOOM_MIN_RATE = builder.defineInRange("sonicBoomMinimumRate", 3.0, 1.0, 20);
		SONIC_BOOM_COOLDOWN = builder.defineInRange("sonicBoomCooldownSeconds", 6.0, 0, 600);
		builder.pop();

		builder.push("opticBlastsScottSummers");
		// The unarmed damage default is 2.8, far below the other values in the section's stat
		// line.
		CYCLOPS = new HeroStats(builder, 20.0, 8.0, 0.2, 0.0, 0.0, 2.8, 0, List.of(
			"apothic_attributes:crit_chance;0.12;ADD_VALUE",
			"apothic_attributes:armor_pierce;10.0;ADD_VALUE"
		));
		OPTIC_BLAST_DAMAGE = builder.defineInRange("opticBlastDamagePerHit", 112.0, 0, 10000);
		OPTIC_BLAST_DURATION_TICKS = builder.defineInRange("opticBlastDurationTicks", 20, 1, 200);
		OPTIC_BLAST_RANGE = builder.defineInRange("opticBlastRange", 64.0, 1, 256);
		OPTIC_BLAST_COOLDOWN = builder.defineInRange("opticBlastCooldownSeconds", 2.0, 0, 600);
		WIDE_BLAST_DAMAGE = builder.defineInRange("wideBlastDamagePerHit", 90.0, 0, 10000);
		WIDE_BLAST_RANGE = builder.defineInRange("wideBlastRange", 18.0, 1, 64);
		WIDE_BLAST_COOLDOWN = builder.defineInRange("wideBlastCooldownSeconds", 4.0, 0, 600);
		WIDE_BLAST_DURATION_TICKS = builder.defineInRange("wideBlastDurationTicks", 14, 1, 200);
		UNCONTROLLED_DAMAGE = builder.defineInRange("uncontrolledBeamDamagePerHit", 60.0, 0, 10000);
		UNCONTROLLED_RANGE = builder.defineInRange("uncontrolledBeamRange", 40.0, 1, 256);
		OPTIC_FIRE_SECONDS = builder.defineInRange("beamFireSeconds", 5, 0, 60);
		OPTIC_TERRAIN_RADIUS = builder.defineInRange("beamTerrainRadius", 1.5, 0, 8);
		OPTIC_BLOCK_DROP_CHANCE = builder.defineInRange("beamBlockDropChance", 0.1, 0, 1);
		OPTIC_MAX_BLOCK_RESISTANCE = builder.defineInRange("beamMaxBlockBlastResistance", 50.0, 0, 3_600_000);
		builder.pop();

		builder.push("binaryCarolDanvers");
		// Positional stats: health 60, armor 20, knockback 3, unarmed damage 126, strength 2.
		BINARY = new HeroStats(builder, 60.0, 20.0, 3.0, 0.0, 0.0, 126.0, 2, List.of(
			"apothic_attributes:armor_pierce;32.0;ADD_VALUE",
			"apothic_attributes:crit_damage;0.6;ADD_VALUE"
		));
		BINARY_FLY_SPEED = builder.defineInRange("flySpeed", 0.10, 0.01, 1.0);
		PHOTON_BLAST_DAMAGE = builder.defineInRange("photonBlastDamagePerHit", 90.0, 0, 10000);
		PHOTON_BLAST_RANGE = builder.defineInRange("photonBlastRange", 64.0, 1, 256);
		PHOTON_BLAST_TERRAIN_RADIUS = builder.defineInRange("photonBlastTerrainRadius", 2.5, 0, 10);
		PHOTON_BLAST_DURATION_TICKS = builder.defineInRange("photonBlastDurationTicks", 24, 1, 200);
		PHOTON_FIRE_SECONDS = builder.defineInRange("photonBlastFireSeconds", 8, 0, 60);
		PHOTON_BLAST_COOLDOWN = builder.defineInRange("photonBlastCooldownSeconds", 2.0, 0, 600);
		BINARY_MODE_DURATION_TICKS = builder.defineInRange("binaryModeDurationTicks", 300, 20, 12000);
		BINARY_MODE_AURA_DAMAGE = builder.defineInRange("binaryModeAuraDamage", 38.0, 0, 10000);
		BINARY_MODE_AURA_RADIUS = builder.defineInRange("binaryModeAuraRadius", 6.0, 0, 32);
		BINARY_MODE_COOLDOWN = builder.defineInRange("binaryModeCooldownSeconds", 120.0, 0, 3600);
		COSMIC_DASH_SPEED = builder.defineInRange("cosmicDashSpeed", 3.0, 0, 10);
		COSMIC_DASH_DAMAGE = builder.defineInRange("cosmicDashDamage", 90.0, 0, 10000);
		COSMIC_DASH_COOLDOWN = builder.defineInRange("cosmicDashCooldownSeconds", 5.0, 0, 600);
		builder.pop();

		builder.push("gammaMutationBruceBanner");
		// Under the game's modifier operations, generic.scale with 0.5 ADD_MULTIPLIED_BASE adds
		// half the base scale (1.0 becomes 1.5). The ADD_VALUE entries add their amounts directly.
		HULK = new HeroStats(builder, 85.0, 22.0, 4.0, 1.0, 0.0, 115.0, 0, List.of(
			"minecraft:generic.scale;0.5;ADD_MULTIPLIED_BASE",
			"minecraft:generic.knockback_resistance;1.0;ADD_VALUE",
			"apothic_attributes:healing_received;0.5;ADD_VALUE",
			"minecraft:player.entity_interaction_range;1.0;ADD_VALUE",
			"minecraft:generic.safe_fall_distance;40.0;ADD_VALUE"
		));
		HULK_OUT_COOLDOWN = builder.defineInRange("hulkOutCooldownSeconds", 3.0, 0, 600);
		THUNDERCLAP_RANGE = builder.defineInRange("thunderclapRange", 12.0, 1, 64);
		THUNDERCLAP_DAMAGE = builder.defineInRange("thunderclapDamage", 131.0, 0, 10000);
		THUNDERCLAP_COOLDOWN = builder.defineInRange("thunderclapCooldownSeconds", 10.0, 0, 600);
		HULK_SMASH_LENGTH = builder.defineInRange("hulkSmashWaveLength", 10, 1, 32);
		HULK_SMASH_DAMAGE = builder.defineInRange("hulkSmashDamage", 105.0, 0, 10000);
		HULK_SMASH_COOLDOWN = builder.defineInRange("hulkSmashCooldownSeconds", 4.0, 0, 600);
		GAMMA_LEAP_HORIZONTAL = builder.defineInRange("gammaLeapHorizontal", 1.8, 0, 10);
		GAMMA_LEAP_VERTICAL = builder.defineInRange("gammaLeapVertical", 1.6, 0, 10);
		GAMMA_LEAP_STANDING_VERTICAL = builder.defineInRange("gammaLeapStandingVertical", 2.6, 0, 10);
		GAMMA_LEAP_COOLDOWN_TICKS = builder.defineInRange("gammaLeapCooldownTicks", 20, 0, 1200);
		GAMMA_LANDING_RADIUS = builder.defineInRange("gammaLandingRadius", 5.0, 0, 32);
		GAMMA_LANDING_DAMAGE = builder.defineInRange("gammaLandingBaseDamage", 131.0, 0, 10000);
		GAMMA_LANDING_DAMAGE_MULTIPLIER = builder.defineInRange("gammaLandingMaxDamageMultiplier", 1.5, 0, 100);
		RAGE_PER_HEART = builder.defineInRange("ragePerHeartLost", 3.0, 0, 100);
		RAGE_PER_HIT = builder.defineInRange("ragePerMeleeHit", 1.0, 0, 100);
		RAGE_PER_IMPACT = builder.defineInRange("ragePerImpact", 5.0, 0, 100);
		RAGE_DECAY_DELAY_TICKS = builder.defineInRange("rageDecayDelayTicks", 120, 0, 12000);
		RAGE_DECAY_PER_SECOND = builder.defineInRange("rageDecayPerSecond", 4.0, 0, 100);
		RAGE_DAMAGE_BONUS = builder.defineInRange("rageMaxDamageBonus", 0.4, 0, 10);
		RAGE_FORCES_HULK_OUT = builder.define("fullRageForcesHulkOut", true);
		RAGE_MAX_STRENGTH_LEVEL = builder.defineInRange("rageMaxStrengthLevel", 4, 0, 10);
		RAGE_COOLDOWN_REDUCTION = builder.defineInRange("rageMaxCooldownReduction", 0.5, 0, 0.95);
		HULK_RAGE_GROWTH = builder.defineInRange("rageMaxExtraScale", 0.2, 0, 2);
		HULK_RAMPAGE = builder.define("rampageBreaksTerrain", true);
		HULK_RAMPAGE_CALM_HARDNESS = builder.defineInRange("rampageCalmMaxHardness", 0.6, 0, 100);
		HULK_RAMPAGE_ANGRY_HARDNESS = builder.defineInRange("rampageAngryMaxHardness", 3.0, 0, 100);
		HULK_RAMPAGE_FURIOUS_HARDNESS = builder.defineInRange("rampageFuriousMaxHardness", 10.0, 0, 100);
		HULK_RAMPAGE_UNSTOPPABLE_HARDNESS = builder.defineInRange("rampageUnstoppableMaxHardness", 49.0, 0, 100);
		HULK_RAMPAGE_ANGRY_RAGE = builder.defineInRange("rampageAngryRage", 25, 0, 100);
		HULK_RAMPAGE_FURIOUS_RAGE = builder.defineInRange("rampageFuriousRage", 60, 0, 100);
		HULK_RAMPAGE_BLOCKS_PER_TICK = builder.defineInRange("rampageMaxBlocksPerTick", 200, 1, 2000);
		HULK_RAMPAGE_DROP_CHANCE = builder.defineInRange("rampageBlockDropChance", 0.15, 0, 1);
		HULK_CRATER_MAX_RADIUS = builder.defineInRange("rampageCraterMaxRadius", 6.0, 0, 16);
		HULK_THUNDERCLAP_FLUNG_BLOCKS = builder.defineInRange("rampageThunderclapFlungBlocks", 24, 0, 128);
		// Defined while gammaMutationBruceBanner is still the open section, right before the
		// nested banner section is pushed.
		LAST_STAND_COOLDOWN = builder.defineInRange("lastStandHulkOutCooldownSeconds", 180.0, 0, 36000);

		// The nested section is required: BANNER's HeroStats uses the same key names as HULK's,
		// and defining them in the same section would collide.
		builder.push("banner");
		// Uses the shorthand constructor: bonusHealth 4, every other stat 0, empty
		// extraAttributes.
		BANNER = new HeroStats(builder, 4.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0);
		builder.pop();

		// The second pop closes gammaMutationBruceBanner itself; the first closed banner.
		builder.pop();

		builder.push("magnetismErikLehnsherr");
		// Positional stats: health 40, armor 16, knockback 0.5, unarmed damage 7, strength 0.
		MAGNETO = new HeroStats(builder, 40.0, 16.0, 0.5, 0.0, 0.0, 7.0, 0, List.of(
			"apothic_attributes:armor_pierce;16.0;ADD_VALUE",
			"minecraft:generic.knockback_resistance;0.5;ADD_VALUE"
		));
		MAGNETO_FLY_SPEED = builder.defineInRange("flySpeed", 0.06, 0.01, 1.0);
		GRIP_RANGE = builder.defineInRange("magneticGripMetalRange", 24.0, 1, 64);
		GRIP_HOLD_TICKS = builder.defineInRange("magneticGripHoldTicks", 120, 1, 1200);
		GRIP_THROW_SPEED = builder.defineInRange("magneticGripThrowSpeed", 2.5, 0, 10);
		GRIP_THROW_DAMAGE = builder.defineInRange("magneticGripThrowDamage", 82.0, 0, 10000);
		GRIP_COOLDOWN = builder.defineInRange("magneticGripCooldownSeconds", 6.0, 0, 600);
		CRUSH_RANGE = builder.defineInRange("magneticCrushRange", 24.0, 1, 64);
		CRUSH_BASE_DAMAGE = builder.defineInRange("magneticCrushBaseDamage", 41.0, 0, 10000);
		CRUSH_PER_ARMOR_DAMAGE = builder.defineInRange("magneticCrushDamagePerArmorPoint", 8.2, 0, 10000);
		CRUSH_COOLDOWN = builder.defineInRange("magneticCrushCooldownSeconds", 8.0, 0, 600);
		SWARM_DURATION_TICKS = builder.defineInRange("weaponSwarmDurationTicks", 400, 20, 12000);
		SWARM_COOLDOWN = builder.defineInRange("weaponSwarmCooldownSeconds", 25.0, 0, 600);
		SWARM_MAX_WEAPONS = builder.defineInRange("weaponSwarmMaxWeapons", 4, 1, 9);
		LIFT_MAX_BLOCKS = builder.defineInRange("metalLiftMaxBlocks", 48, 1, 512);
		LIFT_HOLD_TICKS = builder.defineInRange("metalLiftHoldTicks", 300, 20, 6000);
		LIFT_THROW_SPEED = builder.defineInRange("metalLiftThrowSpeed", 1.6, 0, 10);
		MAGNETIC_SHIELD_RADIUS = builder.defineInRange("magneticShieldRadius", 5.0, 0, 32);
		MAGNETIC_SHIELD_EXHAUSTION = builder.defineInRange("magneticShieldExhaustionPerDeflection", 0.3, 0, 40);
		builder.pop();

		builder.push("weatherManipulationOroroMunroe");
		// Positional stats: health 30, armor 12, knockback 0.3, unarmed damage 4.2; it adds a 20
		// safe fall distance.
		STORM = new HeroStats(builder, 30.0, 12.0, 0.3, 0.0, 0.0, 4.2, 0, List.of(
			"apothic_attributes:dodge_chance;0.08;ADD_VALUE",
			"minecraft:generic.safe_fall_distance;20.0;ADD_VALUE"
		));
		STORM_FLY_SPEED = builder.defineInRange("flySpeed", 0.08, 0.01, 1.0);
		LIGHTNING_RANGE = builder.defineInRange("lightningStrikeRange", 48.0, 1, 128);
		LIGHTNING_DAMAGE = builder.defineInRange("lightningStrikeDamage", 59.0, 0, 10000);
		LIGHTNING_RADIUS = builder.defineInRange("lightningStrikeRadius", 3.0, 0, 16);
		LIGHTNING_CHAIN_TARGETS = builder.defineInRange("lightningStrikeChainTargets", 2, 0, 16);
		LIGHTNING_COOLDOWN = builder.defineInRange("lightningStrikeCooldownSeconds", 6.0, 0, 600);
		LIGHTNING_STORM_COOLDOWN = builder.defineInRange("lightningStrikeStormCooldownSeconds", 3.0, 0, 600);
		GALE_COOLDOWN = builder.defineInRange("galeCooldownSeconds", 12.0, 0, 600);
		WEATHER_MINOR_COOLDOWN = builder.defineInRange("weatherMinorCooldownSeconds", 10.0, 0, 3600);
		WEATHER_MAJOR_COOLDOWN = builder.defineInRange("weatherMajorCooldownSeconds", 30.0, 0, 3600);
		WEATHER_TORNADO_COOLDOWN = builder.defineInRange("weatherTornadoCooldownSeconds", 90.0, 0, 3600);
		WEATHER_TORNADO_SECONDS = builder.defineInRange("weatherTornadoSeconds", 30, 1, 600);
		WEATHER_CLEAR_RADIUS = builder.defineInRange("weatherClearRadius", 512.0, 0, 4096);
		STORM_RAIN_DAMAGE_BONUS = builder.defineInRange("stormAuraRainDamageBonus", 0.2, 0, 10);
		FORCED_WEATHER_RADIUS = builder.defineInRange("forcedWeatherRadius", 192.0, 16, 2048);
		FORCED_WEATHER_SECONDS = builder.defineInRange("forcedWeatherSeconds", 300, 10, 36000);
		builder.pop();

		builder.push("cryokinesisBobbyDrake");
		// Positional stats include a step height of 1 and a movement speed of 0.02.
		ICEMAN = new HeroStats(builder, 24.0, 10.0, 0.2, 1.0, 0.02, 4.2, 0, List.of(
			"apothic_attributes:crit_damage;0.3;ADD_VALUE",
			"apothic_attributes:dodge_chance;0.06;ADD_VALUE"
		));
		FREEZE_RANGE = builder.defineInRange("freezeBlastRange", 14.0, 1, 64);
		FREEZE_DAMAGE = builder.defineInRange("freezeBlastDamage", 20.0, 0, 10000);
		FREEZE_TICKS = builder.defineInRange("freezeBlastFreezeTicks", 80, 1, 1200);
		FREEZE_COOLDOWN = builder.defineInRange("freezeBlastCooldownSeconds", 7.0, 0, 600);
		SHATTER_MULTIPLIER = builder.defineInRange("shatterDamageMultiplier", 1.5, 1, 100);
		CRYOGENESIS_RADIUS = builder.defineInRange("cryogenesisRadius", 6.0, 1, 32);
		CRYOGENESIS_DAMAGE = builder.defineInRange("cryogenesisDamage", 10.0, 0, 10000);
		CRYOGENESIS_TICKS = builder.defineInRange("cryogenesisFreezeTicks", 60, 1, 1200);
		CRYOGENESIS_COOLDOWN = builder.defineInRange("cryogenesisCooldownSeconds", 18.0, 0, 600);
		ICE_WALL_TICKS = builder.defineInRange("iceWallTicks", 160, 1, 12000);
		ICE_WALL_COOLDOWN = builder.defineInRange("iceWallCooldownSeconds", 10.0, 0, 600);
		ICE_SLIDE_TICKS = builder.defineInRange("iceSlideTicks", 100, 1, 12000);
		ICE_FORM_FIRE_MULTIPLIER = builder.defineInRange("iceFormFireDamageMultiplier", 1.5, 1, 10);
		builder.pop();

		builder.push("chaosMagicWandaMaximoff");
		SCARLET_WITCH = new HeroStats(builder, 30.0, 10.0, 0.2, 0.0, 0.0, 3.5, 0, List.of(
			"minecraft:generic.luck;3.0;ADD_VALUE",
			"apothic_attributes:dodge_chance;0.12;ADD_VALUE"
		));
		WANDA_FLY_SPEED = builder.defineInRange("flySpeed", 0.05, 0.01, 1.0);
		HEX_BOLT_RANGE = builder.defineInRange("hexBoltRange", 32.0, 1, 128);
		HEX_BOLT_DAMAGE = builder.defineInRange("hexBoltDamage", 27.0, 0, 10000);
		HEX_BOLT_COOLDOWN = builder.defineInRange("hexBoltCooldownSeconds", 1.0, 0, 600);
		// The comment attaches only to this list entry. The default list is the seven names, and
		// the validator only checks that each element is a String.
		HEX_EFFECTS = builder.comment("Hexes Hex Bolt can roll: jinxed, misfire, turned, pratfall, bad_luck, unravel, dazed.")
			.defineListAllowEmpty("hexEffects", List.of(
				"jinxed", "misfire", "turned", "pratfall", "bad_luck", "unravel", "dazed"
			), () -> "", entry -> entry instanceof String);
		TELEKINESIS_RANGE = builder.defineInRange("telekinesisRange", 12.0, 1, 64);
		TELEKINESIS_COOLDOWN = builder.defineInRange("telekinesisCooldownSeconds", 0.0, 0, 600);
		TELEKINESIS_THROW_SPEED = builder.defineInRange("telekinesisThrowSpeed", 2.0, 0, 10);
		TELEKINESIS_THROW_DAMAGE = builder.defineInRange("telekinesisThrowDamage", 27.0, 0, 10000);
		TELEKINESIS_MAX_BLOCKS = builder.defineInRange("telekinesisMaxBlocks", 1, 1, 64);
		TELEKINESIS_HOLD_TICKS = builder.defineInRange("telekinesisBlockHoldTicks", 300, 20, 6000);
		REALITY_WARP_RADIUS = builder.defineInRange("realityWarpRadius", 10.0, 1, 64);
		REALITY_WARP_MAX_TARGETS = builder.defineInRange("realityWarpMaxTargets", 8, 1, 64);
		REALITY_WARP_COOLDOWN = builder.defineInRange("realityWarpCooldownSeconds", 180.0, 0, 3600);
		HEX_FIELD_RADIUS = builder.defineInRange("hexFieldRadius", 6.0, 0, 32);
		HEX_FIELD_CHANCE = builder.defineInRange("hexFieldFizzleChance", 0.25, 0, 1);
		PROBABILITY_DODGE_COOLDOWN = builder.defineInRange("probabilityDodgeCooldownSeconds", 60.0, 0, 3600);
		builder.pop();

		builder.push("organicSteelPiotrRasputin");
		// PIOTR's stats sit directly in organicSteelPiotrRasputin, via the shorthand constructor.
		PIOTR = new HeroStats(builder, 10.0, 4.0, 0.3, 0.0, 0.0, 21.0, 0);

		// The nested steelForm section keeps COLOSSUS's eight keys apart from PIOTR's identical
		// key names.
		builder.push("steelForm");
		// By the game's ADD_MULTIPLIED_TOTAL rule, movement_speed at -0.2 scales the final value
		// by 0.8. generic.scale at 0.2 ADD_MULTIPLIED_BASE adds a fifth of the base.
		COLOSSUS = new HeroStats(builder, 60.0, 20.0, 2.0, 0.5, 0.0, 80.0, 0, List.of(
			"minecraft:generic.scale;0.2;ADD_MULTIPLIED_BASE",
			"minecraft:generic.armor_toughness;12.0;ADD_VALUE",
			"minecraft:generic.knockback_resistance;1.0;ADD_VALUE",
			"minecraft:generic.movement_speed;-0.2;ADD_MULTIPLIED_TOTAL",
			"minecraft:generic.safe_fall_distance;20.0;ADD_VALUE"
		));
		// Closes steelForm only; organicSteelPiotrRasputin stays open for the ability entries
		// below.
		builder.pop();

		// First entry after the nested section, under steelFormOffCooldownSeconds.
		STEEL_FORM_COOLDOWN = builder.defineInRange("steelFormOffCooldownSeconds", 2.0, 0, 600);
		RICOCHET_MULTIPLIER = builder.defineInRange("ricochetDamageMultiplier", 0.25, 0, 1);
		STEEL_FIRE_MULTIPLIER = builder.defineInRange("steelFireDamageMultiplier", 0.5, 0, 10);
		FASTBALL_SPEED = builder.defineInRange("fastballSpeed", 2.8, 0, 10);
		FASTBALL_THROW_DAMAGE = builder.defineInRange("fastballThrowDamage", 75.0, 0, 10000);
		FASTBALL_DAMAGE_MULTIPLIER = builder.defineInRange("fastballNextHitMultiplier", 2.0, 1, 100);
		FASTBALL_COOLDOWN = builder.defineInRange("fastballCooldownSeconds", 6.0, 0, 600);
		STEEL_CHARGE_COOLDOWN = builder.defineInRange("steelChargeCooldownSeconds", 8.0, 0, 600);
		STEEL_CHARGE_DAMAGE = builder.defineInRange("steelChargeDamage", 75.0, 0, 10000);
		IRON_SLAM_DAMAGE = builder.defineInRange("ironSlamDamage", 131.0, 0, 10000);
		IRON_SLAM_COOLDOWN = builder.defineInRange("ironSlamCooldownSeconds", 10.0, 0, 600);
		BULWARK_REDUCTION = builder.defineInRange("bulwarkProjectileMultiplier", 0.5, 0, 1);
		builder.pop();

		builder.push("radarSenseMattMurdock");
		// Positional stats: health 20, armor 8, knockback 0.3, unarmed damage 31, strength 1.
		DAREDEVIL = new HeroStats(builder, 20.0, 8.0, 0.3, 0.0, 0.0, 31.0, 1, List.of(
			"apothic_attributes:dodge_chance;0.12;ADD_VALUE",
			"minecraft:generic.safe_fall_distance;8.0;ADD_VALUE"
		));
		// Key crouchJumpMultiplier again, here default 1.9, range 1 to 20. It does not clash with
		// SUPER_SOLDIER_JUMP_MULTIPLIER because the sections differ.
		DAREDEVIL_LEAP_MULTIPLIER = builder.defineInRange("crouchJumpMultiplier", 1.9, 1, 20);
		DAREDEVIL_LEAP_HORIZONTAL = builder.defineInRange("sprintLeapHorizontalMultiplier", 1.4, 1, 10);
		DAREDEVIL_FLIP_CHANCE = builder.defineInRange("sprintJumpFlipChance", 0.45, 0, 1);
		RADAR_RANGE = builder.defineInRange("radarRange", 32.0, 4, 128);
		RADAR_DARK_RANGE = builder.defineInRange("radarDarkRange", 48.0, 4, 128);
		DANGER_SENSE_CHANCE = builder.defineInRange("dangerSenseDodgeChance", 0.2, 0, 1);
		BILLY_CLUB_DAMAGE = builder.defineInRange("billyClubDamage", 27.0, 0, 10000);
		BILLY_CLUB_BOUNCES = builder.defineInRange("billyClubHits", 3, 1, 16);
		BILLY_CLUB_COOLDOWN = builder.defineInRange("billyClubCooldownSeconds", 3.0, 0, 600);
		GRAPPLE_RANGE = builder.defineInRange("grappleRange", 32.0, 4, 128);
		GRAPPLE_COOLDOWN = builder.defineInRange("grappleCooldownSeconds", 4.0, 0, 600);
		TAKEDOWN_DAMAGE = builder.defineInRange("takedownDamage", 46.0, 0, 10000);
		TAKEDOWN_STUN_TICKS = builder.defineInRange("takedownStunTicks", 40, 0, 1200);
		TAKEDOWN_COOLDOWN = builder.defineInRange("takedownCooldownSeconds", 10.0, 0, 600);
		builder.pop();

		builder.push("phasingKittyPryde");
		// Uses the shorthand constructor: health 16, armor 4, no knockback, unarmed damage 4.2.
		KITTY = new HeroStats(builder, 16.0, 4.0, 0.0, 0.0, 0.0, 4.2, 0);
		PHASE_METER_SECONDS = builder.defineInRange("phaseMeterSeconds", 20.0, 1, 3600);
		PHASE_STRIKE_DAMAGE = builder.defineInRange("phaseStrikeDamage", 20.0, 0, 10000);
		PHASE_STRIKE_COOLDOWN = builder.defineInRange("phaseStrikeCooldownSeconds", 5.0, 0, 600);
		PHASE_SINK_TICKS = builder.defineInRange("phaseSinkTicks", 60, 1, 1200);
		PHASE_SINK_COOLDOWN = builder.defineInRange("phaseSinkCooldownSeconds", 12.0, 0, 600);
		PHASE_OTHERS_TICKS = builder.defineInRange("phaseOthersTicks", 160, 1, 6000);
		PHASE_OTHERS_COOLDOWN = builder.defineInRange("phaseOthersCooldownSeconds", 20.0, 0, 600);
		builder.pop();

		builder.push("squirrelPowersDoreenGreen");
		// Positional stats include a 0.5 step height and unarmed damage 21.
		SQUIRREL_GIRL = new HeroStats(builder, 14.0, 4.0, 0.2, 0.5, 0.0, 21.0, 0, List.of(
			"apothic_attributes:dodge_chance;0.08;ADD_VALUE",
			"minecraft:generic.safe_fall_distance;10.0;ADD_VALUE"
		));
		SWARM_SIZE = builder.defineInRange("swarmSize", 8, 1, 32);
		SWARM_RESPAWN_SECONDS = builder.defineInRange("swarmRespawnSeconds", 4.0, 0, 600);
		SWARM_SQUIRREL_HEALTH = builder.defineInRange("swarmSquirrelHealth", 30.0, 1, 10000);
		SWARM_BITE_DAMAGE = builder.defineInRange("swarmBiteDamage", 3.0, 0, 10000);
		SWARM_CALL_COOLDOWN = builder.defineInRange("callSwarmCooldownSeconds", 2.0, 0, 600);
		SWARM_FORAGE_RANGE = builder.defineInRange("forageRange", 16.0, 2, 64);
		SIC_EM_RANGE = builder.defineInRange("sicEmRange", 32.0, 4, 128);
		SIC_EM_COOLDOWN = builder.defineInRange("sicEmCooldownSeconds", 1.0, 0, 600);
		PILE_TICKS = builder.defineInRange("squirrelPileTicks", 60, 1, 1200);
		PILE_BITE_DAMAGE = builder.defineInRange("squirrelPileBiteDamage", 2.6, 0, 10000);
		PILE_COOLDOWN = builder.defineInRange("squirrelPileCooldownSeconds", 20.0, 0, 600);
		GNAW_TICKS_PER_HARDNESS = builder.defineInRange("gnawTicksPerHardness", 60.0, 1, 10000);
		GNAW_MAX_BLOCKS = builder.defineInRange("gnawMaxBlocks", 64, 1, 4096);
		GNAW_DROPS = builder.define("gnawDropsItems", true);
		TIPPY_BITE_DAMAGE = builder.defineInRange("tippyToeBiteDamage", 6.4, 0, 10000);
		TIPPY_RESPAWN_SECONDS = builder.defineInRange("tippyToeRespawnSeconds", 60, 1, 3600);
		builder.pop();

		builder.push("flameOnJohnnyStorm");
		// Uses the shorthand constructor with health 28, armor 10 and unarmed damage 5.6.
		TORCH = new HeroStats(builder, 28.0, 10.0, 0.3, 0.0, 0.0, 5.6, 0);
		TORCH_FLY_SPEED = builder.defineInRange("flySpeed", 0.09, 0.01, 1.0);
		FLAME_OUT_COOLDOWN = builder.defineInRange("flameOutCooldownSeconds", 5.0, 0, 600);
		FIREBALL_DAMAGE = builder.defineInRange("fireballDamage", 30.0, 0, 10000);
		FIREBALL_COOLDOWN = builder.defineInRange("fireballCooldownSeconds", 0.4, 0, 600);
		FLAME_CAGE_RANGE = builder.defineInRange("flameCageRange", 24.0, 2, 64);
		FLAME_CAGE_TICKS = builder.defineInRange("flameCageTicks", 80, 1, 1200);
		FLAME_CAGE_DAMAGE = builder.defineInRange("flameCageDamagePerSecond", 17.0, 0, 10000);
		FLAME_CAGE_COOLDOWN = builder.defineInRange("flameCageCooldownSeconds", 12.0, 0, 600);
		NOVA_RADIUS = builder.defineInRange("novaFlareRadius", 8.0, 1, 64);
		NOVA_DAMAGE = builder.defineInRange("novaFlareDamage", 74.0, 0, 10000);
		NOVA_COOLDOWN = builder.defineInRange("novaFlareCooldownSeconds", 30.0, 0, 600);
		NOVA_BURNOUT_SECONDS = builder.defineInRange("novaFlareBurnoutSeconds", 10.0, 0, 600);
		builder.pop();

		builder.push("invisibilitySueStorm");
		// Uses the shorthand constructor with health 28, armor 10 and unarmed damage 3.5.
		SUE = new HeroStats(builder, 28.0, 10.0, 0.2, 0.0, 0.0, 3.5, 0);
		VANISH_COOLDOWN = builder.defineInRange("vanishCooldownSeconds", 3.0, 0, 600);
		FORCE_FIELD_TICKS = builder.defineInRange("forceFieldTicks", 200, 1, 6000);
		FORCE_FIELD_COOLDOWN = builder.defineInRange("forceFieldCooldownSeconds", 12.0, 0, 600);
		BUBBLE_SECONDS = builder.defineInRange("forceBubbleSeconds", 10.0, 0.5, 600);
		BUBBLE_COOLDOWN = builder.defineInRange("forceBubbleCooldownSeconds", 15.0, 0, 600);
		BUBBLE_RADIUS = builder.defineInRange("forceBubbleRadius", 3.5, 1, 16);
		BUBBLE_DAMAGE_MULTIPLIER = builder.defineInRange("forceBubbleDamageTakenMultiplier", 0.25, 0, 1);
		FORCE_BLAST_RANGE = builder.defineInRange("forceBlastRange", 12.0, 2, 64);
		FORCE_BLAST_DAMAGE = builder.defineInRange("forceBlastDamage", 27.0, 0, 10000);
		FORCE_BLAST_COOLDOWN = builder.defineInRange("forceBlastCooldownSeconds", 5.0, 0, 600);
		builder.pop();

		builder.push("elasticityReedRichards");
		// Each extra modifier adds 3 to its interaction range through ADD_VALUE.
		REED = new HeroStats(builder, 26.0, 10.0, 0.3, 0.5, 0.0, 35.0, 0, List.of(
			"minecraft:player.entity_interaction_range;3.0;ADD_VALUE",
			"minecraft:player.block_interaction_range;3.0;ADD_VALUE"
		));
		STRETCH_PUNCH_RANGE = builder.defineInRange("stretchPunchRange", 10.0, 2, 64);
		STRETCH_PUNCH_DAMAGE = builder.defineInRange("stretchPunchDamage", 50.0, 0, 10000);
		STRETCH_PUNCH_COOLDOWN = builder.defineInRange("stretchPunchCooldownSeconds", 1.5, 0, 600);
		STRETCH_HAMMER_RANGE = builder.defineInRange("stretchHammerRange", 6.0, 2, 32);
		STRETCH_HAMMER_RADIUS = builder.defineInRange("stretchHammerRadius", 3.0, 0.5, 16);
		STRETCH_HAMMER_DAMAGE = builder.defineInRange("stretchHammerDamage", 66.0, 0, 10000);
		STRETCH_HAMMER_COOLDOWN = builder.defineInRange("stretchHammerCooldownSeconds", 10.0, 0, 600);
		STRETCH_SWEEP_RADIUS = builder.defineInRange("stretchSweepRadius", 6.0, 1, 32);
		STRETCH_SWEEP_DAMAGE = builder.defineInRange("stretchSweepDamage", 38.0, 0, 10000);
		STRETCH_SWEEP_COOLDOWN = builder.defineInRange("stretchSweepCooldownSeconds", 8.0, 0, 600);
		BOUNCE_MAX_SPEED = builder.defineInRange("bounceMaxSpeed", 1.4, 0, 10);
		SHAPE_COOLDOWN = builder.defineInRange("shapeShiftCooldownSeconds", 1.0, 0, 600);
		SLINGSHOT_COOLDOWN = builder.defineInRange("slingshotCooldownSeconds", 3.0, 0, 600);
		SLINGSHOT_SPEED = builder.defineInRange("slingshotSpeed", 2.6, 0.1, 10.0);
		BALL_SECONDS = builder.defineInRange("bouncyBallSeconds", 8.0, 0.5, 600.0);
		BALL_DAMAGE = builder.defineInRange("bouncyBallDamage", 16.0, 0, 10000);
		POGO_BOUNCE = builder.defineInRange("pogoBounce", 0.75, 0.1, 5.0);
		POGO_BOOST_BOUNCE = builder.defineInRange("pogoBoostBounce", 1.25, 0.1, 5.0);
		POGO_STOMP_DAMAGE = builder.defineInRange("pogoStompDamage", 25.0, 0, 10000);
		BRIDGE_LENGTH = builder.defineInRange("bridgeLength", 8, 2, 32);
		BRIDGE_SECONDS = builder.defineInRange("bridgeSeconds", 30.0, 1, 600);
		STILTS_STEP_HEIGHT = builder.defineInRange("stiltsStepHeight", 1.5, 0, 5.0);
		STILTS_SPEED_BONUS = builder.defineInRange("stiltsSpeedBonus", 0.25, 0, 5.0);
		BOAT_SPEED = builder.defineInRange("boatSpeed", 0.4, 0.05, 2.0);
		builder.pop();

		builder.push("rockHideBenGrimm");
		// Positional stats: health 60, armor 20, knockback 2, step 0.5, unarmed damage 80,
		// strength 1.
		THING = new HeroStats(builder, 60.0, 20.0, 2.0, 0.5, 0.0, 80.0, 1, List.of(
			"minecraft:generic.knockback_resistance;1.0;ADD_VALUE",
			"minecraft:generic.max_absorption;40.0;ADD_VALUE"
		));
		ROCK_PLATING_MAX = builder.defineInRange("rockPlatingMax", 40.0, 0, 10_000);
		ROCK_PLATING_REGEN = builder.defineInRange("rockPlatingRegenPerSecond", 2.0, 0, 1_000);
		ROCK_PLATING_DELAY_SECONDS = builder.defineInRange("rockPlatingRegenDelaySeconds", 5, 0, 600);
		COMBO_MULTIPLIER = builder.defineInRange("thirdPunchDamageMultiplier", 2.0, 1, 100);
		CLOBBER_DAMAGE = builder.defineInRange("clobberDamage", 188.0, 0, 10000);
		CRATER_DAMAGE = builder.defineInRange("landingCraterDamage", 38.0, 0, 10000);
		CLOBBER_COOLDOWN = builder.defineInRange("clobberCooldownSeconds", 8.0, 0, 600);
		WRESTLE_DAMAGE = builder.defineInRange("wrestleDamage", 150.0, 0, 10000);
		WRESTLE_COOLDOWN = builder.defineInRange("wrestleCooldownSeconds", 10.0, 0, 600);
		TOSS_MAX_BLOCKS = builder.defineInRange("ripAndTossMaxBlocks", 4, 1, 64);
		TOSS_THROW_SPEED = builder.defineInRange("ripAndTossThrowSpeed", 1.6, 0.1, 10.0);
		TOSS_DAMAGE = builder.defineInRange("ripAndTossDamage", 112.0, 0, 10000);
		TOSS_COOLDOWN = builder.defineInRange("ripAndTossCooldownSeconds", 6.0, 0, 600);
		BRACE_DAMAGE_MULTIPLIER = builder.defineInRange("braceDamageTakenMultiplier", 0.3, 0, 1);
		THING_LEAP_HORIZONTAL = builder.defineInRange("superJumpHorizontal", 1.6, 0, 10);
		THING_LEAP_VERTICAL = builder.defineInRange("superJumpVertical", 1.5, 0, 10);
		THING_LEAP_STANDING_VERTICAL = builder.defineInRange("superJumpStandingVertical", 2.3, 0, 10);
		THING_LEAP_COOLDOWN_TICKS = builder.defineInRange("superJumpCooldownTicks", 20, 0, 1200);
		builder.pop();

		builder.push("kineticChargeRemyLebeau");
		GAMBIT = new HeroStats(builder, 22.0, 8.0, 0.3, 0.0, 0.02, 14.0, 0, List.of(
			"minecraft:generic.safe_fall_distance;6.0;ADD_VALUE"
		));
		// Several Gambit entries carry a builder comment. Each comment applies only to the entry
		// defined right after it.
		KINETIC_DAMAGE = builder.comment("Damage at the center of a kinetic burst from a normal thrown item.")
			.defineInRange("kineticBurstDamage", 24.0, 0, 10000);
		KINETIC_RADIUS = builder.defineInRange("kineticBurstRadius", 2.5, 0.5, 16);
		KINETIC_IMPACT_DAMAGE = builder.defineInRange("kineticImpactDamage", 8.0, 0, 10000);
		KINETIC_WEAPON_MULTIPLIER = builder.comment("Thrown weapons add their attack damage times this to the impact.")
			.defineInRange("thrownWeaponDamageMultiplier", 1.5, 0, 100);
		KINETIC_THROW_SPEED = builder.defineInRange("throwSpeed", 2.0, 0.1, 10.0);
		KINETIC_THROW_COOLDOWN = builder.defineInRange("kineticThrowCooldownSeconds", 0.6, 0, 600);
		PHANTOM_CARD_MULTIPLIER = builder.comment("Damage and radius multiplier for the free card thrown with an empty hand.")
			.defineInRange("phantomCardMultiplier", 0.6, 0, 10);
		CARD_RADIUS_MULTIPLIER = builder.defineInRange("cardRadiusMultiplier", 0.7, 0, 10);
		HEAVY_MULTIPLIER = builder.defineInRange("heavyItemMultiplier", 1.5, 0, 10);
		EXPLOSIVE_MULTIPLIER = builder.defineInRange("explosiveItemMultiplier", 1.8, 0, 10);
		// Boolean entry, default true.
		KINETIC_BLOCK_DAMAGE = builder.comment("Kinetic bursts break blocks. The superpower griefing game rule must also be on.")
			.define("kineticBlockDamage", true);
		RETURN_DURABILITY_COST = builder.comment("Durability a returning item loses each time it is thrown.")
			.defineInRange("returnDurabilityCost", 4, 0, 1000);
		CARD_FAN_COUNT = builder.defineInRange("cardFanCount", 5, 1, 16);
		CARD_FAN_SPREAD = builder.defineInRange("cardFanSpreadDegrees", 30.0, 0, 180);
		CARD_FAN_COOLDOWN = builder.defineInRange("cardFanCooldownSeconds", 4.0, 0, 600);
		CHARGE_TOUCH_RANGE = builder.defineInRange("chargeTouchRange", 6.0, 1, 32);
		CHARGE_TOUCH_FUSE_TICKS = builder.defineInRange("chargeTouchFuseTicks", 50, 1, 1200);
		CHARGE_TOUCH_DAMAGE = builder.defineInRange("chargeTouchDamage", 40.0, 0, 10000);
		CHARGE_TOUCH_RADIUS = builder.defineInRange("chargeTouchRadius", 3.5, 0.5, 16);
		CHARGE_TOUCH_COOLDOWN = builder.defineInRange("chargeTouchCooldownSeconds", 6.0, 0, 600);
		VAULT_HORIZONTAL = builder.defineInRange("boVaultHorizontal", 1.4, 0, 10);
		VAULT_VERTICAL = builder.defineInRange("boVaultVertical", 0.9, 0, 10);
		VAULT_STAFF_MULTIPLIER = builder.comment("Vault boost while holding an item in the gambit/staffs tag.")
			.defineInRange("boVaultStaffMultiplier", 1.4, 1, 10);
		VAULT_SLAM_DAMAGE = builder.defineInRange("boVaultStaffSlamDamage", 20.0, 0, 10000);
		VAULT_COOLDOWN = builder.defineInRange("boVaultCooldownSeconds", 5.0, 0, 600);
		FULL_HOUSE_RANGE = builder.defineInRange("fullHouseRange", 32.0, 4, 128);
		FULL_HOUSE_TARGETS = builder.defineInRange("fullHouseTargets", 5, 1, 16);
		FULL_HOUSE_DAMAGE = builder.defineInRange("fullHouseDamage", 36.0, 0, 10000);
		FULL_HOUSE_COOLDOWN = builder.defineInRange("fullHouseCooldownSeconds", 20.0, 0, 600);
		CHARGED_AMMO_RADIUS = builder.defineInRange("chargedAmmoRadius", 2.0, 0.5, 16);
		CHARGED_AMMO_DAMAGE = builder.defineInRange("chargedAmmoDamage", 14.0, 0, 10000);
		CHARGED_AMMO_EXHAUSTION = builder.comment("Hunger exhaustion per charged projectile.")
			.defineInRange("chargedAmmoExhaustion", 0.6, 0, 40);
		CHARGE_GUN_PROJECTILES = builder.comment("Charged Ammo also charges Scorched Guns bullets.")
			.define("chargeGunProjectiles", false);
		CAJUN_CHARM = builder.comment("Gambit has Hero of the Village while injected.")
			.define("cajunCharm", true);
		builder.pop();

		builder.push("absorptionAnnaMarie");
		// Uses the shorthand constructor: health 40, armor 14, knockback 0.8, unarmed damage 28,
		// strength 1.
		ROGUE = new HeroStats(builder, 40.0, 14.0, 0.8, 0.0, 0.0, 28.0, 1);
		// Range 1 to 3 with default 3, the narrowest integer range in the class.
		MEMORY_SLOTS = builder.defineInRange("memorySlots", 3, 1, 3);
		MEMORY_SECONDS = builder.defineInRange("memorySeconds", 180.0, 1, 36000);
		BOSS_MEMORY_SECONDS = builder.defineInRange("bossMemorySeconds", 60.0, 1, 36000);
		MEMORY_DAMAGE_MULTIPLIER = builder.comment("Scales the damage of every absorbed ability.")
			.defineInRange("memoryDamageMultiplier", 1.0, 0, 100);
		MEMORY_COOLDOWN_MULTIPLIER = builder.comment("Scales the cooldown of every absorbed ability.")
			.defineInRange("memoryCooldownMultiplier", 1.0, 0, 100);
		DRAIN_DAMAGE = builder.defineInRange("drainDamage", 8.0, 0, 10000);
		DRAIN_HEAL = builder.defineInRange("drainHeal", 4.0, 0, 10000);
		DRAIN_WEAKEN_TICKS = builder.defineInRange("drainWeakenTicks", 100, 0, 6000);
		INVOLUNTARY_DRAIN_DAMAGE = builder.comment("Damage dealt to mobs that hit Rogue in melee while her gloves are off.")
			.defineInRange("involuntaryDrainDamage", 3.0, 0, 10000);
		SIPHON_RANGE = builder.defineInRange("siphonTouchRange", 4.0, 1, 16);
		SIPHON_DAMAGE = builder.defineInRange("siphonTouchDamage", 16.0, 0, 10000);
		SIPHON_COOLDOWN = builder.defineInRange("siphonTouchCooldownSeconds", 8.0, 0, 600);
		ABSORB_PLAYERS = builder.define("absorbPlayers", true);
		BORROW_SECONDS = builder.comment("How long Rogue keeps powers borrowed from another player.")
			.defineInRange("borrowSeconds", 60.0, 1, 36000);
		VICTIM_SHUTDOWN_SECONDS = builder.comment("How long an absorbed player's abilities stay on cooldown.")
			.defineInRange("victimShutdownSeconds", 15.0, 0, 600);
		PETRIFY_MOBS = builder.comment("Gorgon and Cockatrice memories turn non-boss mobs to stone (needs Ice and Fire).")
			.define("petrifyMobs", true);
		builder.pop();

		builder.push("pyrotechnicsJubilationLee");
		// Single extra modifier, 4 added to safe fall distance.
		JUBILEE = new HeroStats(builder, 18.0, 6.0, 0.2, 0.0, 0.02, 7.0, 0, List.of(
			"minecraft:generic.safe_fall_distance;4.0;ADD_VALUE"
		));
		PAFF_DAMAGE = builder.defineInRange("paffDamage", 14.0, 0, 10000);
		PAFF_SPEED = builder.defineInRange("paffSpeed", 2.2, 0.1, 10.0);
		PAFF_COOLDOWN = builder.defineInRange("paffCooldownSeconds", 0.5, 0, 600);
		VOLLEY_ROCKETS = builder.defineInRange("fireworkVolleyRockets", 5, 1, 32);
		VOLLEY_DAMAGE = builder.defineInRange("fireworkVolleyDamage", 18.0, 0, 10000);
		VOLLEY_RANGE = builder.defineInRange("fireworkVolleyRange", 32.0, 4, 128);
		VOLLEY_COOLDOWN = builder.defineInRange("fireworkVolleyCooldownSeconds", 6.0, 0, 600);
		FLASHBANG_RADIUS = builder.defineInRange("flashbangRadius", 8.0, 1, 64);
		FLASHBANG_TICKS = builder.defineInRange("flashbangTicks", 80, 1, 1200);
		FLASHBANG_DAMAGE = builder.defineInRange("flashbangDamage", 6.0, 0, 10000);
		FLASHBANG_COOLDOWN = builder.defineInRange("flashbangCooldownSeconds", 12.0, 0, 600);
		PYRO_JUMP_VERTICAL = builder.defineInRange("pyroJumpVertical", 1.2, 0, 10);
		PYRO_JUMP_HORIZONTAL = builder.defineInRange("pyroJumpHorizontal", 1.3, 0, 10);
		PYRO_JUMP_ELYTRA_FLIGHT = builder.comment("Flight duration of the rocket Pyro Jump fires while gliding.")
			.defineInRange("pyroJumpElytraFlight", 3, 1, 10);
		PYRO_JUMP_COOLDOWN = builder.defineInRange("pyroJumpCooldownSeconds", 4.0, 0, 600);
		FINALE_ROCKETS = builder.defineInRange("grandFinaleRockets", 16, 1, 128);
		FINALE_RADIUS = builder.defineInRange("grandFinaleRadius", 10.0, 2, 64);
		FINALE_DAMAGE = builder.defineInRange("grandFinaleDamage", 30.0, 0, 10000);
		FINALE_TICKS = builder.defineInRange("grandFinaleTicks", 80, 1, 1200);
		FINALE_COOLDOWN = builder.defineInRange("grandFinaleCooldownSeconds", 60.0, 0, 3600);
		ELYTRA_BOOST_MULTIPLIER = builder.comment("Firework rockets Jubilee boosts an elytra with last this much longer.")
			.defineInRange("elytraBoostMultiplier", 1.5, 1, 10);
		LIGHT_SHOW_LEVEL = builder.defineInRange("lightShowLightLevel", 12, 1, 15);
		builder.pop();

		// A comment placed before push annotates the section itself rather than an entry.
		builder.comment("Only used when the Viltrumite mod is installed.").push("viltrumite");
		// Positional stats: health 50, armor 16, knockback 2, step 0.5, speed 0, unarmed damage 0,
		// strength 1.
		VILTRUMITE = new HeroStats(builder, 50.0, 16.0, 2.0, 0.5, 0.0, 0.0, 1, List.of(
			"minecraft:generic.knockback_resistance;0.8;ADD_VALUE",
			"minecraft:generic.safe_fall_distance;100.0;ADD_VALUE"
		));
		VILTRUMITE_BASE_DAMAGE = builder.comment("Viltrumite base damage. Their abilities deal a multiple of it (Sonic Punch 200-500%, Sky Breaker 300-800%).")
			.defineInRange("baseDamage", 45.0, 0, 10000);
		VILTRUMITE_DAMAGE_REDUCTION = builder.comment("Percent of incoming damage ignored. The Viltrumite mod defaults to 97.")
			.defineInRange("damageReductionPercent", 55.0, 0, 100);
		VILTRUMITE_DAMAGE_IGNORE = builder.comment("Hits that deal less than this after reduction are ignored completely.")
			.defineInRange("damageIgnoreThreshold", 2.0, 0, 10000);
		VILTRUMITE_HEAL_FACTOR = builder.comment("Health healed every 2 seconds while hurt.")
			.defineInRange("healFactor", 2.0, 0, 10000);
		VILTRUMITE_MAX_FLIGHT_SPEED = builder.defineInRange("maxFlightSpeed", 6.0, 0.5, 50.0);
		VILTRUMITE_THROTTLE = builder.defineInRange("flightThrottleAcceleration", 0.012, 0.001, 1.0);
		VILTRUMITE_SYRINGE_ONLY = builder.comment(
				"Turns off the Viltrumite race prompt and default race so the serum is the only way to become a Viltrumite.")
			.define("serumOnly", true);
		VILTRUMITE_TAKEOFF_BREAKS_BLOCKS = builder.define("takeoffBreaksBlocks", true);
		VILTRUMITE_HUMANS_BLEED = builder.comment("Lets players who aren't Viltrumites spill human blood when hurt. Viltrumites always bleed Viltrumite blood.")
			.define("humansBleed", false);
		VILTRUMITE_NPC_MAX_REDUCTION = builder.comment("Caps the damage reduction of Viltrumite NPCs like Conquest (98.5 by default in their mod) so heroes can hurt them.")
			.defineInRange("npcMaxDamageReductionPercent", 85.0, 0, 100);
		VILTRUMITE_NPC_BLOOD_DROPS = builder.defineInRange("npcBloodSampleDrops", 3, 0, 64);
		VILTRUMITE_NPC_DAMAGE_MULTIPLIER = builder.comment("Scales the base damage of Viltrumite NPCs. Conquest has 32 by default in their mod and his abilities deal up to 8 times that.")
			.defineInRange("npcBaseDamageMultiplier", 0.35, 0, 10);
		VILTRUMITE_NPC_PER_HIT_CAP = builder.comment("Most damage one hit from a Viltrumite NPC can deal, like the per-hit cap on Hydra villains.")
			.defineInRange("npcPerHitCap", 35.0, 1, 100000);
		VILTRUMITE_NPC_SQUAD_HEALTH = builder.comment("Max health of Lucan, Vidor and Thula. Their mod leaves them at 20 like a normal player. 0 keeps that.")
			.defineInRange("npcSquadHealth", 300.0, 0, 100000);
		VILTRUMITE_NPC_CONQUEST_HEALTH = builder.comment("Max health of Conquest. 0 keeps the default 20.")
			.defineInRange("npcConquestHealth", 600.0, 0, 100000);
		VILTRUMITE_NPC_ONLY_PLAYER_DAMAGE = builder.comment("Viltrumite NPCs only take damage from players, their projectiles and their pets. Mobs, falls, fire and drowning can't hurt them.")
			.define("npcOnlyPlayerDamage", true);
		VILTRUMITE_NPC_PICKUP = builder.comment("Lets Viltrumite NPCs pick up dropped items. Anything they pick up is gone when they leave.")
			.define("npcItemPickup", false);
		VILTRUMITE_NPC_BREAK_BLOCK_ENTITIES = builder.comment("Lets Viltrumite NPC attacks break blocks with block entities, like chests, graves and machines.")
			.define("npcBreakBlockEntities", false);
		// The comment is built by joining string pieces with plus signs. Only the enum default is
		// set here, and its value is read as an NpcBlockBreaking constant.
		VILTRUMITE_NPC_BLOCK_BREAKING = builder.comment(
				"Which blocks Viltrumite NPC attacks, flight and launched victims can break."
					+ " TAGGED only breaks blocks in the integrated_superheroes:viltrumite_npc_breakable tag (natural terrain),"
					+ " NONE breaks nothing and ALL breaks anything their mod allows. Blocks with block entities also need"
					+ " npcBreakBlockEntities. With the mobGriefing game rule off they break nothing.")
			.defineEnum("npcBlockBreaking", NpcBlockBreaking.TAGGED);
		VILTRUMITE_INVASION_NEEDS_DRAGON = builder.comment(
				"Random Viltrumite invasions only start once the Ender Dragon has been killed. Rituals and commands still work.")
			.define("randomInvasionsNeedDragon", true);
		VILTRUMITE_INVASION_ADVANCEMENT = builder.comment(
				"Random Viltrumite invasions only target players with this advancement. Leave empty for any player.")
			.define("randomInvasionsNeedAdvancement", "");
		VILTRUMITE_SUIT = builder.comment(
				"Gives serum Viltrumites a Viltrumite suit skin and cape while the power is injected.")
			.define("suitCosmetics", true);
		VILTRUMITE_SUIT_SKIN = builder.define("suitSkin", "skin_omniman_1");
		VILTRUMITE_SUIT_CAPE = builder.define("suitCape", "red");
		VILTRUMITE_ANIMATIONS = builder.comment(
				"Plays Viltrumite arm and body animations for Hulk's Thunderclap, Thing's Clobberin' Time and Black Panther's Claw Swipe. Purely cosmetic.")
			.define("heroAnimations", true);
		VILTRUMITE_CAPTAIN_MARVEL_FLIGHT = builder.comment(
				"Lets Captain Marvel double-tap jump into Viltrumite flight, with its speed and block-breaking takeoff. Other flying heroes never can.")
			.define("captainMarvelViltrumiteFlight", true);
		// Viltrumite powers Rogue borrows.
		builder.push("rogue");
		// The four borrowed entries live in viltrumite.rogue because push("rogue") runs while
		// viltrumite is still open.
		VILTRUMITE_ROGUE_BASE_DAMAGE = builder.defineInRange("borrowedBaseDamage", 25.0, 0, 10000);
		VILTRUMITE_ROGUE_DAMAGE_REDUCTION = builder.defineInRange("borrowedDamageReductionPercent", 35.0, 0, 100);
		VILTRUMITE_ROGUE_DASH_DAMAGE = builder.defineInRange("viltrumiteRushDamage", 60.0, 0, 10000);
		VILTRUMITE_ROGUE_DASH_COOLDOWN = builder.defineInRange("viltrumiteRushCooldownSeconds", 6.0, 0, 600);
		builder.pop();
		// The safeguards section is also nested inside viltrumite, and its comment annotates the
		// section.
		builder.comment("Keeps the Viltrumite mod from interfering with other mods.").push("safeguards");
		VILTRUMITE_GUARD_FLIGHT = builder.comment(
				"Only takes away flight the Viltrumite mod gave. Without this, their mod removes flight from"
					+ " every player who isn't a Viltrumite, every tick, breaking flight from other mods."
					+ " Grabbed players get their own flight back when released.")
			.define("protectOtherFlight", true);
		VILTRUMITE_GUARD_TELEPORTS = builder.comment(
				"Stops the Viltrumite mod from cancelling teleports from commands and other mods during Super"
					+ " Speed and dashes, and limits its anti-cheat bypass to movement checks.")
			.define("protectTeleports", true);
		VILTRUMITE_GUARD_DAMAGE = builder.comment(
				"Damage tagged to bypass invulnerability or resistance ignores Viltrumite damage reduction"
					+ " and blocking.")
			.define("respectBypassDamage", true);
		VILTRUMITE_GUARD_EFFECTS = builder.comment(
				"Effects in the integrated_superheroes:viltrumite_bypass tag can still be given to"
					+ " Viltrumites, who otherwise reject every harmful effect.")
			.define("allowBypassEffects", true);
		VILTRUMITE_GUARD_VISUALS = builder.comment(
				"Limits Viltrumite pose, hand, FOV and screen shader changes to Viltrumites and fliers so"
					+ " they don't override other mods' animations and effects.")
			.define("limitVisuals", true);
		VILTRUMITE_GUARD_PERFORMANCE = builder.comment(
				"Runs Viltrumite punch, chop and Thunderclap physics once per tick instead of once per"
					+ " player, skips their grab checks for entities nobody is holding, and sends grab hand"
					+ " positions once per tick instead of every frame.")
			.define("performanceFixes", true);
		// Closes safeguards.
		builder.pop();
		// Closes viltrumite, bringing the builder back to the top level before xGenes opens.
		builder.pop();
		
		// X-Genes
		builder.push("xGenes");
		// First of three chance entries, each on a 0 to 1 scale with its own comment.
		X_GENES_HYDRA_BASE_CHANCE = builder.comment("Chance a Hydra base chest holds X-Genes.")
			.defineInRange("hydraBaseChestChance", 0.25, 0.0, 1.0);
		X_GENES_HYDRA_OUTPOST_CHANCE = builder.comment("Chance a Hydra outpost chest holds X-Genes.")
			.defineInRange("hydraOutpostChestChance", 0.10, 0.0, 1.0);
		X_GENES_WITCH_CHANCE = builder.comment("Chance a witch killed by a player drops X-Genes.")
			.defineInRange("witchDropChance", 0.04, 0.0, 1.0);
		// Closes xGenes. Every push in this block has now been popped.
		builder.pop();

		// Receives the same builder after every section here has been popped, so whatever it
		// defines becomes part of SPEC.
		IronManSuits.define(builder);

		// Builds the spec from everything defined so far.
		SPEC = builder.build();
	}

}
