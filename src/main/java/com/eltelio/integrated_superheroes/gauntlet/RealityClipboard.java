/*
 * Keeps one clipboard per player for copying an aimed entity, a single block or a box of blocks,
 * and pasting it back through BlockEditQueue with quarter-turn rotation and undo. activate sends
 * crouched use to copy and plain use to paste. Copy snapshots an aimed non-player living entity;
 * otherwise it copies the aimed block and arms it as an anchor, and a later crouched use on
 * another block in the same dimension before expiry copies the whole box between the two. All
 * state sits in four concurrent maps keyed by player UUID, shared by copy, paste, scroll, tick and
 * the clear methods. Block pastes push their undo lists into a capped history when their job
 * completes, and scroll either adds a quarter turn or replays the newest undo list.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * The Reality stone's clipboard. Crouched use copies; use pastes.
 *
 * <ol>
 *   <li><b>Anchor copying.</b> Crouch-use one block, then crouch-use the opposite corner to copy
 *       the whole box. The first corner stays armed for eight seconds.</li>
 *   <li><b>Region undo.</b> Pastes are applied through {@link BlockEditQueue} and remembered;
 *       scrolling down undoes the last paste, up to five back. Each undo is itself a queued job.</li>
 * </ol>
 *
 * <p>The snapshot holds {@link BlockState}s and, if enabled, block entity {@link CompoundTag}s.</p>
 */
public final class RealityClipboard {
    /** Number of pastes kept for undo. */
    private static final int HISTORY = 5;
    /** ~8 s window for picking the second corner of a two-corner copy. */
    private static final long ANCHOR_TICKS = 160L;

    /**
     * One clip per player; every successful copy replaces the previous one, whether entity, block
     * or region.
     */
    private static final Map<UUID, Clip> CLIPS = new ConcurrentHashMap<>();
    /**
     * First corner of a two-corner copy; removed whenever a copy reaches the block ray, by entity
     * copies, and by tick once expired.
     */
    private static final Map<UUID, Anchor> ANCHORS = new ConcurrentHashMap<>();
    /**
     * Extra quarter turns from scroll, added on top of the facing difference at paste time; only a
     * region copy resets it.
     */
    private static final Map<UUID, Integer> ROTATIONS = new ConcurrentHashMap<>();
    /**
     * Newest paste at the head (push), trimmed from the tail so at most HISTORY records remain.
     */
    private static final Map<UUID, Deque<PasteRecord>> HISTORIES = new ConcurrentHashMap<>();

    private RealityClipboard() {}

    /**
     * The copied block when the clipboard holds exactly one block without a block entity;
     * {@code null} for anything else.
     */
    public static BlockState singleBlock(UUID player) {
        // The size check matters as well as the piece count: a region whose box is larger but
        // holds only one non-air block has one piece and is still rejected.
        var clip = CLIPS.get(player);
        if (clip == null || clip.entity() != null || clip.blocks().size() != 1
                || !clip.size().equals(new Vec3i(1, 1, 1))) {
            return null;
        }
        var state = clip.blocks().getFirst().state();
        // Blocks with block entities are not offered as a single block.
        return state.hasBlockEntity() ? null : state;
    }

    /** Read access to the player's clip; may be {@code null}. */
    public static Clip clip(UUID player) {
        return CLIPS.get(player);
    }

    /** Rotation the paste stage will apply (0-3 quarter turns). */
    public static int rotation(UUID player) {
        // An absent entry means no extra turn.
        return ROTATIONS.getOrDefault(player, 0);
    }

    public static void activate(GauntletCast cast) {
        if (cast.crouching()) {
            copy(cast);
        } else {
            paste(cast);
        }
    }

