/*
 * Holds the Deadpool advancement ids as constants. award adds the "deadpool/" prefix to a short
 * name and passes the result to HeroAdvancements.award, so callers give only the short name.
 */
package com.eltelio.integrated_superheroes.hero;

import net.minecraft.server.level.ServerPlayer;

/**
 * Advancement names of the Deadpool tab; {@link #award} grants them under the
 * {@code deadpool/} path.
 */
public final class DeadpoolAdvancements {
	public static final String ROOT = "maximum_effort";
	public static final String UNALIVE = "unalive_unsuccessful";
	public static final String NAH = "nah";
	public static final String REGENERATING_DEGENERATE = "regenerating_degenerate";
	public static final String OKAY_FINE = "okay_fine";
	public static final String OOPS = "oops";
	public static final String SELF_INFLICTED_COMBO = "self_inflicted_combo";
	public static final String THAT_NEVER_HAPPENED = "that_never_happened";
	public static final String MONTAGE_SKIPPED = "montage_skipped";
	public static final String UNPAUSE = "unpause";
	public static final String I_READ_THE_WIKI = "i_read_the_wiki";
	public static final String GUN_KATA = "gun_kata";
	/**
	 * The constant's name differs from its value, which is what award actually receives.
	 */
	public static final String FIFTH_WALL = "fourth_wall_fifth_wall";
	public static final String NOT_THE_HERO = "not_the_hero_we_deserve";

	private DeadpoolAdvancements() {
	}

	/**
	 * For example, award(player, OOPS) grants "deadpool/oops".
	 */
	public static void award(ServerPlayer player, String name) {
		HeroAdvancements.award(player, "deadpool/" + name);
	}
}
