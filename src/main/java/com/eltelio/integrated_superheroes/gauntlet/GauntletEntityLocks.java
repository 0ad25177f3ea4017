package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Save + restore pattern for entity flags that Gauntlet effects toggle temporarily (NoAi, Invulnerable, NoGravity).
 * The original values are stored in the entity's persistent data and put back when the entity next joins a level. */
public final class GauntletEntityLocks {
	private static final String TAG = "integrated_superheroes_lock";

	private GauntletEntityLocks() {}

	/** Snapshot flags ONCE - later calls must not snapshot the already-forced state. */
	public static void remember(Entity entity) {
		CompoundTag data = entity.getPersistentData();
		if (data.contains(TAG)) {
			return;
		}
		CompoundTag lock = new CompoundTag();
		// A non-mob entity records NoAi as false; onJoin only restores NoAi on mobs, so that value
		// is never read for them.
		lock.putBoolean("NoAi", entity instanceof Mob mob && mob.isNoAi());
		lock.putBoolean("Invulnerable", entity.isInvulnerable());
		lock.putBoolean("NoGravity", entity.isNoGravity());
		data.put(TAG, lock);
	}

	/**
	 * Drops the snapshot without restoring anything, so whatever flags are currently set stay on
	 * the entity.
	 */
	public static void forget(Entity entity) {
		entity.getPersistentData().remove(TAG);
	}

	/** Restores the snapshotted flags of an entity that still carries a lock when it joins a server level. */
	public static void onJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().isClientSide()) {
			return;
		}
		Entity entity = event.getEntity();
		CompoundTag data = entity.getPersistentData();
		if (!data.contains(TAG)) {
			return;
		}
		CompoundTag lock = data.getCompound(TAG);
		if (entity instanceof Mob mob) {
			mob.setNoAi(lock.getBoolean("NoAi"));
		}
		entity.setInvulnerable(lock.getBoolean("Invulnerable"));
		entity.setNoGravity(lock.getBoolean("NoGravity"));
		// Removing the lock after restoring it lets the next remember() take a fresh snapshot.
		data.remove(TAG);
	}
}
