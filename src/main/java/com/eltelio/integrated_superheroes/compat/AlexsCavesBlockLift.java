/*
 * Lifts a group of blocks into one Alex's Caves moving metal block entity, steers it toward the
 * player's gaze while held, and flies it as a damaging projectile once thrown. lift picks and
 * removes the blocks, then records a Held entry keyed by the player's UUID. tick must run every
 * server tick for each player to pull the entity and count the hold down. throwHeld moves the
 * entry into THROWN, keyed by entity id, and tickThrown, run per level, applies gravity, hits each
 * victim once and ends the flight on collision or timeout. Both maps are static and shared by
 * every level.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroAdvancements;
import com.eltelio.integrated_superheroes.hero.HeroBlockLift;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.github.alexmodguy.alexscaves.server.entity.item.MovingMetalBlockEntity;
import com.github.alexmodguy.alexscaves.server.entity.util.MovingBlockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Direct Alex's Caves coupling for lifting blocks as moving metal blocks and throwing them.
 */
public final class AlexsCavesBlockLift {
    /**
     * One hold per player; a second lift replaces the previous entry, and the entry ends when its
     * ticks run out, the entity is gone, or the player throws or drops it.
     */
    private static final Map<UUID, Held> HELD = new HashMap<>();
    /**
     * Keyed by the moving entity's int id, which only resolves in the level that holds it.
     */
    private static final Map<Integer, Thrown> THROWN = new HashMap<>();

    private AlexsCavesBlockLift() {}

    public static boolean isLifting(ServerPlayer player) {
        return HELD.containsKey(player.getUUID());
    }

