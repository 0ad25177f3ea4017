/*
 * A thrown kinetic charge that carries an item and detonates it. create fixes the burst settings
 * and homing can redirect it. On the server, tick steers toward the target and detonates once
 * maxLife ticks pass; block and entity hits detonate it too. detonate is guarded by the detonated
 * flag, so exactly one KineticBurst fires; it then may drop the item back and discards the entity.
 * Only kinds is synced to clients; the other settings stay on the server and are persisted in the
 * save tag.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.HeroEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown kinetic charge carrying an item. It detonates a {@link KineticBurst} when it hits something
 * or its life runs out, can home in on a target, and can drop its item back after the burst.
 */
public class KineticCharge extends ThrowableItemProjectile {
	/**
	 * Kinds is synced so both sides read the same bits, for example when computing gravity.
	 */
	private static final EntityDataAccessor<Integer> KINDS =
			SynchedEntityData.defineId(KineticCharge.class, EntityDataSerializers.INT);

	private float damage;
	private float radius;
	private float impactDamage;
	private boolean dropBack;
	private UUID homingTarget;
	/**
	 * Lifetime in ticks: 100 by default, 160 once homing.
	 */
	private int maxLife = 100;
	/**
	 * Set at the start of detonate and never saved.
	 */
	private boolean detonated;

	public KineticCharge(EntityType<? extends KineticCharge> type, Level level) {
		super(type, level);
	}

	private KineticCharge(Level level, LivingEntity owner) {
		super(HeroEntities.KINETIC_CHARGE.get(), owner, level);
	}

	/** Build a charge thrown by {@code owner}, carrying {@code stack} and the burst settings of {@code profile}. */
	public static KineticCharge create(ServerPlayer owner, ItemStack stack, GambitItems.Profile profile,
									   float impactDamage, boolean dropBack) {
		KineticCharge charge = new KineticCharge(owner.serverLevel(), owner);
		// An empty stack becomes paper. Paper carries no potion or firework components, so those
		// payloads produce no cloud and fall back to a random rocket.
		charge.setItem(stack.isEmpty() ? new ItemStack(Items.PAPER) : stack);
		charge.entityData.set(KINDS, profile.kinds());
		charge.damage = profile.damage();
		charge.radius = profile.radius();
		charge.impactDamage = impactDamage;
		charge.dropBack = dropBack;
		return charge;
	}

	/** Make the charge seek {@code target}, with a longer life to reach it. */
	public KineticCharge homing(LivingEntity target) {
		// The target is kept as a UUID and looked up each tick. Homing stops if the target is gone
		// or dead, but gravity stays off because the UUID is never cleared.
		this.homingTarget = target.getUUID();
		this.maxLife = 160;
		return this;
	}

	public int kinds() {
		return entityData.get(KINDS);
	}

	public boolean isCard() {
		return (kinds() & GambitItems.CARD) != 0;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(KINDS, 0);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.PAPER;
	}

	@Override
	protected double getDefaultGravity() {
		// A homing charge ignores gravity.
		return homingTarget != null ? 0.0 : GambitItems.gravity(kinds());
	}

	// Always glows on clients.
	@Override
	public boolean isCurrentlyGlowing() {
		// Combined with getTeamColor, the client always draws a purple glow outline.
		return level().isClientSide() || super.isCurrentlyGlowing();
	}

	@Override
	public int getTeamColor() {
		return KineticBurst.PURPLE;
	}

