/*
 * Builds the Daredevil hero power: four abilities plus the wheel entry, passive speed and jump
 * effects gated by toggles, removal of blindness and darkness, a chance to dodge projectiles, and
 * crouch or sprint jump behaviour. The radar is only a player-state flag that is toggled on the
 * server and synced, and DaredevilClient reads it each tick. The billy club is an item-display
 * entity whose flight is simulated here one step per server tick from the power's tick hook. Its
 * per-thrower state lives in a static map keyed by UUID, and dropClub removes both the entry and
 * the entity. Clubs saved with the world are cancelled when they load.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.mixin.DisplayAccessor;
import com.eltelio.integrated_superheroes.mixin.ItemDisplayAccessor;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.joml.Vector3f;

/** Daredevil — radar sense, the thrown billy club, the grapple line and the takedown. */
public final class DaredevilPower {
	/**
	 * Also compared with the primary power in isRadarOn.
	 */
	public static final String ID = "radar_sense_matt_murdock";
	/** player-state flag set while the radar is up */
	public static final String RADAR_STATE = "integrated_superheroes_radar";
	/** tag marking a thrown club display */
	private static final String CLUB_TAG = "integrated_superheroes_club";
	private static final DustParticleOptions CABLE = new DustParticleOptions(new Vector3f(0.85F, 0.85F, 0.85F), 0.6F);
	/**
	 * Blocks the club moves per tick on both the outbound and return legs; it also caps the length
	 * of each step.
	 */
	private static final double CLUB_SPEED = 1.4;

	/** the club currently in flight, per thrower */
	private static final Map<UUID, Club> CLUBS = new HashMap<>();

	/**
	 * Effects and amplifiers that are passed, together with EFFECT_TOGGLES, to
	 * HeroToggles.applyEffects every 20 ticks.
	 */
	private static final Map<Holder<MobEffect>, Integer> EFFECTS = Map.of(
			MobEffects.MOVEMENT_SPEED, 0,
			MobEffects.JUMP, 0);

	private static final Map<Holder<MobEffect>, HeroPower.Toggle> EFFECT_TOGGLES = Map.of(
			MobEffects.MOVEMENT_SPEED, HeroToggles.SPEED,
			MobEffects.JUMP, HeroToggles.SUPER_LEAP);

	/** flip animations picked at random on sprint jumps */
	private static final String[] SPRINT_FLIPS = {
			"flip_high_1", "flip_high_2", "flip_high_3", "flip_high_4", "flip_both_1", "flip_both_2"};

	private DaredevilPower() {
	}

