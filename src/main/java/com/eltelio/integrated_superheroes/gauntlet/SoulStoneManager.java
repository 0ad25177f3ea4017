/*
 * Holds per-entity Soul Stone state in concurrent maps keyed by UUID and applies the exchange,
 * sever and fate effects. Severing or intercepting a death freezes the entity, adds the
 * soul-severed effect and records its prior no-AI and invulnerability flags. tick then releases
 * the entity, or finishes the death, once the expiry game time passes or the entity changes
 * dimension. While an entity is severed, incoming damage is banked and dealt back doubled on
 * release. FINALIZING and REAPING mark deaths this class causes itself, so onLivingDeath lets them
 * through instead of intercepting again.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.registry.ModEffects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Death-interception, severing, exchange and restoration behavior for the Soul Stone. */
public final class SoulStoneManager {
	/**
	 * There is one entry per severed or death-pending entity, and its presence drives tick. It
	 * keeps the pre-sever flags so that a later sever does not record the frozen ones.
	 */
	private static final Map<UUID, SeverState> SEVERED = new ConcurrentHashMap<>();
	/**
	 * Marks deaths held in stasis; each entry is set together with a SEVERED entry, and it makes
	 * fate restore rather than reap.
	 */
	private static final Map<UUID, PendingDeath> PENDING_DEATHS = new ConcurrentHashMap<>();
	/**
	 * Set by finishDeath just before the killing hit so that the resulting death event is not
	 * intercepted again; the entry is removed when that event arrives or through clearFinalizing.
	 */
	private static final Map<UUID, Boolean> FINALIZING = new ConcurrentHashMap<>();
/** Allows a deliberate Soul Stone reap to pass through the death-stasis handler. */
	private static final Map<UUID, Boolean> REAPING = new ConcurrentHashMap<>();
	/**
	 * Damage banked while severed, together with the wielder to credit; the one-element array lets
	 * the total grow in place inside the map value.
	 */
	private static final Map<UUID, StoredDamage> STORED_DAMAGE = new ConcurrentHashMap<>();

	private SoulStoneManager() {}

	public static void clearFinalizing(UUID id) { FINALIZING.remove(id); }

	public static boolean isPending(LivingEntity entity) {
		return PENDING_DEATHS.containsKey(entity.getUUID());
	}

	/**
	 * Crouching gives the wielder's health to the target. The cost is capped so the wielder keeps
	 * 1 health, and the target gets at most 10 and no more than it is missing. For example, a
	 * wielder at 15 and a target at 4/20 gives a cost of 14 and a transfer of min(14, 10) = 10.
	 * The heal uses the health actually lost, because the hurt call may deal less than asked.
	 * Standing drains up to 10 as a player attack and heals the wielder by what was taken, capped
	 * at its missing health.
	 */
	public static void exchange(ServerPlayer wielder, LivingEntity target) {
		if (target == wielder || !target.isAlive()) return;
		float amount = Math.min(10.0F, target.getHealth());
		if (wielder.isCrouching()) {
			float cost = Math.max(0.0F, wielder.getHealth() - 1.0F);
			float transferred = Math.min(cost, Math.min(10.0F, target.getMaxHealth() - target.getHealth()));
			if (transferred <= 0.0F) return;
			float before = wielder.getHealth();
			wielder.hurt(wielder.damageSources().magic(), transferred);
			float actualCost = Math.max(0.0F, before - wielder.getHealth());
			target.heal(Math.min(actualCost, target.getMaxHealth() - target.getHealth()));
			wielder.displayClientMessage(Component.literal("You trade " + actualCost + " life to " + target.getDisplayName().getString()), true);
		} else {
			float before = target.getHealth();
			target.hurt(wielder.damageSources().playerAttack(wielder), amount);
			float taken = Math.max(0.0F, before - target.getHealth());
			wielder.heal(Math.min(taken, wielder.getMaxHealth() - wielder.getHealth()));
			wielder.displayClientMessage(Component.literal("You draw " + taken + " life from " + target.getDisplayName().getString()), true);
		}
	}

