/*
 * Runs the Reality Stone's gauntlet casts: block and creature transmutation, an inverted-gravity
 * field, and resizing of living entities together with player reach. Non-crouched block transmutes
 * are temporary: each edited position gets a record in TEMPORARY_BLOCKS, and an Expiry goes into a
 * heap ordered by game time. tick pops due expiries, ignores any whose time no longer matches the
 * map record, retries ones in unloaded chunks, and queues reverts per dimension. clear restores
 * what it can at once and empties all shared state, including the per-player radii set by
 * transmuteRadius and read by transmute.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.effect.AnthologyEffects;
import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Transmutation, creature swap, the gravity field and size shifting. */
public final class RealityStone {
    private static final double MIN_SCALE = 0.01;
    private static final double MAX_SCALE = 100.0;
    private static final int MAX_TEMPORARY_BLOCKS = 65536;
    /**
     * One modifier id is shared by the block-reach, entity-reach and step-height attributes, so
     * scaleReach can find and replace its own modifier on each.
     */
    private static final ResourceLocation REACH_ID = IntegratedSuperheroes.id("reality_reach");

    /** Blocks the transmute steps through in order, wrapping back to the first. */
    private static final List<BlockState> CYCLE = List.of(
        Blocks.STONE.defaultBlockState(),
        Blocks.AMETHYST_BLOCK.defaultBlockState(),
        Blocks.GOLD_BLOCK.defaultBlockState(),
        Blocks.DIAMOND_BLOCK.defaultBlockState(),
        Blocks.EMERALD_BLOCK.defaultBlockState(),
        Blocks.OBSIDIAN.defaultBlockState(),
        Blocks.CRYING_OBSIDIAN.defaultBlockState(),
        Blocks.REDSTONE_BLOCK.defaultBlockState(),
        Blocks.SLIME_BLOCK.defaultBlockState(),
        Blocks.BEDROCK.defaultBlockState());

    /** A transmuted creature becomes a random one of these. */
    private static final List<EntityType<?>> CREATURES = List.of(
        EntityType.CHICKEN, EntityType.RABBIT, EntityType.FROG, EntityType.PIG,
        EntityType.SHEEP, EntityType.PARROT, EntityType.AXOLOTL, EntityType.ALLAY,
        EntityType.BAT);
    /**
     * Keyed by dimension and position, so this holds at most one pending revert per block; a later
     * cast on the same block overwrites the record.
     */
    private static final Map<TemporaryBlockKey, TemporaryBlock> TEMPORARY_BLOCKS = new ConcurrentHashMap<>();
    /**
     * Per-player transmute radius; a player with no entry counts as 0, which edits only the aimed
     * block.
     */
    private static final Map<UUID, Integer> RADII = new ConcurrentHashMap<>();
    /**
     * May hold stale entries for keys whose record was replaced or removed; tick skips them by
     * comparing expiry times.
     */
    private static final PriorityQueue<Expiry> EXPIRIES = new PriorityQueue<>(Comparator.comparingLong(Expiry::expiry));

    private RealityStone() {
    }

    public static int radius(UUID player) {
        return RADII.getOrDefault(player, 0);
    }

    /** Grows or shrinks the transmute radius, capped at 8 (16 with infinity). */
    public static void transmuteRadius(GauntletCast cast, double delta) {
        int max = cast.infinity() ? 16 : 8;
        // The delta is truncated toward zero before clamping: radius 7 with delta 3 and no
        // infinity gives 10, clamped to 8, while a delta of 0.9 changes nothing.
        int next = Math.clamp(radius(cast.player().getUUID()) + (int) delta, 0, max);
        RADII.put(cast.player().getUUID(), next);
        cast.message("reality_radius", next);
    }

