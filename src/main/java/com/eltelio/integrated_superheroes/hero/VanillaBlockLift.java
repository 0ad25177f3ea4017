/*
 * Turns a cluster of blocks the player looks at into gravity-free falling-block entities, steers
 * them each tick toward a point in front of the player's eyes, and then throws them along the look
 * direction or lets them fall. Per-player hold state lives in HELD, keyed by UUID, and per-entity
 * throw state lives in THROWN, keyed by entity id; both maps are static and shared across every
 * level. lift must succeed before tick, throwHeld or drop have anything to act on. throwHeld moves
 * the entities from HELD into THROWN, and tickThrown, given a level, then damages living entities
 * the thrown blocks touch until each entry expires, hits a wall or loses its entity.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Lifts a cluster of blocks as falling-block entities, holds them in front of the player and throws them. */
final class VanillaBlockLift {
    private VanillaBlockLift() { }

    /**
     * One held cluster per player; because Held is immutable, each tick replaces the record to
     * count down.
     */
    private static final Map<UUID, Held> HELD = new HashMap<>();
    /**
     * All entries from one throw share one hit set, so a victim is damaged at most once per throw,
     * whichever block reaches it.
     */
    private static final Map<Integer, Thrown> THROWN = new HashMap<>();

    static boolean isLifting(ServerPlayer player) {
        return HELD.containsKey(player.getUUID());
    }