	/**
	 * Freezes the target for 160 ticks. On a repeat sever the earlier noAi and invulnerable flags
	 * are kept, because the live ones may already be the frozen values. putIfAbsent keeps damage
	 * already banked and its wielder.
	 */
	public static void sever(ServerPlayer wielder, LivingEntity target) {
		if (target == wielder || !target.isAlive() || isPending(target)) return;
		long expiry = target.level().getGameTime() + 160L;
		SeverState previous = SEVERED.get(target.getUUID());
		boolean noAi = target instanceof Mob mob && mob.isNoAi();
		boolean invulnerable = target.isInvulnerable();
		if (previous != null) {
			noAi = previous.noAi();
			invulnerable = previous.invulnerable();
		}
		GauntletEntityLocks.remember(target);
		if (target instanceof Mob mob) mob.setNoAi(true);
		target.setDeltaMovement(Vec3.ZERO);
		target.addEffect(new MobEffectInstance(ModEffects.soulSevered(),
				160, 0, false, false, true));
		SEVERED.put(target.getUUID(), new SeverState(target.level().dimension(), expiry, noAi, invulnerable));
		STORED_DAMAGE.putIfAbsent(target.getUUID(), new StoredDamage(wielder.getUUID(), new float[] { 0.0F }));
		wielder.displayClientMessage(Component.translatable(
				"message.integrated_superheroes.gauntlet.soul_severed", target.getDisplayName()), true);
	}

	/**
	 * A pending soul is restored, and a restored mob is bound to the wielder unless it is the
	 * wielder. Otherwise a crouching wielder deals 100 times the target's max health. REAPING
	 * brackets the hurt call so onLivingDeath does not put the target into stasis, and it is
	 * removed afterwards in case no death happened.
	 */
	public static void fate(ServerPlayer wielder, LivingEntity target) {
		if (isPending(target)) {
			restore(target);
			if (target instanceof Mob mob && target != wielder)
				SoulAllyManager.bind(wielder, mob);
			wielder.displayClientMessage(Component.literal(target.getDisplayName().getString() + " is restored"), true);
			return;
		}
		if (target == wielder) return;
		if (wielder.isCrouching()) {
			REAPING.put(target.getUUID(), true);
			target.hurt(wielder.damageSources().playerAttack(wielder), target.getMaxHealth() * 100.0F);
			REAPING.remove(target.getUUID());
			wielder.displayClientMessage(Component.literal("The Soul Stone reaps " + target.getDisplayName().getString()), true);
		} else {
			wielder.displayClientMessage(Component.literal("Select a fresh soul remnant to restore it; crouch-activate to reap a living target"), true);
		}
	}

	/**
	 * Finds the nearest player within 32 blocks (squared distance 1024) whose equipped gauntlet
	 * holds the soul stone, has it selected with reapRestore chosen, and is off cooldown. If one
	 * exists, the death is cancelled and the entity is held as a pending death for 100 ticks, at 1
	 * health, invulnerable and frozen. The wielder's cooldown is raised by 100, so the same
	 * wielder skips further deaths until it ends.
	 */
	public static void onLivingDeath(LivingDeathEvent event) {
		LivingEntity entity = event.getEntity();
		UUID id = entity.getUUID();
		// Deaths caused by finishDeath or by a reap pass straight through, and each flag is
		// consumed here.
		if (FINALIZING.remove(id) != null) return;
		if (REAPING.remove(id) != null) {
			return;
		}
		ServerPlayer wielder = null;
		double bestDistance = 32 * 32;
		if (entity.level() instanceof ServerLevel level) {
			for (ServerPlayer candidate : level.players()) {
				ItemStack stack = InfinityGauntletStones.equippedGauntlet(candidate);
				if (stack.isEmpty() || !InfinityGauntletStones.hasStone(stack, "soul")) continue;
				if (!InfinityGauntletStones.selectedStone(stack).equals("soul")) continue;
				if (GauntletAbilityController.isAbilityOnCooldown(candidate)) continue;
				double distance = candidate.distanceToSqr(entity);
				if (GauntletAbilities.isSelected(stack, "soul", "reapRestore") && distance <= bestDistance) {
					bestDistance = distance;
					wielder = candidate;
				}
			}
		}
		if (wielder == null) return;

		event.setCanceled(true);
		InfinityGauntletStones.equippedGauntlet(wielder);
		GauntletAbilityController.addAbilityCooldown(wielder, 100);
		long expiry = entity.level().getGameTime() + 100L;
		boolean noAi = entity instanceof Mob mob && mob.isNoAi();
		boolean invulnerable = entity.isInvulnerable();
		// Flags from an earlier sever are reused because that sever already changed the live ones.
		SeverState previous = SEVERED.get(id);
		if (previous != null) { noAi = previous.noAi(); invulnerable = previous.invulnerable(); }
		GauntletEntityLocks.remember(entity);
		entity.setHealth(1.0F);
		entity.setInvulnerable(true);
		entity.setDeltaMovement(Vec3.ZERO);
		if (entity instanceof Mob mob) mob.setNoAi(true);
		entity.addEffect(new MobEffectInstance(ModEffects.soulSevered(),
				100, 0, false, false, true));
		SEVERED.put(id, new SeverState(entity.level().dimension(), expiry, noAi, invulnerable));
		PENDING_DEATHS.put(id, new PendingDeath(entity.level().dimension(), expiry));
	}

