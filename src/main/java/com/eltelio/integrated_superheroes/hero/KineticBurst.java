/*
 * Detonates a purple kinetic burst at a point, in a fixed order. burst first fires a level
 * explosion whose calculator pushes entities but never damages them. It then sends the particles
 * and sounds through visuals, and, when damage is positive, runs hurt inside
 * HeroAbilities.runAsAbilityDamage to apply distance-scaled damage. Last, effects spawns the
 * payloads selected by the kinds bits. affects is the single filter for who may be hurt; hurt uses
 * it here, and KineticCharge uses it for impact hits.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.core.particles.MarvelParticleTypes;
import net.tintankgames.marvel.world.level.MarvelGameRules;

/**
 * A kinetic burst at a point: the explosion itself, its blast-wave particles, the optional effects
 * selected by the kinds bits (fire, frost, spark, teleporting the owner, a lingering potion cloud,
 * a firework volley) and the sounds.
 *
 * <p>Damage to entities runs through {@link HeroAbilities#runAsAbilityDamage}.
 */
public final class KineticBurst {
	/**
	 * Colours are plain 0xRRGGBB values; blast and blastEmitter OR in 0xFF000000 so the particle
	 * is fully opaque.
	 */
	public static final int PURPLE = 0xB24BFF;
	public static final int DEEP_PURPLE = 0x7A1FD6;
	public static final int PINK = 0xE58BFF;

	private KineticBurst() {
	}