    private static void copy(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();

        // An aimed non-player entity is copied as a saved tag snapshot rather than a live reference.
        var hit = GauntletAim.living(player, 24.0D);
        if (hit != null && !(hit instanceof Player)) {
            var tag = new CompoundTag();
            if (!hit.saveAsPassenger(tag)) {
                return; // entity refuses to save - nothing to copy
            }
            // Removing the UUID keeps each pasted copy from carrying the source entity's identity.
            tag.remove("UUID");
            tag.remove("Passengers"); // passengers are not copied
            // An entity clip has no pieces; paste checks the entity tag before anything else.
            CLIPS.put(player.getUUID(), new Clip(List.of(), new Vec3i(1, 1, 1), player.getDirection(),
                    tag, hit.getType().getDescriptionId(), 1));
            // Dropping the anchor means the next crouched block use starts a fresh corner instead
            // of completing a region.
            ANCHORS.remove(player.getUUID());
            GauntletFx.burst(level, hit.position().add(0.0D, hit.getBbHeight() * 0.5D, 0.0D), "reality", 30, hit.getBbWidth());
            GauntletFx.sound(level, hit.position(), SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.0F, 1.0F);
            cast.message("reality_copied", hit.getDisplayName());
            return;
        }

        var ray = GauntletAim.block(player, 24.0D, ClipContext.Block.OUTLINE);
        if (ray.getType() != HitResult.Type.BLOCK) {
            cast.message("reality_no_block");
            return;
        }
        BlockPos pos = ray.getBlockPos().immutable();
        // Expiry is measured on the overworld clock, so the window is the same whichever dimension
        // the player is in.
        long now = player.server.overworld().getGameTime();
        // The anchor is taken out up front: it is either consumed by a region copy or replaced by
        // a new anchor below; on an uncopyable block it is simply lost.
        var anchor = ANCHORS.remove(player.getUUID());
        // Example: an anchor set at game time 1000 expires at 1160 and still completes a region at
        // 1160. Crouch-using the same block again re-copies it as a single block and re-arms the
        // anchor.
        if (anchor != null && anchor.dimension().equals(level.dimension()) && now <= anchor.expiry() && !anchor.pos().equals(pos)) {
            copyRegion(cast, anchor.pos(), pos);
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (state.is(GauntletGrief.UNCOPYABLE)) {
            // Blocks tagged as uncopyable are refused.
            cast.message("reality_uncopyable");
            return;
        }
        // The single block is both the clip and the new anchor, so the clipboard already holds the
        // first corner before a second is picked.
        CLIPS.put(player.getUUID(), new Clip(List.of(new Piece(BlockPos.ZERO, state, blockData(level, pos))),
                new Vec3i(1, 1, 1), player.getDirection(), null, state.getBlock().getDescriptionId(), 1));
        ANCHORS.put(player.getUUID(), new Anchor(level.dimension(), pos, now + ANCHOR_TICKS));
        GauntletFx.burst(level, Vec3.atCenterOf(pos), "reality", 24, 0.4D);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.6F);
        cast.message("reality_copied_anchor", state.getBlock().getName());
    }