	@Override
	public void tick() {
		super.tick();
		// The client side only spawns trail particles and returns, so steering and the timeout run
		// only on the server.
		if (level().isClientSide()) {
			Vec3 at = position().add(0, getBbHeight() * 0.5, 0);
			level().addParticle(HeroAbilities.emissive(random.nextInt(3) == 0 ? KineticBurst.PINK : KineticBurst.PURPLE, 0.7f),
					at.x, at.y, at.z, 0, 0, 0);
			if (tickCount % 2 == 0) {
				level().addParticle(ParticleTypes.REVERSE_PORTAL, at.x, at.y, at.z,
						(random.nextDouble() - 0.5) * 0.05,
						(random.nextDouble() - 0.5) * 0.05,
						(random.nextDouble() - 0.5) * 0.05);
			}
			if (tickCount % 3 == 0) {
				level().addParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 0, 0, 0);
			}
			return;
		}
		// Homing: steer the velocity toward the target at no less than 1.2 blocks per tick.
		if (homingTarget != null && level() instanceof ServerLevel level
				&& level.getEntity(homingTarget) instanceof LivingEntity target && target.isAlive()) {
			Vec3 velocity = getDeltaMovement();
			// Velocity moves 35% of the way toward the target direction and is rescaled to at
			// least 1.2 blocks per tick. hurtMarked pushes the new velocity to clients.
			double speed = Math.max(1.2, velocity.length());
			Vec3 desired = target.getBoundingBox().getCenter().subtract(position()).normalize().scale(speed);
			setDeltaMovement(velocity.add(desired.subtract(velocity).scale(0.35)).normalize().scale(speed));
			hurtMarked = true;
		}
		// On timeout the charge bursts where it currently is.
		if (tickCount > maxLife) {
			detonate(position());
		}
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		if (level().isClientSide() || detonated) {
			return;
		}
		Entity hit = result.getEntity();
		ServerPlayer owner = getOwner() instanceof ServerPlayer player ? player : null;
		// Impact damage needs an affected target and a positive impactDamage. The burst detonates
		// at the hit entity's centre either way.
		if (hit instanceof LivingEntity living && KineticBurst.affects(owner, living) && impactDamage > 0f) {
			HeroAbilities.runAsAbilityDamage(() -> living.hurt(damageSources().thrown(this, owner), impactDamage));
		}
		detonate(hit.getBoundingBox().getCenter());
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		if (level().isClientSide() || detonated) {
			return;
		}
		// Pull the burst out of the block, back along the flight path.
		Vec3 back = getDeltaMovement().lengthSqr() > 1e-4
				? getDeltaMovement().normalize().scale(-0.25)
				: Vec3.ZERO;
		// The burst is pulled a quarter block back along the flight path. A near-zero velocity
		// uses no offset, since normalizing it would be meaningless.
		detonate(result.getLocation().add(back));
	}

	private void detonate(Vec3 at) {
		// The flag stops a second burst when a hit and the timeout land in the same tick.
		if (detonated || !(level() instanceof ServerLevel level)) {
			return;
		}
		detonated = true;
		ServerPlayer owner = getOwner() instanceof ServerPlayer player ? player : null;
		// The burst and any dropped item use a copy, so the durability cost never touches the
		// projectile's own item.
		ItemStack stack = getItem().copy();
		KineticBurst.burst(level, at, this, owner, damage, radius, kinds(), stack);

		if (dropBack && !stack.isEmpty()) {
			int cost = MarvelBalanceConfig.RETURN_DURABILITY_COST.get();
			if (cost > 0 && stack.isDamageableItem()) {
				// The configured durability cost may break the item, leaving the stack empty so
				// that nothing drops; owner may be null here.
				stack.hurtAndBreak(cost, level, owner, item -> {
				});
			}
			if (!stack.isEmpty()) {
				ItemEntity drop = new ItemEntity(level, at.x, at.y, at.z, stack);
				drop.setDeltaMovement(0, 0.15, 0);
				drop.setDefaultPickUpDelay();
				drop.setGlowingTag(false);
				level.addFreshEntity(drop);
				level.sendParticles(HeroAbilities.emissive(KineticBurst.PURPLE, 0.8f),
						at.x, at.y, at.z, 10, 0.2, 0.2, 0.2, 0);
			}
		}
		// Every server-side detonation ends by removing the charge, whether or not an item
		// dropped.
		discard();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putInt("Kinds", kinds());
		tag.putFloat("BurstDamage", damage);
		tag.putFloat("BurstRadius", radius);
		tag.putFloat("ImpactDamage", impactDamage);
		tag.putBoolean("DropBack", dropBack);
		tag.putInt("MaxLife", maxLife);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		entityData.set(KINDS, tag.getInt("Kinds"));
		damage = tag.getFloat("BurstDamage");
		radius = tag.getFloat("BurstRadius");
		impactDamage = tag.getFloat("ImpactDamage");
		dropBack = tag.getBoolean("DropBack");
		// A missing MaxLife key falls back to 100. The homing target is not saved, so a reloaded
		// homing charge keeps its longer life but no longer steers.
		maxLife = tag.contains("MaxLife") ? tag.getInt("MaxLife") : 100;
	}
}
