/*
 * Builds the weather power's HeroPower definition: it registers the weather wheel, lists the
 * abilities, the flight and aura toggles, and the hooks. The tick hook runs gust tracking, flight,
 * take-off detection, charge sync and flight particles, and extract undoes flight, weather and
 * charge state. The ability methods return values read from balance config, named as cooldowns.
 * Per-player state lives in static maps keyed by UUID: flight edge, last strike targets and active
 * gale windows.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Ororo Munroe (X-Men): weather manipulation — weather control through {@link StormWeather}, a beam-aimed
 * lightning strike that chains to nearby enemies, a gale, flight, and a storm aura that blocks lightning
 * damage and boosts her damage in stormy weather.
 */
public final class StormPower {

	public static final String ID = "weather_manipulation_ororo_munroe";

	/**
	 * The same key is passed to HeroFlight.tick and HeroFlight.remove, so extract removes what
	 * tick applies.
	 */
	private static final ResourceLocation FLIGHT_ID = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "storm_flight");

	/**
	 * The aura's icon is resolved through HeroFx.item, with a wind charge as fallback.
	 */
	public static final HeroPower.Toggle STORM_AURA = new HeroPower.Toggle(
			"integrated_superheroes_off_storm_aura", "Storm Aura", () -> HeroFx.item("antarchy:eye_of_the_storm", Items.WIND_CHARGE));

	/**
	 * Records whether the player was flying on the previous tick, so take-off is detected once per
	 * flight.
	 */
	private static final Set<UUID> WAS_FLYING = new HashSet<>();

	private StormPower() {
	}

	/**
	 * Entity ids hit by each player's previous strike, compared against the next strike.
	 */
	private static final Map<UUID, Set<Integer>> LAST_STRIKE = new HashMap<>();

	private static final Map<UUID, Gust> GUSTS = new HashMap<>();

	/**
	 * Entity positions when the gale was cast, and the game time at which tracking ends.
	 */
	private record Gust(Map<LivingEntity, Vec3> starts, long until) {
	}

	public static HeroPower create(Supplier<Item> syringe) {
		HeroWheels.register(StormWeather.wheel());
		return new HeroPower(ID, "Weather Manipulation (Ororo Munroe)", syringe, MarvelBalanceConfig.STORM, List.of(),
				List.of(
						new HeroPower.Ability("lightning_strike", "Lightning Strike", StormPower::lightningStrike),
						new HeroPower.Ability("gale", "Gale", StormPower::gale),
						new HeroPower.Ability("weather_control", "Weather Control", (player, slot) -> 0D),
						HeroToggles.WHEEL),
				List.of(HeroToggles.FLIGHT, STORM_AURA),
				new HeroPower.Hooks() {
					@Override
					public void tick(ServerPlayer player) {
						tickGust(player);
						HeroFlight.tick(player, FLIGHT_ID, HeroToggles.isOn(player, HeroToggles.FLIGHT),
								MarvelBalanceConfig.STORM_FLY_SPEED.get().floatValue());

						boolean flying = player.getAbilities().flying;
						boolean was = WAS_FLYING.contains(player.getUUID());
						// The rising edge fires takeoff once, and the falling edge clears the flag
						// so the next flight fires again.
						if (flying && !was) {
							WAS_FLYING.add(player.getUUID());
							takeoff(player);
						} else if (!flying && was) {
							WAS_FLYING.remove(player.getUUID());
						}

						if (player.tickCount % 10 == 0) {
							// Polled every 10 ticks, so clients can lag up to 10 ticks behind;
							// StormCharge sends only on change.
							StormCharge.update(player, StormWeather.isUnleashing(player));
						}

						if (flying && player.tickCount % 8 == 0) {
							player.serverLevel().sendParticles(ParticleTypes.SMALL_GUST,
									player.getX(), player.getY(), player.getZ(), 1, 0.3, 0.1, 0.3, 0);
						}
					}

					@Override
					public void extract(ServerPlayer player) {
						HeroFlight.remove(player, FLIGHT_ID);
						WAS_FLYING.remove(player.getUUID());
						StormWeather.forget(player);
						// Sending false removes the player from the charged set and tells
						// trackers.
						StormCharge.update(player, false);
					}

					@Override
					public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
						if (HeroToggles.isOn(player, STORM_AURA) && event.getSource().is(DamageTypeTags.IS_LIGHTNING)) {
							// With the aura on, lightning damage is cancelled entirely.
							event.setCanceled(true);
						}
					}

					@Override
					public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
						if (HeroToggles.isOn(player, STORM_AURA) && StormWeather.isStormy(player)) {
							// The damage is multiplied by 1 plus the bonus, e.g. a bonus of 0.25
							// turns 10 damage into 12.5.
							event.setAmount(event.getAmount()
									* (1F + MarvelBalanceConfig.STORM_RAIN_DAMAGE_BONUS.get().floatValue()));
						}
					}
				});
	}

	private static void takeoff(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		BlockPos ground = player.blockPosition();
		boolean nearGround = false;
		// Checks the four blocks below the feet block; without a solid one in that range, take-off
		// plays no burst.
		for (int i = 0; i < 4; i++) {
			if (!level.getBlockState(ground.below(i + 1)).isAir()) {
				nearGround = true;
				break;
			}
		}
		if (!nearGround) {
			return;
		}
		StormWind.takeoff(player);
		HeroFx.play(player, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 0.9F, 1.1F);
		HeroAnimations.play(player, "celestisynth:cs_breezebreaker_jump");
	}

	private static double lightningStrike(ServerPlayer player, int slot) {
		ServerLevel level = player.serverLevel();
		double range = MarvelBalanceConfig.LIGHTNING_RANGE.get();

		// Aims at the first beam target's feet, or else at the block or look point up to range.
		HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
		Vec3 point;
		if (!beam.targets().isEmpty()) {
			point = beam.targets().get(0).position();
		} else {
			HitResult hit = player.pick(range, 0F, false);
			point = hit.getLocation();
		}

		boolean stormy = StormWeather.isStormy(player);
		float damage = MarvelBalanceConfig.LIGHTNING_DAMAGE.get().floatValue();
		double radius = MarvelBalanceConfig.LIGHTNING_RADIUS.get();

		// Shared by every bolt and chain strike, so each entity is damaged at most once per cast.
		Set<Integer> hit = new HashSet<>();

		int bolts = stormy ? 3 : 1;
		for (int i = 0; i < bolts; i++) {
			// Extra bolts land up to 3 blocks off in x and z at the same height.
			Vec3 at = i == 0 ? point
					: point.add((level.random.nextDouble() - 0.5) * 6, 0, (level.random.nextDouble() - 0.5) * 6);
			strike(level, player, at, radius, damage, hit);
		}

		// Chains to living enemies within 8 blocks of the aim point that were not already hit,
		// nearest first, up to the configured count, with radius 1 and 60 percent damage (10
		// becomes 6).
		List<LivingEntity> chain = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
				new AABB(point, point).inflate(8), entity -> entity instanceof Enemy && entity.isAlive()
						&& !hit.contains(entity.getId())));
		chain.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(point)));
		for (int i = 0; i < Math.min(chain.size(), MarvelBalanceConfig.LIGHTNING_CHAIN_TARGETS.get()); i++) {
			strike(level, player, chain.get(i).position(), 1.0, damage * 0.6F, hit);
		}

		Set<Integer> previous = LAST_STRIKE.put(player.getUUID(), hit);
		// The advancement needs an id present in both the previous and the current hit set that is
		// still a live living entity.
		if (previous != null && previous.stream().anyMatch(id -> {
			if (hit.contains(id)) {
				var entity = level.getEntity(id);
				return entity instanceof LivingEntity living && living.isAlive();
			}
			return false;
		})) {
			HeroAdvancements.award(player, "x_men/storm/lightning_strikes_twice");
		}

		HeroAnimations.play(player, "celestisynth:cs_rainfall_aim_right");
		return stormy ? MarvelBalanceConfig.LIGHTNING_STORM_COOLDOWN.get() : MarvelBalanceConfig.LIGHTNING_COOLDOWN.get();
	}

	private static void strike(ServerLevel level, ServerPlayer player, Vec3 at, double radius, float damage,
							   Set<Integer> hit) {
		// The bolt is visual only; damage is applied below, and a null create skips only the
		// visual.
		LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
		if (bolt != null) {
			bolt.moveTo(at.x, at.y, at.z);
			bolt.setVisualOnly(true);
			level.addFreshEntity(bolt);
		}
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
				new AABB(at, at).inflate(radius, radius + 1, radius),
				entity -> entity != player && entity.isAlive() && !hit.contains(entity.getId()))) {
			// The id is recorded before damage, so a later strike in the same cast skips this
			// entity even if it died.
			hit.add(target.getId());
			target.hurt(player.damageSources().mobAttack(player), damage);
		}
	}

	private static void tickGust(ServerPlayer player) {
		Gust gust = GUSTS.get(player.getUUID());
		if (gust == null) {
			return;
		}
		// Stops tracking once game time passes the 120-tick window.
		if (player.level().getGameTime() > gust.until()) {
			GUSTS.remove(player.getUUID());
			return;
		}
		for (Map.Entry<LivingEntity, Vec3> entry : gust.starts().entrySet()) {
			// Awards once any still-alive target in the player's level has moved 20 blocks from
			// its start, then drops the gale so it cannot award again.
			if (entry.getKey().isAlive() && entry.getKey().level() == player.level()
					&& entry.getKey().position().distanceTo(entry.getValue()) >= 20) {
				HeroAdvancements.award(player, "x_men/storm/gone_with_the_wind");
				GUSTS.remove(player.getUUID());
				return;
			}
		}
	}

	private static double gale(ServerPlayer player, int slot) {
		Vec3 look = player.getLookAngle();

		Map<LivingEntity, Vec3> starts = new HashMap<>();
		// Records every non-player living entity within 24 blocks of the caster's hitbox.
		for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class,
				player.getBoundingBox().inflate(24), entity -> entity != player && entity.isAlive()
						&& !(entity instanceof Player))) {
			starts.put(target, target.position());
		}
		Gust gust = new Gust(starts, player.level().getGameTime() + 20L * 6L);

		// A new gale replaces any window still running.
		GUSTS.put(player.getUUID(), gust);
		// The wind originates one block ahead of the eyes along the look direction.
		StormWind.gale(player, player.getEyePosition().add(look), look);
		HeroAnimations.play(player, "celestisynth:cs_solaris_spin");
		return MarvelBalanceConfig.GALE_COOLDOWN.get();
	}
}