    private static void copyRegion(GauntletCast cast, BlockPos first, BlockPos second) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        // Normalising to min/max lets the corners be chosen in any order.
        BlockPos min = BlockPos.min(first, second);
        BlockPos max = BlockPos.max(first, second);
        // Sizes are inclusive: corners (0,0,0) and (2,1,3) give 3x2x4.
        Vec3i size = new Vec3i(max.getX() - min.getX() + 1, max.getY() - min.getY() + 1, max.getZ() - min.getZ() + 1);
        // Computed as a long so a very large box cannot overflow int before the cap comparison.
        long volume = (long) size.getX() * size.getY() * size.getZ();
        // Infinity quadruples the volume cap.
        int cap = GauntletConfig.REALITY_MAX_REGION_VOLUME.get() * (cast.infinity() ? 4 : 1);
        if (volume > cap) {
            cast.message("reality_region_too_large", volume, cap);
            return;
        }
        List<Piece> blocks = new ArrayList<>();
        // betweenClosed hands out a reused mutable cursor, so each piece stores the fresh position
        // made by subtract.
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(pos)) {
                continue; // unloaded positions are skipped
            }
            BlockState state = level.getBlockState(pos);
            // Air is skipped, so pasting never overwrites the target with air; the clip size still
            // covers the full box.
            if (state.isAir() || state.is(GauntletGrief.UNCOPYABLE)) {
                continue;
            }
            blocks.add(new Piece(pos.subtract(min), state, blockData(level, pos)));
        }
        if (blocks.isEmpty()) {
            cast.message("reality_region_empty");
            return;
        }
        // The rotation offset is reset so a new region first pastes using only the facing
        // difference.
        CLIPS.put(player.getUUID(), new Clip(List.copyOf(blocks), size, player.getDirection(), null, "region", blocks.size()));
        ROTATIONS.remove(player.getUUID());
        outline(level, min, max);
        GauntletFx.sound(level, Vec3.atCenterOf(second), SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.2F, 0.8F);
        cast.message("reality_region_copied", blocks.size(), size.getX(), size.getY(), size.getZ());
    }

    /**
     * Returns null when block entity contents are disabled in config or the position has no block
     * entity.
     */
    private static CompoundTag blockData(ServerLevel level, BlockPos pos) {
        if (!GauntletConfig.REALITY_BLOCK_ENTITY_CONTENTS.get()) {
            return null;
        }
        BlockEntity be = level.getBlockEntity(pos);
        // Full metadata: the block entity's complete saved state.
        return be == null ? null : be.saveWithFullMetadata(level.registryAccess());
    }

    private static void outline(ServerLevel level, BlockPos min, BlockPos max) {
        Vec3 lo = Vec3.atLowerCornerOf(min);
        Vec3 hi = Vec3.atLowerCornerOf(max).add(1.0D, 1.0D, 1.0D);
        Vec3 size = hi.subtract(lo);
        // Particles per edge are twice the longest side in blocks, capped at 64; a 10x3x5 box
        // gives 20.
        int perEdge = (int) Math.min(64, Math.max(size.x, Math.max(size.y, size.z)) * 2.0D);
        GauntletFx.box(level, GauntletFx.dust("reality", 1.0F), lo, hi, perEdge);
    }

    private static void paste(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        Clip clip = CLIPS.get(player.getUUID());
        if (clip == null) {
            cast.message("reality_clipboard_empty");
            return;
        }
        // The ray is taken once and used by both the entity and the block branches.
        var ray = GauntletAim.block(player, 24.0D, ClipContext.Block.OUTLINE);

        if (clip.entity() != null) {
            // With a block hit the entity stands at the bottom centre of the cell against the hit
            // face; with no hit it appears six blocks along the look vector from the eyes.
            Vec3 pos = ray.getType() == HitResult.Type.BLOCK
                    ? Vec3.atBottomCenterOf(ray.getBlockPos().relative(ray.getDirection()))
                    : player.getEyePosition().add(player.getLookAngle().scale(6.0D));
            // Loading from a copy leaves the stored tag untouched, so one clip can be pasted many
            // times; the yaw turns the entity to face the caster.
            Entity entity = EntityType.loadEntityRecursive(clip.entity().copy(), level, e -> {
                e.moveTo(pos.x, pos.y, pos.z, player.getYRot() + 180.0F, 0.0F);
                return e;
            });
            // Entity pastes are not recorded in history, so undo never removes them.
            if (entity == null || !level.tryAddFreshEntityWithPassengers(entity)) {
                cast.message("reality_paste_blocked");
                return;
            }
            GauntletFx.burst(level, pos.add(0.0D, entity.getBbHeight() * 0.5D, 0.0D), "reality", 40, entity.getBbWidth());
            GauntletFx.sound(level, pos, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0F, 1.0F);
            cast.message("reality_pasted", entity.getDisplayName());
            return;
        }

        if (ray.getType() != HitResult.Type.BLOCK) {
            cast.message("reality_no_block");
            return;
        }
        Rotation rotation = rotationFor(clip.facing(), player.getDirection(), rotation(player.getUUID()));
        // The same one-piece, 1x1x1 test as singleBlock, but here a block with a block entity is
        // still pasted as a single block.
        if (clip.blocks().size() == 1 && clip.size().equals(new Vec3i(1, 1, 1))) {
            pasteSingle(cast, clip.blocks().getFirst(), ray, rotation);
            return;
        }
        // Region: the anchor is the cell on the hit face. The min-corner shift keeps every
        // rotated offset non-negative relative to that anchor.
        BlockPos origin = ray.getBlockPos().relative(ray.getDirection());
        // Example: a 3x1x2 clip turned CLOCKWISE_90 maps its far corner (2,0,1) to (-1,0,2),
        // giving shift (-1,0,0), so rotated x offsets -1..0 become 0..1 from the origin.
        BlockPos shift = rotatedMin(clip.size(), rotation);
        List<BlockEditQueue.Edit> edits = new ArrayList<>();
        for (Piece piece : clip.blocks()) {
            // Offsets are rotated about zero, and the block state is rotated too so directional
            // blocks follow the turn.
            BlockPos rotated = StructureTemplate.transform(piece.offset(), Mirror.NONE, rotation, BlockPos.ZERO);
            BlockPos pos = origin.offset(rotated.subtract(shift));
            if (!level.isInWorldBounds(pos)) {
                continue;
            }
            edits.add(new BlockEditQueue.Edit(pos.immutable(), piece.state().rotate(level, pos, rotation), piece.data()));
        }
        // Place the lowest layers first.
        edits.sort(Comparator.comparingInt(e -> e.pos().getY()));
        // A region clip always holds at least one piece, so an empty list here means every target
        // was outside the world bounds.
        if (edits.isEmpty()) {
            cast.message("reality_paste_blocked");
            return;
        }
        // The caster is looked up again on completion, since they may have logged out.
        UUID owner = player.getUUID();
        BlockEditQueue.submit(level, edits, "reality", 18)
                .guardedBy(player)
                .onComplete(job -> finishPaste(level, job, owner));
        GauntletFx.cast(player, "reality", SoundEvents.ILLUSIONER_CAST_SPELL, 0.8F);
        cast.message("reality_region_pasting", edits.size());
    }

    /**
     * Neighbour updates run over the positions in the job's undo list. A job that changed nothing
     * because every edit was denied is not recorded; any other outcome is pushed to history.
     */
    private static void finishPaste(ServerLevel level, BlockEditQueue.Job job, UUID owner) {
        // Notify neighbours of every changed position once the job is done.
        for (BlockEditQueue.Edit edit : job.undo()) {
            level.blockUpdated(edit.pos(), level.getBlockState(edit.pos()).getBlock());
        }
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        if (job.applied() == 0 && job.denied() > 0) {
            if (player != null) {
                player.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet.reality_paste_blocked"), true);
            }
            return;
        }
        var history = HISTORIES.computeIfAbsent(owner, ignored -> new ArrayDeque<>());
        history.push(new PasteRecord(job.dimension(), List.copyOf(job.undo())));
        // A sixth paste drops the oldest record, keeping five.
        while (history.size() > HISTORY) {
            history.removeLast();
        }
        if (player != null) {
            player.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet.reality_region_pasted", job.applied()), true);
        }
    }

    private static void pasteSingle(GauntletCast cast, Piece piece, BlockHitResult hit, Rotation rotation) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        BlockPos pos = hit.getBlockPos();
        // A replaceable target such as grass is pasted into directly; otherwise the block goes
        // into the neighbouring cell on the hit face.
        if (!level.getBlockState(pos).canBeReplaced()) {
            pos = pos.relative(hit.getDirection());
        }
        pos = pos.immutable();
        // Rotating before the checks makes the obstruction test use the final shape.
        BlockState placed = piece.state().rotate(level, pos, rotation);

        // Treated like a placement: world bounds, the target's replaceability, edit permission
        // and collisions are all checked.
        if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).canBeReplaced()
                || !GauntletGrief.canEdit(player, level, pos)
                || !level.isUnobstructed(placed, pos, CollisionContext.of(player))) {
            cast.message("reality_paste_blocked");
            return;
        }
        UUID owner = player.getUUID();
        // Permission was checked above, so this job is not guarded by the player; its completion
        // pushes the undo list into history, trimmed to HISTORY.
        BlockEditQueue.submit(level, List.of(new BlockEditQueue.Edit(pos, placed, piece.data())), null, 3)
                .onComplete(job -> {
                    var history = HISTORIES.computeIfAbsent(owner, ignored -> new ArrayDeque<>());
                    history.push(new PasteRecord(job.dimension(), List.copyOf(job.undo())));
                    while (history.size() > HISTORY) {
                        history.removeLast();
                    }
                });
        // Effects, sound and message fire at submission, before the queued job has run.
        GauntletFx.burst(level, Vec3.atCenterOf(pos), "reality", 24, 0.4D);
        level.playSound(null, pos, placed.getSoundType(level, pos, player).getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.8F);
        cast.message("reality_pasted", placed.getBlock().getName());
    }

    /** Scroll up turns the payload a quarter turn; scroll down undoes the last paste. */
    public static void scroll(GauntletCast cast, double delta) {
        ServerPlayer player = cast.player();
        if (delta > 0.0D) {
            // floorMod wraps 3 back to 0. Any delta that is not above zero, including zero, takes
            // the undo path below.
            int next = Math.floorMod(rotation(player.getUUID()) + 1, 4);
            ROTATIONS.put(player.getUUID(), next);
            cast.message("reality_rotation", next * 90);
            return;
        }
        Deque<PasteRecord> history = HISTORIES.get(player.getUUID());
        // poll takes the head, which is the newest paste because records are pushed.
        PasteRecord record = history == null ? null : history.poll();
        if (record == null) {
            cast.message("reality_nothing_to_undo");
            return;
        }
        ServerLevel level = player.server.getLevel(record.dimension());
        if (level == null) {
            return;
        }
        // Reversed replay: last placed, first restored.
        List<BlockEditQueue.Edit> erase = new ArrayList<>(record.undo());
        Collections.reverse(erase);
        // Neighbours are updated after restoring, as finishPaste does after a paste.
        BlockEditQueue.submit(level, erase, "reality", 18).onComplete(job -> {
            for (BlockEditQueue.Edit edit : job.undo()) {
                level.blockUpdated(edit.pos(), level.getBlockState(edit.pos()).getBlock());
            }
        });
        GauntletFx.sound(level, player.position(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0F, 0.5F);
        // The count reported is the number of queued edits, not how many were applied.
        cast.message("reality_undo", erase.size());
    }

    /** Quarter turns from the facing at copy time to the current facing, plus extra turns. */
    public static Rotation rotationFor(Direction copied, Direction current, int extraQuarterTurns) {
        // Vertical facings count as 0, the same as south. Example: copied NORTH (2), current EAST
        // (3), one extra turn gives floorMod(3-2+1,4)=2, which is CLOCKWISE_180.
        int baseCopied = copied.getAxis().isHorizontal() ? copied.get2DDataValue() : 0;
        int baseCurrent = current.getAxis().isHorizontal() ? current.get2DDataValue() : 0;
        return Rotation.values()[Math.floorMod(baseCurrent - baseCopied + extraQuarterTurns, 4)];
    }

    /** Minimum corner of the clip's bounds after rotation. */
    public static BlockPos rotatedMin(Vec3i size, Rotation rotation) {
        // Far corner of the box in local offsets, whose near corner is zero.
        BlockPos max = new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
        BlockPos turned = StructureTemplate.transform(max, Mirror.NONE, rotation, BlockPos.ZERO);
        // Both corners are turned about zero, so the smaller of zero and the turned far corner is
        // the rotated box's minimum.
        return BlockPos.min(BlockPos.ZERO, turned);
    }

    /** X/Z extents as seen in world space after the rotation. */
    public static Vec3i rotatedSize(Vec3i size, Rotation rotation) {
        // Quarter turns swap X and Z; a 3x1x2 clip turned 90 degrees spans 2x1x3. Y never changes.
        boolean swapped = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
        return swapped ? new Vec3i(size.getZ(), size.getY(), size.getX()) : size;
    }

    public static void tick(long gameTime) {
        // copy checks expiry itself, so this sweep only drops stale anchors from the map.
        ANCHORS.entrySet().removeIf(entry -> gameTime > entry.getValue().expiry());
    }

    /**
     * Drops all four kinds of state for one player.
     */
    public static void clearPlayer(UUID id) {
        CLIPS.remove(id);
        ANCHORS.remove(id);
        ROTATIONS.remove(id);
        HISTORIES.remove(id);
    }

    public static void clear() {
        CLIPS.clear();
        ANCHORS.clear();
        ROTATIONS.clear();
        HISTORIES.clear();
    }

    /**
     * blocks is empty for entity clips; size is the whole box even when air was skipped, and count
     * is the number of pieces, or 1 for an entity.
     */
    public record Clip(List<Piece> blocks, Vec3i size, Direction facing, CompoundTag entity,
                       String label, int count) {
    }

    /**
     * offset is relative to the copied box's minimum corner; data is null without block entity
     * contents.
     */
    public record Piece(BlockPos offset, BlockState state, CompoundTag data) {
    }

    /**
     * expiry is an absolute overworld game time.
     */
    private record Anchor(ResourceKey<Level> dimension, BlockPos pos, long expiry) {
    }

    /**
     * undo holds the edits that restore earlier states, in the order the paste applied them.
     */
    private record PasteRecord(ResourceKey<Level> dimension, List<BlockEditQueue.Edit> undo) {
    }
}