	/**
	 * Looks up each held entity in its recorded dimension, falling back to a search of all levels.
	 * An entity found in another dimension is ended at once: a pending death is finished,
	 * otherwise the entity is released. Players are re-zeroed every tick because they have no AI
	 * flag to freeze them. Past expiry the same ending runs, and if the entity cannot be found but
	 * its level has passed expiry, its entries are dropped. Removing entries inside the loop is
	 * allowed because ConcurrentHashMap iterators are weakly consistent.
	 */
	public static void tick(MinecraftServer server) {
		for (Map.Entry<UUID, SeverState> entry : SEVERED.entrySet()) {
			UUID id = entry.getKey();
			SeverState state = entry.getValue();
			ServerLevel level = server.getLevel(state.dimension());
			Entity entity = level == null ? null : level.getEntity(id);
			if (entity == null) {
				// The entity may have moved to a different level
				for (ServerLevel otherLevel : server.getAllLevels()) {
					Entity found = otherLevel.getEntity(id);
					if (found != null) {
						level = otherLevel;
						entity = found;
						break;
					}
				}
			}
			if (entity instanceof LivingEntity living) {
				if (!level.dimension().equals(state.dimension())) {
					if (PENDING_DEATHS.containsKey(id)) finishDeath(living); else release(living, state);
					continue;
				}
				if (living instanceof Player) living.setDeltaMovement(Vec3.ZERO);
				if (level.getGameTime() >= state.expiry()) {
					if (PENDING_DEATHS.containsKey(id)) finishDeath(living); else release(living, state);
				}
			} else if (level != null && level.getGameTime() >= state.expiry()) {
				SEVERED.remove(id);
				PENDING_DEATHS.remove(id);
				STORED_DAMAGE.remove(id);
			}
		}
	}

	/**
	 * Ends every held state, finishing pending deaths and releasing the rest, then empties all
	 * five maps; entities that cannot be found are simply dropped.
	 */
	public static void clear(MinecraftServer server) {
		for (Map.Entry<UUID, SeverState> entry : SEVERED.entrySet()) {
			ServerLevel level = server.getLevel(entry.getValue().dimension());
			Entity entity = level == null ? null : level.getEntity(entry.getKey());
			if (entity == null) {
				level = findEntityLevel(server, entry.getKey());
				entity = level == null ? null : level.getEntity(entry.getKey());
			}
			if (entity instanceof LivingEntity living) {
				if (PENDING_DEATHS.containsKey(entry.getKey())) {
					finishDeath(living);
				} else {
					release(living, entry.getValue());
				}
			}
		}
		SEVERED.clear();
		PENDING_DEATHS.clear();
		STORED_DAMAGE.clear();
		FINALIZING.clear();
		REAPING.clear();
	}

	/**
	 * A player leaving while held either dies now or is released with any banked damage applied.
	 */
	public static void onPlayerLogout(ServerPlayer player) {
		UUID id = player.getUUID();
		SeverState state = SEVERED.get(id);
		if (PENDING_DEATHS.containsKey(id)) finishDeath(player);
		else if (state != null) release(player, state);
	}

	/**
	 * Clears the pending and severed entries and reapplies the recorded flags. Without a recorded
	 * state the entity ends vulnerable and its AI flag is left as is. Health becomes 30% of max
	 * but at least 1, for example 6 for a 20-health mob.
	 */
	private static void restore(LivingEntity entity) {
		UUID id = entity.getUUID();
		SeverState state = SEVERED.remove(id);
		PENDING_DEATHS.remove(id);
		entity.removeEffect(ModEffects.soulSevered());
		GauntletEntityLocks.forget(entity);
		entity.setInvulnerable(state != null && state.invulnerable());
		if (entity instanceof Mob mob && state != null) mob.setNoAi(state.noAi());
		entity.setHealth(Math.max(1.0F, entity.getMaxHealth() * 0.3F));
		entity.setDeltaMovement(Vec3.ZERO);
	}