    static boolean lift(ServerPlayer player, HeroBlockLift.Profile p) {
        // Picks up to the profile's range, ignoring fluids; a miss or an entity hit returns false
        // and changes nothing.
        HitResult hit = player.pick(p.range(), 0.0F, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        ServerLevel level = player.serverLevel();
        BlockPos start = bhr.getBlockPos();
        // only movable, simple blocks can be lifted.
        if (!HeroBlockLift.movable(level, player, start, p) || !HeroBlockLift.simple(level, start)) {
            return false;
        }
        List<BlockPos> cluster = HeroBlockLift.gather(level, player, start, p, true);
        // Offsets are measured from the start block's centre, so the cluster keeps its shape while
        // it is steered.
        Vec3 anchor = Vec3.atCenterOf(start);

        List<Integer> ids = new ArrayList<>();
        List<Vec3> offsets = new ArrayList<>();
        for (BlockPos pos : cluster) {
            BlockState state = level.getBlockState(pos);
            // fall takes the block out of the world and spawns an entity carrying its state;
            // gravity is switched off so that only tick moves it.
            FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
            falling.setNoGravity(true);
            falling.time = 1; // do not despawn after the usual fall timespan while we hold it.
            ids.add(falling.getId());
            offsets.add(Vec3.atCenterOf(pos).subtract(anchor));
        }
        // The eye-to-block distance is clamped to the range 4 to 8, and larger clusters sit
        // farther out; a 9-block cluster picked 12 blocks away is held at 8 + sqrt(9) * 0.5 = 9.5.
        double distance = Math.max(4.0, Math.min(8.0, player.getEyePosition().distanceTo(anchor)));
        HELD.put(player.getUUID(), new Held(ids, offsets,
                distance + Math.sqrt(cluster.size()) * 0.5, p.holdTicks(), p));
        HeroFx.play(player, p.liftSound().get(), 1.0F, 0.9F);
        return true;
    }

    static void tick(ServerPlayer player) {
        Held held = HELD.get(player.getUUID());
        if (held == null) {
            return;
        }
        // Once the hold expires, drop restores gravity and clears the entry.
        if (held.ticksLeft() <= 0) {
            drop(player);
            return;
        }
        // The aim point lies the hold distance along the look vector from the eyes, lowered by
        // half a block.
        Vec3 target = player.getEyePosition()
                .add(player.getLookAngle().scale(held.distance()))
                .subtract(0.0, 0.5, 0.0);

        boolean any = false;
        for (int i = 0; i < held.entityIds().size(); i++) {
            if (player.level().getEntity(held.entityIds().get(i)) instanceof FallingBlockEntity fbe
                    && !fbe.isRemoved()) {
                any = true;
                // pull toward the block's slot around the target, with a capped speed.
                Vec3 vel = target.add(held.offsets().get(i)).subtract(fbe.position()).scale(0.3);
                if (vel.length() > 1.5) {
                    vel = vel.normalize().scale(1.5);
                }
                fbe.setDeltaMovement(vel);
                fbe.hasImpulse = true;
                // Resetting time each tick keeps the falling block from expiring while it is held.
                fbe.time = 1;
            }
        }
        // If no entity is left in this level, the hold ends here without a drop.
        if (!any) {
            HELD.remove(player.getUUID());
            return;
        }
        // Aura particles play every 3 ticks and the loop sound every 20, both timed by the
        // player's tick count.
        if (player.tickCount % 3 == 0) {
            held.profile().aura().accept(player.serverLevel(), target);
        }
        if (player.tickCount % 20 == 0) {
            HeroFx.play(player, held.profile().loopSound().get(), 0.6F, 0.8F);
        }
        HELD.put(player.getUUID(), new Held(held.entityIds(), held.offsets(),
                held.distance(), held.ticksLeft() - 1, held.profile()));
    }

    static boolean throwHeld(ServerPlayer player) {
        // Removing the entry first ends the hold even when no entity is left to throw.
        Held held = HELD.remove(player.getUUID());
        if (held == null) {
            return false;
        }
        HeroBlockLift.Profile p = held.profile();
        // Damage grows with cluster size: 8 blocks give 1.5 times the base damage and 16 blocks
        // give double.
        float damage = (float) (p.damage() * (1.0 + held.entityIds().size() / 16.0));
        Set<Integer> alreadyHit = new HashSet<>();
        Vec3 velocity = player.getLookAngle().scale(p.throwSpeed());
        boolean any = false;
        for (int id : held.entityIds()) {
            if (player.level().getEntity(id) instanceof FallingBlockEntity fbe && !fbe.isRemoved()) {
                fbe.setNoGravity(false);
                fbe.setDeltaMovement(velocity);
                fbe.hasImpulse = true;
                fbe.time = 1;
                // Each block bowls for 100 ticks; an id already in THROWN is overwritten with the
                // new throw.
                THROWN.put(id, new Thrown(player.getUUID(), 100, damage, alreadyHit));
                any = true;
            }
        }
        if (any) {
            HeroFx.play(player, p.throwSound().get(), 1.0F, 0.7F);
        }
        return any;
    }

    /** Carried blocks bowl into entities for a few seconds after a throw. */
    static void tickThrown(ServerLevel level) {
        if (THROWN.isEmpty()) {
            return;
        }
        // An explicit iterator lets entries be removed during the loop.
        Iterator<Map.Entry<Integer, Thrown>> it = THROWN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Thrown> entry = it.next();
            // A null here means the entity is not in this level; the check below decides whether
            // the entry survives for another level's call.
            Entity raw = level.getEntity(entry.getKey());
            if (raw == null) {
                if (!HeroAbilities.loadedAnywhere(level, entry.getKey())) {
                    it.remove(); // loaded in no level: landed and gone, or unloaded
                }
                continue; // otherwise in another level; keep the entry
            }
            Thrown t = entry.getValue();
            // The entry ends when the entity is no longer a live falling block or its countdown
            // has reached 0.
            if (!(raw instanceof FallingBlockEntity fbe) || fbe.isRemoved() || t.ticksLeft() <= 0) {
                it.remove();
                continue;
            }
            // An owner who is offline is null; the falling-block damage source is then used, and
            // no entity is excluded as the owner.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(t.owner());
            // The box is grown by half a block, and each victim is added to the shared set before
            // it is hurt, so later ticks and sibling blocks skip it.
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                    fbe.getBoundingBox().inflate(0.5),
                    e -> e != owner && e.isAlive() && !t.hit().contains(e.getId()))) {
                t.hit().add(victim.getId());
                HeroAdvancements.thrownBlock(owner, victim);
                victim.hurt(owner != null
                        ? owner.damageSources().mobAttack(owner)
                        : level.damageSources().fallingBlock(fbe), t.damage());
            }
            // Hitting a wall ends the bowling: horizontal motion is zeroed so the block drops and
            // lands there.
            if (fbe.horizontalCollision) {
                HeroFx.play(fbe, SoundEvents.ANVIL_LAND, 1.2F, 0.6F);
                fbe.setDeltaMovement(0.0, fbe.getDeltaMovement().y, 0.0); // settle, keep falling
                it.remove();
                continue;
            }
            // This keeps the falling block from expiring during its flight.
            fbe.time = 1;
            entry.setValue(new Thrown(t.owner(), t.ticksLeft() - 1, t.damage(), t.hit()));
        }
    }

    /**
     * Restores gravity so the blocks fall and land normally; entities that are not in the player's
     * current level are left as they are.
     */
    static void drop(ServerPlayer player) {
        Held held = HELD.remove(player.getUUID());
        if (held == null) {
            return;
        }
        for (int id : held.entityIds()) {
            if (player.level().getEntity(id) instanceof FallingBlockEntity fbe) {
                fbe.setNoGravity(false);
            }
        }
    }

    /**
     * entityIds and offsets are parallel lists, and index i in each describes the same block.
     */
    private record Held(List<Integer> entityIds, List<Vec3> offsets, double distance,
                        int ticksLeft, HeroBlockLift.Profile profile) { }

    /**
     * hit is the set shared by every block of one throw.
     */
    private record Thrown(UUID owner, int ticksLeft, float damage, Set<Integer> hit) { }
}