    public static boolean lift(ServerPlayer player, HeroBlockLift.Profile profile) {
        HitResult hit = player.pick(profile.range(), 0f, false);
        // The pick ignores fluids and reaches at most profile.range() blocks.
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK) return false;
        ServerLevel level = player.serverLevel();
        BlockPos start = HeroBlockLift.lowerHalf(level, block.getBlockPos());
        if (!HeroBlockLift.movable(level, player, start, profile)) return false;
        List<BlockPos> gathered = HeroBlockLift.gather(level, player, start, profile, false);
        // The entity is created before any block is touched, so a failed lookup or a type that is
        // not a moving metal block leaves the world unchanged.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("alexscaves", "moving_metal_block"));
        if (!(type.create(level) instanceof MovingMetalBlockEntity moving)) return false;
        List<MovingBlockData> data = new ArrayList<>();
        for (BlockPos pos : gathered) {
            BlockState state = level.getBlockState(pos);
            BlockEntity entity = level.getBlockEntity(pos);
            // Offsets are stored relative to start because the entity is placed at start's centre
            // below, so start itself is offset zero.
            data.add(new MovingBlockData(state, state.getShape(level, pos), pos.subtract(start),
                    entity == null ? null : entity.saveWithoutMetadata(level.registryAccess())));
            // Each block entity's data is saved into the block data first, then removed so that
            // setting air afterwards finds none.
            level.removeBlockEntity(pos);
        }
        // Highest positions come first, e.g. Y 70 is cleared before Y 64.
        gathered.sort((first, second) -> Integer.compare(second.getY(), first.getY()));
        BlockState air = Blocks.AIR.defaultBlockState();
        // Flag 18 sends the change to clients without per-block neighbour shape updates; the next
        // loop runs those only after every gathered block is already air.
        for (BlockPos pos : gathered) level.setBlock(pos, air, 18);
        for (BlockPos pos : gathered) {
            air.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            level.updateNeighborsAt(pos, Blocks.AIR);
        }
        moving.moveTo(Vec3.atCenterOf(start));
        moving.setAllBlockData(MovingMetalBlockEntity.createTagFromData(data));
        moving.setPlacementCooldown(10);
        level.addFreshEntity(moving);
        // Eye distance is clamped to 4..8 and grows with the square root of the block count: 9
        // blocks seen from 10 away hold at 8 + 3 × 0.5 = 9.5.
        double distance = Math.max(4.0, Math.min(8.0, player.getEyePosition().distanceTo(Vec3.atCenterOf(start)))) + Math.sqrt(gathered.size()) * 0.5;
        HELD.put(player.getUUID(), new Held(moving.getId(), distance, profile.holdTicks(), gathered.size(), profile));
        HeroFx.play(player, profile.liftSound().get(), 1f, 0.9f);
        return true;
    }

    public static void tick(ServerPlayer player) {
        Held held = HELD.get(player.getUUID());
        if (held == null) return;
        if (!(player.level().getEntity(held.entityId()) instanceof MovingMetalBlockEntity moving)
                || moving.isRemoved() || held.ticksLeft() <= 0) {
            HELD.remove(player.getUUID());
            return;
        }
        // The target sits distance blocks along the look vector from the eyes, lowered by half a
        // block.
        Vec3 target = player.getEyePosition().add(player.getLookAngle().scale(held.distance())).subtract(0, 0.5, 0);
        // The entity closes 30% of the gap per tick, capped at 1.5 blocks per tick: a 10 block gap
        // gives 3, cut to 1.5.
        Vec3 pull = target.subtract(moving.position()).scale(0.3);
        if (pull.length() > 1.5) pull = pull.normalize().scale(1.5);
        moving.setDeltaMovement(pull);
        moving.hasImpulse = true;
        // Refreshed every tick so the cooldown never runs out while held.
        moving.setPlacementCooldown(10);
        if (player.tickCount % 3 == 0) held.profile().aura().accept(player.serverLevel(), moving.position());
        if (player.tickCount % 20 == 0) HeroFx.play(player, held.profile().loopSound().get(), 0.6f, 0.8f);
        // Held is immutable, so the countdown stores a new record with one tick fewer.
        HELD.put(player.getUUID(), new Held(held.entityId(), held.distance(), held.ticksLeft() - 1, held.blocks(), held.profile()));
    }

    public static boolean throwHeld(ServerPlayer player) {
        // The entry is removed before the entity check, so even a failed throw ends the hold.
        Held held = HELD.remove(player.getUUID());
        if (held == null) return false;
        if (!(player.level().getEntity(held.entityId()) instanceof MovingMetalBlockEntity moving)
                || moving.isRemoved()) return false;
        HeroBlockLift.Profile profile = held.profile();
        moving.setDeltaMovement(player.getLookAngle().scale(profile.throwSpeed()));
        moving.hasImpulse = true;
        moving.setPlacementCooldown(10);
        // Damage grows by a sixteenth per lifted block: 8 blocks give 1.5 times profile.damage(),
        // 16 blocks double it.
        float damage = (float) (profile.damage() * (1.0 + held.blocks() / 16.0));
        // The flight lasts at most 100 ticks, and the empty set records victim ids so each is hit
        // only once.
        THROWN.put(moving.getId(), new Thrown(player.getUUID(), 100, damage, new HashSet<>()));
        HeroFx.play(player, profile.throwSound().get(), 1f, 0.7f);
        return true;
    }

    /**
     * THROWN is shared by all levels, so an id this level can't resolve is kept while another
     * level can resolve it.
     */
    public static void tickThrown(ServerLevel level) {
        if (THROWN.isEmpty()) return;
        Iterator<Map.Entry<Integer, Thrown>> iterator = THROWN.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Thrown> entry = iterator.next();
            if (!(level.getEntity(entry.getKey()) instanceof MovingMetalBlockEntity moving)
                    || moving.isRemoved()) {
                // An entity that is removed, of another type, or loaded in no level drops the
                // entry.
                if (level.getEntity(entry.getKey()) == null && HeroAbilities.loadedAnywhere(level, entry.getKey())) continue;
                iterator.remove();
                continue;
            }
            Thrown thrown = entry.getValue();
            // Null when the owner is offline; such hits then use falling block damage instead of
            // the owner's attack.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(thrown.owner());
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, moving.getBoundingBox().inflate(0.5),
                    candidate -> candidate != owner && candidate.isAlive() && !thrown.hit().contains(candidate.getId()))) {
                thrown.hit().add(victim.getId());
                HeroAdvancements.thrownBlock(owner, victim);
                victim.hurt(owner == null ? level.damageSources().fallingBlock(moving) : owner.damageSources().mobAttack(owner), thrown.damage());
            }
            // While airborne and within budget, 0.05 is taken from vertical speed each tick as
            // gravity.
            if (!moving.horizontalCollision && !moving.verticalCollision && thrown.ticksLeft() > 0) {
                Vec3 motion = moving.getDeltaMovement();
                moving.setDeltaMovement(motion.x, motion.y - 0.05, motion.z);
                moving.hasImpulse = true;
                moving.setPlacementCooldown(10);
                entry.setValue(new Thrown(thrown.owner(), thrown.ticksLeft() - 1, thrown.damage(), thrown.hit()));
            } else {
                moving.setDeltaMovement(Vec3.ZERO);
                // On collision or timeout the entity stops and its cooldown drops to 1, after
                // which the entry is removed.
                moving.setPlacementCooldown(1);
                HeroFx.play(moving, SoundEvents.ANVIL_LAND, 1.2f, 0.6f);
                iterator.remove();
            }
        }
    }

    /**
     * Only forgets the hold; the entity stays where it is and is no longer steered.
     */
    public static void drop(ServerPlayer player) {
        HELD.remove(player.getUUID());
    }

    private record Held(int entityId, double distance, int ticksLeft, int blocks, HeroBlockLift.Profile profile) {}
    private record Thrown(java.util.UUID owner, int ticksLeft, float damage, Set<Integer> hit) {}
}