	/**
	 * Reapplies the recorded flags, then deals any banked damage back doubled: 7 banked becomes
	 * 14. The hit is credited to the wielder if online, otherwise it is magic damage.
	 * invulnerableTime is zeroed so the hit is not absorbed by the hurt cooldown. SEVERED and
	 * STORED_DAMAGE are removed first, so onIncomingDamage does not bank this hit too.
	 */
	private static void release(LivingEntity entity, SeverState state) {
		SEVERED.remove(entity.getUUID());
		entity.removeEffect(ModEffects.soulSevered());
		GauntletEntityLocks.forget(entity);
		entity.setInvulnerable(state.invulnerable());
		if (entity instanceof Mob mob) mob.setNoAi(state.noAi());
		StoredDamage stored = STORED_DAMAGE.remove(entity.getUUID());
		if (stored != null && stored.amount()[0] > 0.0F && entity.isAlive() && entity.level() instanceof ServerLevel level) {
			ServerPlayer wielder = level.getServer().getPlayerList().getPlayer(stored.wielder());
			entity.invulnerableTime = 0;
			entity.hurt(wielder != null ? entity.damageSources().playerAttack(wielder) : entity.damageSources().magic(), stored.amount()[0] * 2.0F);
			GauntletFx.burst(level, entity.position().add(0, entity.getBbHeight() * 0.5, 0), "soul", 60, entity.getBbWidth());
			GauntletFx.sound(level, entity.position(), SoundEvents.SOUL_ESCAPE.value(), 2.0F, 0.5F);
		}
	}

	/**
	 * Banks damage only for entities that are severed but not pending deaths, since pending ones
	 * were made invulnerable. Cancelling the event stops the hit, and a few soul particles show it
	 * was absorbed.
	 */
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		UUID id = event.getEntity().getUUID();
		StoredDamage stored = STORED_DAMAGE.get(id);
		if (stored == null || !SEVERED.containsKey(id) || PENDING_DEATHS.containsKey(id)) return;
		// Damage that bypasses invulnerability is let through instead of being banked.
		if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
		stored.amount()[0] += event.getAmount();
		event.setCanceled(true);
		if (event.getEntity().level() instanceof ServerLevel level) {
			level.sendParticles(ParticleTypes.SOUL, event.getEntity().getX(),
					event.getEntity().getY() + event.getEntity().getBbHeight() * 0.5,
					event.getEntity().getZ(), 6, 0.3, 0.3, 0.3, 0.02);
		}
	}

	/**
	 * Undoes the freeze by clearing invulnerability and no-AI outright rather than reapplying the
	 * recorded flags, then kills with a generic-kill hit of Float.MAX_VALUE. FINALIZING is set
	 * before the hit so onLivingDeath lets the death through.
	 */
	private static void finishDeath(LivingEntity entity) {
		UUID id = entity.getUUID();
		SEVERED.remove(id);
		PENDING_DEATHS.remove(id);
		entity.removeEffect(ModEffects.soulSevered());
		entity.setInvulnerable(false);
		if (entity instanceof Mob mob) mob.setNoAi(false);
		STORED_DAMAGE.remove(id);
		GauntletEntityLocks.forget(entity);
		FINALIZING.put(id, true);
		entity.hurt(entity.damageSources().genericKill(), Float.MAX_VALUE);
	}

	private static ServerLevel findEntityLevel(MinecraftServer server, UUID id) {
		for (ServerLevel level : server.getAllLevels()) {
			if (level.getEntity(id) != null) return level;
		}
		return null;
	}

	/**
	 * Dimension and expiry locate and time out the hold; noAi and invulnerable are the values
	 * reapplied on release.
	 */
	private record SeverState(ResourceKey<Level> dimension, long expiry, boolean noAi, boolean invulnerable) {}
	private record StoredDamage(UUID wielder, float[] amount) {}
	private record PendingDeath(ResourceKey<Level> dimension, long expiry) {}
}
