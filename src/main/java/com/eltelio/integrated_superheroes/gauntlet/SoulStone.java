/*
 * Implements the three Soul Stone casts, each driven by a GauntletCast that supplies the player,
 * level, crouch and Infinity flags, plus message and cooldown hooks. Each cast picks targets by
 * aim within 32 blocks or by area. It then hands the health, sever or fate effect to
 * SoulStoneManager, plays effects and starts the cooldown. A missing target sends the
 * soul_no_target message and returns without a cooldown.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/** Soul Stone. Stone-only exchange/sever/fate, with area targeting when Infinity is assembled. */
public final class SoulStone {
	private SoulStone() {}

	/**
	 * Area mode needs Infinity and a standing player; otherwise the single aimed target is used.
	 * The cooldown starts only after at least one target was processed.
	 */
	public static void exchange(GauntletCast cast) {
		ServerPlayer player = cast.player();
		// Infinity + not crouching = AOE exchange on all enemies within 12
		if (cast.infinity() && !cast.crouching()) {
			List<LivingEntity> targets = cast.level().getEntitiesOfClass(LivingEntity.class,
					player.getBoundingBox().inflate(12.0),
					e -> e instanceof Enemy && e.isAlive());
			if (targets.isEmpty()) { cast.message("soul_no_target"); return; }
			for (LivingEntity target : targets) {
				SoulStoneManager.exchange(player, target);
				tether(cast.level(), player, target);
			}
			GauntletFx.cast(player, "soul", SoundEvents.SOUL_ESCAPE.value(), 0.6F);
			cast.cooldown();
			return;
		}
		LivingEntity target = GauntletAim.living(player, 32.0);
		if (target == null) { cast.message("soul_no_target"); return; }
		SoulStoneManager.exchange(player, target);
		tether(cast.level(), player, target);
		GauntletFx.cast(player, "soul", SoundEvents.SOUL_ESCAPE.value(), 0.9F);
		cast.cooldown();
	}

	/**
	 * Draws soul particles from the target's mid-height to the player's at two points per block,
	 * capped at 48. For example, a 10-block span gives 20 points and a 30-block span gives 48.
	 */
	private static void tether(ServerLevel level, LivingEntity from, LivingEntity to) {
		Vec3 start = to.position().add(0, to.getBbHeight() * 0.5, 0);
		Vec3 end = from.position().add(0, from.getBbHeight() * 0.5, 0);
		Vec3 span = end.subtract(start);
		int points = (int) Math.min(48, span.length() * 2);
		GauntletFx.line(level, ParticleTypes.SOUL, start, end, points, 0.05F);
	}

	/**
	 * With Infinity, also severs every other living entity within 6 blocks of the aimed target's
	 * box, except the player and the target; SoulStoneManager.sever itself skips dead or pending
	 * ones.
	 */
	public static void sever(GauntletCast cast) {
		ServerPlayer player = cast.player();
		LivingEntity target = GauntletAim.living(player, 32.0);
		if (target == null) { cast.message("soul_no_target"); return; }
		SoulStoneManager.sever(player, target);
		// Infinity = sever nearby living entities too
		if (cast.infinity()) {
			for (LivingEntity e : cast.level().getEntitiesOfClass(LivingEntity.class,
					target.getBoundingBox().inflate(6.0),
					e -> e != player && e != target && e.isAlive())) {
				SoulStoneManager.sever(player, e);
			}
		}
		GauntletFx.burst(cast.level(), target.position().add(0, target.getBbHeight() * 0.5, 0),
				"soul", 40, 0.6);
		GauntletFx.cast(player, "soul", SoundEvents.SOUL_ESCAPE.value(), 0.5F);
		cast.cooldown();
	}

	/** Restores the player's own or an aimed death-pending soul, or reaps an aimed target. */
	public static void reapRestore(GauntletCast cast) {
		// The player's own pending death takes precedence over aiming, so a caster held in stasis
		// restores themselves.
		ServerPlayer player = cast.player();
		LivingEntity target = SoulStoneManager.isPending(player)
				? player : GauntletAim.living(player, 32.0);
		if (target == null) { cast.message("soul_no_target"); return; }
		if (SoulStoneManager.isPending(target)) {
			SoulStoneManager.fate(player, target);
			GauntletFx.burst(cast.level(), target.position().add(0, 1, 0), "soul", 50, 0.6);
			cast.cooldown();
			return;
		}
		// Restoring a pending soul ignores the cooldown, but this path returns early while on
		// cooldown.
		if (cast.onCooldown()) return;
		// Standing, fate only sends a hint and no cooldown starts; fate reaps when the wielder
		// crouches, and this cast then bursts particles and cools down.
		SoulStoneManager.fate(player, target);
		// Crouch = reap
		if (cast.crouching()) {
			GauntletFx.burst(cast.level(), target.position().add(0, 1, 0), "soul", 50, 0.6);
			cast.cooldown();
		}
	}
}