    /** The transmute. An aimed non-player creature is transmuted; otherwise every
     * block in the radius around the aimed block becomes the clipboard block, or
     * the next block of the cycle. Edits revert after a while unless crouching. */
    public static void transmute(GauntletCast cast) {
        ServerPlayer player = cast.player();
        LivingEntity target = GauntletAim.living(player, 32.0);
        // Players are never transmuted; aiming at one falls through to the block under the
        // crosshair.
        if (target != null && !(target instanceof Player)) {
            transmuteEntity(cast, target);
            return;
        }
        BlockHitResult hit = GauntletAim.block(player, 32.0, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            cast.message("reality_no_block");
            return;
        }
        ServerLevel level = cast.level();
        // Taken as an immutable copy because the offsets below and the edit callbacks keep using
        // this position.
        BlockPos center = hit.getBlockPos().immutable();
        int radius = radius(player.getUUID());
        BlockState clipboard = RealityClipboard.singleBlock(player.getUUID());
        boolean permanent = cast.crouching();
        List<BlockEditQueue.Edit> edits = new ArrayList<>();
        // betweenClosed walks a cube, and the distance test below trims it to a rough sphere: with
        // radius 2, (2,0,0) has distSqr 4, which is within 4.5 and kept, while (2,1,0) has 5 and
        // is skipped.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius))) {
            if (pos.distSqr(center) > radius * radius + 0.5) {
                continue;
            }
            BlockState current = level.getBlockState(pos);
            // Air and blocks holding a block entity are never edited, so their contents cannot be
            // overwritten.
            if (current.isAir() || current.hasBlockEntity()) {
                continue;
            }
            // A clipboard block takes priority over the cycle for every position in the radius.
            BlockState replacement = clipboard != null ? clipboard : nextInCycle(level, pos, current);
            // Block states are shared canonical instances, so identity tells whether the block
            // already equals its replacement.
            if (replacement == current) {
                continue;
            }
            edits.add(new BlockEditQueue.Edit(pos.immutable(), replacement, null));
        }
        // An empty list means every position was air, a block entity, or already the target state.
        if (edits.isEmpty()) {
            cast.message("reality_protected");
            return;
        }
        // The cap counts only temporary records; crouched casts are not limited because they add
        // none.
        if (!permanent && TEMPORARY_BLOCKS.size() + edits.size() > MAX_TEMPORARY_BLOCKS) {
            cast.message("reality_too_many");
            return;
        }
        // Temporary edits revert 200 ticks after this cast.
        long expiry = level.getGameTime() + 200L;
        BlockEditQueue.submit(level, edits, "reality", 3)
            .withoutUndo()
            .guardedBy(player)
            .onEdit((editLevel, pos, previous, replacement) -> {
            TemporaryBlockKey key = new TemporaryBlockKey(editLevel.dimension(), pos.immutable());
            TemporaryBlock existing = TEMPORARY_BLOCKS.get(key);
            // When the block still shows an earlier temporary replacement, the earlier original is
            // kept so the revert restores the real pre-cast block; for example, stone turned to
            // amethyst and then to gold still reverts to stone.
            BlockState original = existing != null && previous == existing.replacement() ? existing.original() : previous;
            if (permanent) {
                // A permanent pin must neutralise any pending temporary expiry too, or
                // the duplicate heap entry would silently pop the pinned block.
                TEMPORARY_BLOCKS.remove(key);
            } else {
                TEMPORARY_BLOCKS.put(key, new TemporaryBlock(editLevel.dimension(), original, replacement, expiry));
                // Any earlier heap entry for this key stays queued; tick drops it because its
                // expiry no longer matches this record.
                EXPIRIES.add(new Expiry(key, expiry));
            }
        })
            .onComplete(job -> {
            // Nothing more is reported unless the job's denied count is nonzero; then a job with
            // no applied edits refunds the cooldown, otherwise the applied count is re-sent.
            if (job.denied() == 0) {
                return;
            }
            if (job.applied() == 0) {
                cast.message("reality_protected");
                cast.refundCooldown();
            } else {
                cast.message(permanent ? "reality_rewrite_permanent" : "reality_rewrite", job.applied());
            }
        });
        GauntletFx.cast(player, "reality", SoundEvents.AMETHYST_BLOCK_CHIME, 0.5f);
        // Sent before the queued edits run, so this count is the number of edits submitted rather
        // than the number applied.
        cast.message(permanent ? "reality_rewrite_permanent" : "reality_rewrite", edits.size());
        cast.cooldown();
    }

    private static BlockState nextInCycle(ServerLevel level, BlockPos pos, BlockState current) {
        // A block outside the cycle gives an index of -1, so (−1 + 1) % 10 is 0 and it becomes
        // stone; bedrock, at index 9, wraps to stone as well.
        return CYCLE.get((CYCLE.indexOf(current) + 1) % CYCLE.size());
    }

    private static void transmuteEntity(GauntletCast cast, LivingEntity target) {
        ServerLevel level = cast.level();
        Vec3 at = target.position();
        // A crouched cast removes the creature with no replacement.
        if (cast.crouching()) {
            level.sendParticles(ParticleTypes.BUBBLE_POP, at.x, at.y + target.getBbHeight() * 0.5, at.z, 80, target.getBbWidth(), target.getBbHeight() * 0.5, target.getBbWidth(), 0.05);
            GauntletFx.burst(level, at.add(0.0, target.getBbHeight() * 0.5, 0.0), "reality", 40, target.getBbWidth());
            GauntletFx.sound(level, at, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, 2.0f, 0.6f);
            cast.message("reality_bubbles", target.getDisplayName());
            target.discard();
            cast.cooldown();
            return;
        }
        EntityType<?> type = CREATURES.get(level.random.nextInt(CREATURES.size()));
        Entity replacement = type.create(level, null, BlockPos.containing(at), MobSpawnType.CONVERSION, false, false);
        // If the chosen type cannot be created, the cast ends with no message and no cooldown.
        if (replacement == null) {
            return;
        }
        // Yaw and pitch are copied from the target so the new creature faces the same way.
        replacement.moveTo(at.x, at.y, at.z, target.getYRot(), target.getXRot());
        if (target.hasCustomName()) {
            replacement.setCustomName(target.getCustomName());
        }
        GauntletFx.burst(level, at.add(0.0, target.getBbHeight() * 0.5, 0.0), "reality", 50, target.getBbWidth());
        level.sendParticles(ParticleTypes.CLOUD, at.x, at.y + 0.5, at.z, 20, 0.4, 0.4, 0.4, 0.02);
        GauntletFx.sound(level, at, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5f, 0.8f);
        cast.message("reality_transmuted", target.getDisplayName(), replacement.getDisplayName());
        // The target is discarded before the replacement is added, so both never exist in the
        // level together.
        target.discard();
        level.addFreshEntity(replacement);
        cast.cooldown();
    }

    /** The gravity field: inverts gravity for living things around the aimed
     * point; crouched, toggles inverted gravity on yourself. */
    public static void gravityField(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        if (cast.crouching()) {
            boolean inverted = player.hasEffect(AnthologyEffects.inverted());
            if (inverted) {
                player.removeEffect(AnthologyEffects.inverted());
            } else if (!player.addEffect(new MobEffectInstance(AnthologyEffects.inverted(), -1, 0, false, true, true), player)) {
                cast.message("reality_gravity_immune");
                return;
            }
            GauntletFx.cast(player, "reality", SoundEvents.SHULKER_BULLET_HIT, 0.6f);
            // The message reports the new direction: a player who was inverted now falls down.
            cast.message(inverted ? "reality_self_gravity_down" : "reality_self_gravity_up");
            return;
        }
        Vec3 center = GauntletAim.point(player, 64.0);
        // Power scales the radius linearly: a power of 1.5 gives a 12-block field.
        double radius = 8.0 * cast.power();
        int duration = cast.infinity() ? 600 : 300;
        int affected = 0;
        // The box query is a cube around the point; the distance filter trims it to a sphere and
        // leaves out the caster and protected entities.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius),
            e -> e != player && e.isAlive() && e.distanceToSqr(center) <= radius * radius && !GauntletAim.isProtectedEntity(e))) {
            // Only targets that accept the effect are counted in the message.
            if (invert(target, duration, player)) {
                affected++;
            }
        }
        GauntletFx.ring(level, center, radius, "reality");
        GauntletFx.ring(level, center.add(0.0, 3.0, 0.0), radius, "reality");
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y + 1.0, center.z, 150, radius * 0.5, 1.0, radius * 0.5, 0.3);
        GauntletFx.cast(player, "reality", SoundEvents.ILLUSIONER_CAST_SPELL, 0.6f);
        cast.message("reality_gravity", affected);
        cast.cooldown();
    }

    public static boolean invert(LivingEntity target, int ticks, Entity source) {
        return target.addEffect(new MobEffectInstance(AnthologyEffects.inverted(), ticks, 0, false, true, true), source);
    }

    /** Crouched: reset the size of the entity under the crosshair, or your own.
     * Otherwise only explains the size controls. */
    public static void sizeShiftActivate(GauntletCast cast) {
        if (!cast.crouching()) {
            cast.message("reality_size_controls");
            return;
        }
        ServerPlayer player = cast.player();
        LivingEntity aimed = GauntletAim.living(player, 32.0);
        LivingEntity target = aimed != null ? aimed : player;
        // Entities without a scale attribute are left untouched and get no message.
        AttributeInstance scale = target.getAttribute(Attributes.SCALE);
        if (scale == null) {
            return;
        }
        // An offset of 0 returns the entity to scale 1, and scaleReach(1.0) then only removes the
        // reach modifier.
        GauntletScale.write(scale, 0.0);
        if (target instanceof Player) {
            scaleReach(target, 1.0);
        }
        GauntletFx.burst(cast.level(), target.position().add(0.0, target.getBbHeight() * 0.5, 0.0), "reality", 20, target.getBbWidth() * 0.5);
        GauntletFx.sound(cast.level(), target.position(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0f, 1.2f);
        cast.message("reality_size_reset", target.getDisplayName());
    }

    /** Grow or shrink the aimed entity, or yourself, by a factor of 1.25 per
     * step. */
    public static void sizeShift(GauntletCast cast, double delta) {
        ServerPlayer player = cast.player();
        LivingEntity aimed = GauntletAim.living(player, 32.0);
        LivingEntity target = aimed != null ? aimed : player;
        AttributeInstance scale = target.getAttribute(Attributes.SCALE);
        if (scale == null) {
            return;
        }
        // Scale is stored as an offset from 1, so an offset of -0.2 reads as scale 0.8; it is
        // clamped in case the stored value lies outside the allowed range.
        double currentScale = Math.clamp(1.0 + GauntletScale.offset(scale), MIN_SCALE, MAX_SCALE);
        // Each step multiplies by 1.25: from 1.0, a delta of 2 gives 1.5625 and a delta of -1
        // gives 0.8, and the result is held between 0.01 and 100.
        double nextScale = Math.clamp(currentScale * Math.pow(1.25, delta), MIN_SCALE, MAX_SCALE);
        GauntletScale.write(scale, nextScale - 1.0);
        if (target instanceof Player) {
            scaleReach(target, nextScale);
        }
        GauntletFx.burst(cast.level(), target.position().add(0.0, target.getBbHeight() * 0.5, 0.0), "reality", 8, target.getBbWidth() * 0.5);
        cast.message("reality_size", target.getDisplayName(), String.format(Locale.ROOT, "%.2f", nextScale));
    }

    /** Player interaction ranges and step height scale with size. */
    private static void scaleReach(LivingEntity target, double scale) {
        // ADD_MULTIPLIED_TOTAL multiplies the final value by 1 plus the offset, so scale 0.5
        // halves reach and scale 3 triples it; the floor of -0.9 stops tiny scales below one tenth
        // of normal reach.
        double offset = Math.max(-0.9, scale - 1.0);
        for (var attribute : List.of(Attributes.BLOCK_INTERACTION_RANGE, Attributes.ENTITY_INTERACTION_RANGE, Attributes.STEP_HEIGHT)) {
            var instance = target.getAttribute(attribute);
            if (instance == null) {
                continue;
            }
            // The old modifier is removed first, so a repeated call replaces it rather than adding
            // a second one.
            instance.removeModifier(REACH_ID);
            // Near scale 1 no modifier is added at all, which leaves the attributes at their base
            // values.
            if (Math.abs(offset) > 0.001) {
                instance.addPermanentModifier(new AttributeModifier(REACH_ID, offset, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        }
    }

    public static void tick(MinecraftServer server) {
        if (EXPIRIES.isEmpty()) {
            return;
        }
        // The overworld's game time is the single clock compared with every expiry.
        long now = server.overworld().getGameTime();
        Map<ResourceKey<Level>, List<BlockEditQueue.Edit>> reverts = new HashMap<>();
        List<Expiry> deferred = new ArrayList<>();
        // The heap is ordered by expiry, so polling stops at the first entry not yet due.
        while (!EXPIRIES.isEmpty() && EXPIRIES.peek().expiry() <= now) {
            Expiry next = EXPIRIES.poll();
            TemporaryBlockKey key = next.key();
            TemporaryBlock temporary = TEMPORARY_BLOCKS.get(key);
            // A superseded pin added a newer entry: only the matching expiry reverts.
            if (temporary == null || temporary.expiry() != next.expiry()) {
                continue;
            }
            ServerLevel level = server.getLevel(temporary.dimension());
            if (level == null) {
                continue;
            }
            BlockPos pos = key.position();
            if (!level.hasChunkAt(pos)) {
                // Defer, never discard: restore only while the tampered state persists.
                deferred.add(new Expiry(key, now + 20));
                continue;
            }
            // The record is dropped even when the block has changed since, so a block replaced by
            // something else is left as it is.
            TEMPORARY_BLOCKS.remove(key);
            // A revert is queued only if the block still holds this stone's replacement state.
            if (level.getBlockState(pos) == temporary.replacement()) {
                reverts.computeIfAbsent(temporary.dimension(), ignored -> new ArrayList<>()).add(new BlockEditQueue.Edit(pos, temporary.original(), null, temporary.replacement()));
            }
        }
        for (Expiry expiry : deferred) {
            TemporaryBlock temporary = TEMPORARY_BLOCKS.get(expiry.key());
            if (temporary != null) {
                // The record takes the new expiry so the deferred heap entry passes the match
                // check on a later tick; a record removed in the meantime is not requeued.
                TEMPORARY_BLOCKS.put(expiry.key(), new TemporaryBlock(temporary.dimension(), temporary.original(), temporary.replacement(), expiry.expiry()));
                EXPIRIES.add(expiry);
            }
        }
        // Reverts are grouped per dimension so each level gets one queued job.
        reverts.forEach((dimension, edits) -> {
            ServerLevel level = server.getLevel(dimension);
            if (level == null) {
                return;
            }
            BlockEditQueue.submit(level, edits, null, 3)
                .withoutUndo()
                .onEdit((editLevel, pos, previous, replacement) -> {
                    // Roughly one reverted block in six shows particles.
                    if (editLevel.random.nextInt(6) == 0) {
                        GauntletFx.burst(editLevel, Vec3.atCenterOf(pos), "reality", 2, 0.3);
                    }
                });
        });
    }

    /**
     * Restores loaded blocks at once, without the edit queue, when they still show the
     * replacement; records in unloaded chunks are dropped without reverting, and the radii are
     * reset as well.
     */
    public static void clear(MinecraftServer server) {
        for (Map.Entry<TemporaryBlockKey, TemporaryBlock> entry : TEMPORARY_BLOCKS.entrySet()) {
            TemporaryBlock temporary = entry.getValue();
            ServerLevel level = server.getLevel(temporary.dimension());
            BlockPos pos = entry.getKey().position();
            if (level != null && level.hasChunkAt(pos) && level.getBlockState(pos) == temporary.replacement()) {
                level.setBlock(pos, temporary.original(), 3);
            }
        }
        TEMPORARY_BLOCKS.clear();
        EXPIRIES.clear();
        RADII.clear();
    }

    /**
     * Separates equal coordinates in different dimensions.
     */
    private record TemporaryBlockKey(ResourceKey<Level> dimension, BlockPos position) {
    }

    /**
     * The expiry here is the value an Expiry must carry to trigger a revert.
     */
    private record TemporaryBlock(ResourceKey<Level> dimension, BlockState original, BlockState replacement,
                                  long expiry) {
    }

    /**
     * Heap entries are never removed early; a stale one is ignored when it comes due.
     */
    private record Expiry(TemporaryBlockKey key, long expiry) {
    }
}