	/** The explosion hurts no entity and pushes neither the owner nor item entities; {@link #hurt} deals the damage. */
	private static ExplosionDamageCalculator calculator(Entity owner) {
		// Explosion knockback still applies, but all explosion damage is suppressed. Entity damage
		// comes only from hurt, which filters through affects and scales with distance.
		return new ExplosionDamageCalculator() {
			@Override
			public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
				return false;
			}

			@Override
			public float getKnockbackMultiplier(Entity entity) {
				// The owner and item entities get zero knockback, so the owner is never shoved by
				// their own burst and loose items are not scattered.
				return entity == owner || entity instanceof ItemEntity ? 0.0F : 1.0F;
			}
		};
	}

	/** Would the burst be allowed to hurt {@code entity}? Spares the owner, their pets, allies and players they can't harm. */
	public static boolean affects(ServerPlayer owner, LivingEntity entity) {
		// Dead or spectating entities are excluded before the owner is even considered.
		if (!entity.isAlive() || entity.isSpectator()) {
			return false;
		}
		// Without an owner, every living non-spectator is hit, creative-mode players included,
		// because the Player check below is never reached.
		if (owner == null) {
			return true;
		} else if (entity == owner) {
			return false;
		} else if (entity instanceof TamableAnimal tame && tame.isTame() && owner.getUUID().equals(tame.getOwnerUUID())) {
			return false;
		} else if (entity instanceof Player player) {
			// A player is hit only if the owner's canHarmPlayer allows it and the player is not in
			// creative mode.
			return owner.canHarmPlayer(player) && !player.isCreative();
		} else {
			return !owner.isAlliedTo(entity);
		}
	}

	/** Coloured kinetic blast particle. */
	public static ParticleOptions blast(int color) {
		return ColorParticleOption.create(MarvelParticleTypes.KINETIC_BLAST.get(), 0xFF000000 | color);
	}

	/** Heavier emitter particle for bigger blasts. */
	public static ParticleOptions blastEmitter(int color) {
		return ColorParticleOption.create(MarvelParticleTypes.KINETIC_BLAST_EMITTER.get(), 0xFF000000 | color);
	}

	/** The particle trail a kinetic projectile leaves. */
	public static void trail(ServerLevel level, Vec3 at, int count) {
		// Each call sends count emissive particles with a small 0.08 spread plus one
		// reverse-portal particle.
		level.sendParticles(HeroAbilities.emissive(PURPLE, 0.6f), at.x, at.y, at.z, count, 0.08, 0.08, 0.08, 0.0);
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y, at.z, 1, 0.05, 0.05, 0.05, 0.01);
	}

	public static void burst(ServerLevel level, Vec3 at, Entity source, ServerPlayer owner,
							 float damage, float radius, int kinds, ItemStack stack) {
		// This overload always passes breakBlocks as true, so block breaking is still gated by the
		// config flag and the game rule.
		burst(level, at, source, owner, damage, radius, kinds, stack, true);
	}

	/**
	 * Detonate a burst at {@code at}; {@code source} is the entity the explosion and damage come from,
	 * falling back to the owner when it is null.
	 *
	 * <p>{@code breakBlocks} gates the explosion's block-breaking component; entity damage is unaffected.
	 */
	public static void burst(ServerLevel level, Vec3 at, Entity source, ServerPlayer owner,
							 float damage, float radius, int kinds, ItemStack stack, boolean breakBlocks) {
		// Blocks break only when all three hold: the caller's flag, the balance config and the
		// superpower-griefing game rule. If any is false, the explosion uses interaction NONE and
		// starts no fire.
		boolean breaks = breakBlocks
				&& MarvelBalanceConfig.KINETIC_BLOCK_DAMAGE.get()
				&& level.getGameRules().getBoolean(MarvelGameRules.RULE_SUPERPOWERGRIEFING);
		boolean fire = (kinds & GambitItems.FIRE) != 0;

		ParticleOptions particle = blast(PURPLE);
		// A radius of 2 or more swaps in the heavier emitter for both explosion particle slots;
		// the firework boom in visuals uses the same 2.0 threshold.
		ParticleOptions emitter = radius >= 2.0f ? blastEmitter(PURPLE) : particle;
		// The explosion's source is the given entity or, failing that, the owner, and may be null
		// if both are. The radius is passed as explosion power, and fire requires both the FIRE
		// bit and block breaking.
		level.explode(source != null ? source : owner, null, calculator(owner), at.x, at.y, at.z,
				radius, fire && breaks, breaks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE,
				emitter, emitter, SoundEvents.GENERIC_EXPLODE);

		visuals(level, at, radius, kinds);
		// With zero or negative damage the hurt pass is skipped, but knockback, visuals and
		// payload effects still happen.
		if (damage > 0f) {
			HeroAbilities.runAsAbilityDamage(() -> hurt(level, at, source, owner, damage, radius, kinds));
		}
		effects(level, at, owner, radius, kinds, stack);
	}

	private static void hurt(ServerLevel level, Vec3 at, Entity source, ServerPlayer owner,
							 float damage, float radius, int kinds) {
		// Candidates come from a cube of half-size radius + 0.5 around the point; the distance
		// check below trims them to a sphere measured to each bounding-box centre.
		float range = radius + 0.5f;
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
				new AABB(at, at).inflate(range), entity -> affects(owner, entity))) {
			double distance = entity.getBoundingBox().getCenter().distanceTo(at);
			if (distance > range) {
				continue;
			}
			// Damage falls off linearly with a floor of 30%. For example, with radius 3 the range
			// is 3.5, so damage 10 at distance 1.75 gives 10 × 0.5 = 5. At distance 3.0 the factor
			// would be 0.14, so the floor applies and the hit deals 3.
			float scaled = damage * (float) Math.max(0.3, 1.0 - distance / range);
			// Reset invulnerability so the hit always lands.
			entity.invulnerableTime = 0;
			// The source is the burst entity, or the owner if it is null, and the owner is
			// credited as the attacker.
			entity.hurt(level.damageSources().explosion(source != null ? source : owner, owner), scaled);
			if ((kinds & GambitItems.FIRE) != 0) {
				entity.igniteForSeconds(5.0f);
			}
			if ((kinds & GambitItems.ICE) != 0) {
				// Frozen ticks are raised to at least 240 but never lowered. Slowness lasts 100
				// ticks at amplifier 2.
				entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), 240));
				entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2), owner);
				/* Ice and Fire's frozen effect, only on targets that can be controlled. */
				HeroFx.effect("iceandfire:frozen").ifPresent(effect -> {
					if (HeroAbilities.canControl(entity)) {
						// The optional frozen effect lasts 60 ticks.
						entity.addEffect(new MobEffectInstance(effect, 60), owner);
					}
				});
			}
			if ((kinds & GambitItems.LIGHTNING) != 0) {
				// Invulnerability is reset again because the explosion hit just above would
				// otherwise block this second hit in the same tick. The lightning hit adds half
				// the scaled damage.
				entity.invulnerableTime = 0;
				entity.hurt(level.damageSources().lightningBolt(), scaled * 0.5f);
			}
		}
	}

	/** The blast wave particles and sounds. */
	public static void visuals(ServerLevel level, Vec3 at, float radius, int kinds) {
		// Sphere-ish wavefront: outward particles spread over the shell.
		int points = Math.min(40, Math.max(16, (int) (radius * 10f)));
		// points is radius × 10 clamped to 16..40, so radius 1 gives 16 points, 2.5 gives 25 and 5
		// or more gives 40.
		for (int i = 0; i < points; i++) {
			// y steps evenly from near 1 to near -1, ring is the circle's radius at that height,
			// and theta makes one full turn across all points. Together they trace a spiral over
			// the unit sphere.
			double y = 1.0 - 2.0 * (i + 0.5) / points;
			double ring = Math.sqrt(1.0 - y * y);
			double theta = Math.TAU * i / points;
			Vec3 direction = new Vec3(Math.cos(theta) * ring, y, Math.sin(theta) * ring);
			// Each particle starts at 0.6 of the radius out from the centre.
			Vec3 point = at.add(direction.scale(radius * 0.6));
			// Count 0 makes sendParticles emit one particle moving along direction at speed 0.35,
			// giving the outward wave. Every third point is pink.
			level.sendParticles(HeroAbilities.emissive(i % 3 == 0 ? PINK : PURPLE, 1.2f),
					point.x, point.y, point.z, 0, direction.x, direction.y, direction.z, 0.35);
		}
		// Ground ring.
		for (int i = 0; i < 16; i++) {
			double angle = Math.TAU * i / 16.0;
			// Sixteen points lie at the full radius, 0.1 above the burst's height.
			Vec3 point = at.add(Math.cos(angle) * radius, 0.1, Math.sin(angle) * radius);
			level.sendParticles(HeroAbilities.emissive(DEEP_PURPLE, 1.0f), point.x, point.y, point.z, 1, 0.0, 0.05, 0.0, 0.0);
		}
		// Vanilla core flash and swirl.
		level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, (int) (radius * 8),
				0.2, 0.2, 0.2, 0.25);
		// Particle counts are radius times a factor, truncated to int, so radius 2.5 gives 50
		// reverse-portal and 25 witch particles.
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y, at.z, (int) (radius * 20),
				radius * 0.4, radius * 0.4, radius * 0.4, 0.4);
		level.sendParticles(ParticleTypes.WITCH, at.x, at.y, at.z, (int) (radius * 10),
				radius * 0.5, radius * 0.4, radius * 0.5, 0.1);
		level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
		// Extra particles from optional mods.
		if (ModCompat.ALEXS_CAVES) {
			level.sendParticles(HeroFx.particle("alexscaves:purple_witch_explosion", ParticleTypes.WITCH),
					at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
			level.sendParticles(HeroFx.particle("alexscaves:purple_witch_magic", ParticleTypes.WITCH),
					at.x, at.y, at.z, (int) (radius * 6), radius * 0.5, radius * 0.5, radius * 0.5, 0.05);
		}
		if (ModCompat.CELESTISYNTH) {
			level.sendParticles(HeroFx.particle("celestisynth:crescentia_firework_purple", ParticleTypes.FIREWORK),
					at.x, at.y, at.z, (int) (radius * 4), radius * 0.4, radius * 0.4, radius * 0.4, 0.1);
		}
		// The Antarchy impact particle is added only for bursts of radius 2.5 or more.
		if (ModCompat.ANTARCHY && radius >= 2.5f) {
			level.sendParticles(HeroFx.particle("antarchy:lucid_bolt_impact_large", ParticleTypes.WITCH),
					at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
		}
		if ((kinds & GambitItems.FIRE) != 0) {
			level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, (int) (radius * 12),
					radius * 0.4, radius * 0.4, radius * 0.4, 0.08);
			level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, at.x, at.y, at.z, (int) (radius * 6),
					radius * 0.4, radius * 0.4, radius * 0.4, 0.05);
		}
		if ((kinds & GambitItems.ICE) != 0) {
			level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y, at.z, (int) (radius * 16),
					radius * 0.5, radius * 0.5, radius * 0.5, 0.08);
		}
		if ((kinds & GambitItems.LIGHTNING) != 0) {
			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, (int) (radius * 16),
					radius * 0.5, radius * 0.5, radius * 0.5, 0.3);
		}
		// Sounds; a large blast adds a firework boom.
		float pitch = 1.1f + level.random.nextFloat() * 0.3f;
		level.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 1.6f, 0.7f);
		// The cast sound's pitch is random, between 1.1 and 1.4.
		level.playSound(null, at.x, at.y, at.z, SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.2f, pitch);
		level.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.4f, 1.6f);
		if (radius >= 2.0f) {
			level.playSound(null, at.x, at.y, at.z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.PLAYERS, 1.2f, 0.6f);
		}
	}

	/**
	 * Each kinds bit is checked on its own, so several payloads can fire from one burst.
	 */
	private static void effects(ServerLevel level, Vec3 at, ServerPlayer owner,
							   float radius, int kinds, ItemStack stack) {
		// Spark: a visual-only lightning bolt.
		if ((kinds & GambitItems.LIGHTNING) != 0) {
			// create can return null, in which case no bolt spawns. The bolt is visual only, so
			// the LIGHTNING bit's damage comes solely from the extra hit in hurt.
			LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
			if (bolt != null) {
				bolt.moveTo(at.x, at.y, at.z);
				bolt.setVisualOnly(true);
				level.addFreshEntity(bolt);
			}
		}
		// Teleport the owner to the burst.
		if ((kinds & GambitItems.WARP) != 0 && owner != null && owner.isAlive() && owner.level() == level) {
			// Warp needs a living owner in this same level; teleportTo with coordinates moves
			// within the owner's current level.
			Vec3 from = owner.position();
			level.sendParticles(ParticleTypes.PORTAL, from.x, from.y + 1.0, from.z, 40, 0.3, 0.6, 0.3, 0.5);
			owner.teleportTo(at.x, at.y + 0.1, at.z);
			// Fall distance is cleared so a teleport out of a fall does not bring the accumulated
			// fall damage along.
			owner.fallDistance = 0.0f;
			level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y + 1.0, at.z, 40, 0.3, 0.6, 0.3, 0.3);
			level.playSound(null, at.x, at.y, at.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.2f);
		}
		// Potion payload: a lingering effect cloud that shrinks away.
		if ((kinds & GambitItems.POTION) != 0) {
			// A cloud spawns only if the carried stack has potion contents with at least one
			// effect.
			PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
			if (contents != null && contents.hasEffects()) {
				AreaEffectCloud cloud = new AreaEffectCloud(level, at.x, at.y, at.z);
				if (owner != null) {
					cloud.setOwner(owner);
				}
				cloud.setPotionContents(contents);
				// The cloud starts at a radius of at least 2 and shrinks by 0.3 each time it
				// applies its effect.
				cloud.setRadius(Math.max(2.0f, radius));
				cloud.setRadiusOnUse(-0.3f);
				cloud.setWaitTime(5);
				cloud.setDuration(160);
				// Reads the radius and duration set just above, so the cloud shrinks to zero by
				// the end of its 160 ticks. A radius of 3 shrinks by 0.01875 per tick.
				cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());
				level.addFreshEntity(cloud);
			}
		}
		// Firework payload: the stack's own fireworks, or a random Gambit-palette rocket.
		if ((kinds & GambitItems.FIREWORK) != 0 && owner != null) {
			// Unlike the other payloads, the firework one needs an owner. The stack's own firework
			// list wins, then a single firework-star explosion, then a random Gambit-palette large
			// ball.
			Fireworks fireworks = stack.get(DataComponents.FIREWORKS);
			FireworkExplosion single = stack.get(DataComponents.FIREWORK_EXPLOSION);
			ItemStack rocket;
			if (fireworks != null && !fireworks.explosions().isEmpty()) {
				rocket = new ItemStack(Items.FIREWORK_ROCKET);
				// Flight duration 0 makes the rebuilt rocket carry only the explosions, with no
				// flight length.
				rocket.set(DataComponents.FIREWORKS, new Fireworks(0, fireworks.explosions()));
			} else if (single != null) {
				rocket = new ItemStack(Items.FIREWORK_ROCKET);
				rocket.set(DataComponents.FIREWORKS, new Fireworks(0, List.of(single)));
			} else {
				rocket = JubileePower.rocket(level.random, JubileePower.Palette.GAMBIT.colors(),
						FireworkExplosion.Shape.LARGE_BALL, 0, true, true);
			}
			// Firework damage is 30% of the configured kinetic damage, independent of this burst's
			// damage argument.
			JubileePower.burst(owner, at, rocket,
					MarvelBalanceConfig.KINETIC_DAMAGE.get().floatValue() * 0.3f);
		}
	}
}