	public static HeroPower create(Supplier<Item> syringe) {
		return new HeroPower(ID, "Radar Sense (Matt Murdock)", syringe, MarvelBalanceConfig.DAREDEVIL,
				List.of("agility"),
				List.of(
						new HeroPower.Ability("radar_sense", "Radar Sense", DaredevilPower::radarSense),
						new HeroPower.Ability("billy_club", "Billy Club", DaredevilPower::billyClub),
						new HeroPower.Ability("grapple_line", "Grapple Line", DaredevilPower::grappleLine),
						new HeroPower.Ability("takedown", "Takedown", DaredevilPower::takedown),
						HeroToggles.WHEEL),
				List.of(HeroToggles.SPEED, HeroToggles.SUPER_LEAP),
				new HeroPower.Hooks() {
					@Override
					public void tick(ServerPlayer player) {
						// Reapplies the effects once every 20 ticks rather than every tick.
						if (player.tickCount % 20 == 0) {
							HeroToggles.applyEffects(player, EFFECTS, EFFECT_TOGGLES);
						}
						// he hears the world — blindness and darkness do nothing to him
						if (player.hasEffect(MobEffects.BLINDNESS)) {
							player.removeEffect(MobEffects.BLINDNESS);
						}
						if (player.hasEffect(MobEffects.DARKNESS)) {
							player.removeEffect(MobEffects.DARKNESS);
						}
						tickClub(player);
					}

					@Override
					public void extract(ServerPlayer player) {
						HeroPowers.data(player).removeState(RADAR_STATE);
						EFFECTS.keySet().forEach(effect -> {
							MobEffectInstance current = player.getEffect(effect);
							// Only infinite, ambient instances are removed, so finite or
							// non-ambient instances of the same effects stay.
							if (current != null && current.isInfiniteDuration() && current.isAmbient()) {
								player.removeEffect(effect);
							}
						});
						dropClub(player);
						HeroGrapple.clear(player);
					}

					@Override
					public void jump(Player player) {
						leap(player);
					}

					@Override
					public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
						// Danger Sense — a chance to dodge projectiles with a flip
						if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)
								&& player.getRandom().nextDouble() < MarvelBalanceConfig.DANGER_SENSE_CHANCE.get()) {
							// Cancelling the event drops the incoming damage entirely.
							event.setCanceled(true);
							HeroFx.play(player, SoundEvents.PLAYER_ATTACK_SWEEP, 0.8F, 1.4F);
							HeroAnimations.play(player, "flip_low_2");
						}
					}
				});
	}

	/** Crouch-jump super leap with the leap toggle on; otherwise a chance of a random flip on sprint jumps. */
	private static void leap(Player player) {
		if (player.isCrouching() && HeroToggles.isOn(player, HeroToggles.SUPER_LEAP)) {
			HeroAnimations.playLeapFlip(player);
			Vec3 motion = player.getDeltaMovement();
			// Sprinting scales horizontal motion by the config value; otherwise the horizontal
			// factor is 1 and only vertical motion is multiplied.
			double horizontal = player.isSprinting() ? MarvelBalanceConfig.DAREDEVIL_LEAP_HORIZONTAL.get() : 1;
			player.setDeltaMovement(motion.x * horizontal,
					motion.y * MarvelBalanceConfig.DAREDEVIL_LEAP_MULTIPLIER.get(), motion.z * horizontal);
			// Flags the player so the changed velocity is sent to the client.
			player.hurtMarked = true;
		} else if (player.isSprinting()
				&& player.getRandom().nextFloat() < MarvelBalanceConfig.DAREDEVIL_FLIP_CHANCE.get()) {
			// nextInt over the array length picks one of the six flip names.
			HeroAnimations.requestFromClient(player, SPRINT_FLIPS[player.getRandom().nextInt(SPRINT_FLIPS.length)]);
		}
	}

	/** whether the player's radar is currently up */
	public static boolean isRadarOn(Player player) {
		PlayerData data = HeroPowers.data(player);
		// Both conditions are required, so a leftover radar flag under a different primary power
		// does not count.
		return ID.equals(data.getPrimaryPower()) && data.hasState(RADAR_STATE);
	}

	/** discard club displays that were saved with the world instead of loading them back */
	public static void onJoin(EntityJoinLevelEvent event) {
		// Only entities restored from disk carry loadedFromDisk, so freshly thrown clubs still
		// spawn.
		if (event.loadedFromDisk() && event.getEntity().getTags().contains(CLUB_TAG)) {
			event.setCanceled(true);
		}
	}

	/**
	 * In-flight state of one thrown club: pos is the simulated position the display is moved to,
	 * hit holds the ids of entities already struck so none is hit twice, and target is the homing
	 * target, or null for straight flight.
	 */
	private static final class Club {
		private final Display.ItemDisplay display;
		private final Set<Integer> hit = new HashSet<>();
		private final float damage;
		private Vec3 pos;
		private Vec3 direction;
		private LivingEntity target;
		private boolean returning;
		private int age;
		private float spin;

		private Club(Display.ItemDisplay display, Vec3 pos, Vec3 direction, LivingEntity target, float damage) {
			this.display = display;
			this.pos = pos;
			this.direction = direction;
			this.target = target;
			this.damage = damage;
		}
	}

	/** clear a player's thrown club */
	public static void dropClub(ServerPlayer player) {
		// Removing the entry first means later ticks find no club for this player.
		Club club = CLUBS.remove(player.getUUID());
		if (club != null) {
			club.display.discard();
		}
	}

	/*
	 * Radar Sense — toggles the radar state on and off.
	 */
	private static double radarSense(ServerPlayer player, int slot) {
		PlayerData data = HeroPowers.data(player);
		if (data.hasState(RADAR_STATE)) {
			data.removeState(RADAR_STATE);
			HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_CHIME, 0.6F, 0.6F);
		} else {
			data.addState(RADAR_STATE);
			HeroFx.play(player, SoundEvents.WARDEN_HEARTBEAT, 0.8F, 1.4F);
		}
		// Syncs the changed flag so the client sees the radar state.
		PlayerData.sync(player);
		// Returns 0.5, while the other abilities return their cooldown config, or 0 when they do
		// nothing.
		return 0.5;
	}

	/*
	 * Billy Club — the stick flies along the line of sight (auto-aimed at
	 * the first mob on the ray) and ricochets across nearby hostiles. Rides as an
	 * item-display entity, tumbling end over end.
	 */
	private static double billyClub(ServerPlayer player, int slot) {
		// One club per thrower: pressing again while a club flies does nothing and returns 0.
		if (CLUBS.containsKey(player.getUUID())) {
			return 0;
		}
		ServerLevel level = player.serverLevel();
		Display.ItemDisplay display = EntityType.ITEM_DISPLAY.create(level);
		if (display == null) {
			return 0;
		}
		// Starts 0.2 below the eyes and 0.6 ahead along the look direction.
		Vec3 start = player.getEyePosition().subtract(0, 0.2, 0).add(player.getLookAngle().scale(0.6));
		((ItemDisplayAccessor) display).integratedSuperheroes$setItemStack(new ItemStack(Items.STICK));
		((DisplayAccessor) display).integratedSuperheroes$setPosRotInterpolationDuration(2);
		display.addTag(CLUB_TAG);
		display.moveTo(start.x, start.y, start.z, player.getYRot(), 0);
		level.addFreshEntity(display);
		HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 24, 1);
		// The first mob on a 24-block ray becomes the homing target; with none, the club flies
		// straight along the look angle.
		LivingEntity target = beam.targets().isEmpty() ? null : beam.targets().get(0);
		float damage = MarvelBalanceConfig.BILLY_CLUB_DAMAGE.get().floatValue();
		CLUBS.put(player.getUUID(), new Club(display, start, player.getLookAngle(), target, damage));
		HeroFx.play(player, SoundEvents.TRIDENT_THROW.value(), 0.8F, 1.4F);
		HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
		return MarvelBalanceConfig.BILLY_CLUB_COOLDOWN.get();
	}

	/** fly the club one server tick — seek, strike, ricochet, or return to hand */
	private static void tickClub(ServerPlayer player) {
		Club club = CLUBS.get(player.getUUID());
		if (club == null) {
			return;
		}
		ServerLevel level = player.serverLevel();
		club.age++;
		// A hard cap of 200 ticks stops a club that never makes it back.
		if (club.age > 200 || club.display.isRemoved() || club.display.level() != level) {
			dropClub(player); // expired, removed, or no longer in the thrower's level
			return;
		}
		Vec3 aim;
		if (club.returning) {
			aim = player.getEyePosition().subtract(0, 0.3, 0);
			// The club is caught once it comes within 1.9 blocks of a point 0.3 below the
			// thrower's eyes.
			if (club.pos.distanceTo(aim) < 1.9) {
				dropClub(player);
				HeroFx.play(player, SoundEvents.ITEM_PICKUP, 0.6F, 0.8F);
				return;
			}
		} else if (club.target != null) {
			if (!club.target.isAlive()) {
				// When the target dies first, the club picks a new one from its current position
				// and does not move this tick.
				club.target = next(player, club);
				if (club.target == null) {
					club.returning = true;
				}
				return;
			}
			aim = club.target.getBoundingBox().getCenter();
		} else {
			aim = club.pos.add(club.direction.scale(CLUB_SPEED));
			// A straight throw moves forward at ages 1 to 19, about 26.6 blocks at 1.4 per tick;
			// the last of those steps is already flagged returning, so it skips the hit checks.
			if (club.age > 18) {
				club.returning = true;
			}
		}
		Vec3 step = aim.subtract(club.pos);
		double length = step.length();
		// Clamps the step: a 5-block gap gives a 1.4-block move along it, and within 1.4 blocks
		// the club lands exactly on aim.
		Vec3 next = length > CLUB_SPEED ? club.pos.add(step.scale(CLUB_SPEED / length)) : aim;
		// The return leg skips block and entity checks, so the club flies back through walls and
		// mobs.
		if (!club.returning) {
			HitResult wall = level.clip(new ClipContext(club.pos, next, ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, club.display));
			// Hitting a block turns the club around without moving it this tick.
			if (wall.getType() != HitResult.Type.MISS) {
				club.returning = true;
				HeroFx.play(club.display, SoundEvents.WOOD_HIT, 1, 1.2F);
				return;
			}
			// The box spans this tick's whole segment and is inflated by 0.6, so a 1.4-block step
			// cannot skip over a mob.
			List<LivingEntity> struck = level.getEntitiesOfClass(LivingEntity.class, new AABB(club.pos, next).inflate(0.6),
					entity -> entity != player && entity.isAlive() && !club.hit.contains(entity.getId()));
			for (LivingEntity victim : struck) {
				strike(player, club, victim);
				if (club.returning) {
					// Stops processing the remaining victims in the box once the club turns home,
					// so they are not hit.
					break; // bounce limit reached or no next target — head home
				}
			}
		}
		club.pos = next;
		// Adds 50 degrees of yaw per tick so the club tumbles.
		club.spin = (club.spin + 50) % 360;
		club.display.moveTo(next.x, next.y, next.z, club.spin, 0);
		// Emits a crit particle every other tick.
		if (club.age % 2 == 0) {
			level.sendParticles(ParticleTypes.CRIT, next.x, next.y, next.z, 1, 0, 0, 0, 0);
		}
	}

	private static void strike(ServerPlayer player, Club club, LivingEntity victim) {
		// The id is recorded before damage, so the counts below include this victim.
		club.hit.add(victim.getId());
		// The advancement is granted on the third distinct victim of a single throw.
		if (club.hit.size() >= 3) {
			HeroAdvancements.award(player, "street_level/daredevil/bank_shot");
		}
		HeroAbilities.runAsAbilityDamage(() ->
				victim.hurt(player.damageSources().mobAttack(player), club.damage));
		HeroFx.play(victim, SoundEvents.WOOD_HIT, 1.2F, 1);
		// For example, with the config set to 3, the third hit sends the club home.
		if (club.hit.size() >= MarvelBalanceConfig.BILLY_CLUB_BOUNCES.get()) {
			club.returning = true;
			return;
		}
		club.target = next(player, club);
		if (club.target == null) {
			club.returning = true;
		}
	}

	/** nearest unhit hostile within 8 blocks of the club, with line of sight */
	private static LivingEntity next(ServerPlayer player, Club club) {
		// The search box reaches 8 blocks along each axis, making it a cube; only Enemy mobs that
		// are alive, unhit and in sight of the display qualify, and the closest by squared
		// distance to the club wins.
		return player.serverLevel().getEntitiesOfClass(LivingEntity.class, new AABB(club.pos, club.pos).inflate(8),
				entity -> entity instanceof Enemy && entity.isAlive() && !club.hit.contains(entity.getId())
						&& entity.hasLineOfSight(club.display))
				.stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(club.pos))).orElse(null);
	}

	/** Grapple Line — a cable to a block anchor that pulls the player in */
	private static double grappleLine(ServerPlayer player, int slot) {
		// With no anchor the ability does nothing and returns 0.
		Vec3 anchor = HeroGrapple.anchor(player, MarvelBalanceConfig.GRAPPLE_RANGE.get());
		if (anchor == null) {
			return 0;
		}
		// The drawn cable starts 0.3 below the eyes, the same point the club is caught at.
		HeroAbilities.particleLine(player.serverLevel(), player.getEyePosition().subtract(0, 0.3, 0), anchor,
				CABLE, 0.4);
		HeroGrapple.start(player, anchor, CABLE);
		HeroFx.play(player, SoundEvents.CROSSBOW_SHOOT, 0.8F, 1.3F);
		HeroAnimations.play(player, "web_shoot_r");
		return MarvelBalanceConfig.GRAPPLE_COOLDOWN.get();
	}

	/** Takedown — lunge at the target, strike it, and stun it if it can be controlled */
	private static double takedown(ServerPlayer player, int slot) {
		HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 6, 1);
		if (beam.targets().isEmpty()) {
			return 0;
		}
		LivingEntity target = beam.targets().get(0);
		// The normalized vector includes height, so a target above or below leaves less than 1.1
		// horizontally; vertical speed is then fixed at 0.25.
		Vec3 lunge = target.position().subtract(player.position()).normalize().scale(1.1);
		player.setDeltaMovement(lunge.x, 0.25, lunge.z);
		player.hurtMarked = true;
		float damage = MarvelBalanceConfig.TAKEDOWN_DAMAGE.get().floatValue();
		HeroAbilities.runAsAbilityDamage(() ->
				target.hurt(player.damageSources().mobAttack(player), damage));
		// Damage always lands, but the stun only applies when canControl allows it.
		if (HeroAbilities.canControl(target)) {
			HeroStun.stun(target, MarvelBalanceConfig.TAKEDOWN_STUN_TICKS.get());
		}
		Vec3 center = target.getBoundingBox().getCenter();
		player.serverLevel().sendParticles(ParticleTypes.SWEEP_ATTACK, center.x, center.y, center.z, 1, 0, 0, 0, 0);
		HeroFx.play(player, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.2F, 0.8F);
		HeroAnimations.play(player, "wolverine_pounce");
		return MarvelBalanceConfig.TAKEDOWN_COOLDOWN.get();
	}
}
