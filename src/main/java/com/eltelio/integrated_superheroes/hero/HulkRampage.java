/*
 * Breaks blocks around a Hulk player when he charges, moves fast, lands or claps, and the rage
 * tier sets the hardness limit. Charge, leap and fling work right away. Crater and trench
 * positions are instead queued in a shared list with a delay. tickServer drains that list each
 * call, grouping due breaks into one pass per player and tier. Every break goes through breakable,
 * and each pass that broke anything sends a single rubble payload. Queued breaks only run as
 * tickServer advances its clock, and all static state is cleared on logout or server stop.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ViltrumiteAnimations;
import com.eltelio.integrated_superheroes.gauntlet.GauntletGrief;
import com.eltelio.integrated_superheroes.mixin.FallingBlockEntityInvoker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.tintankgames.marvel.world.level.MarvelGameRules;

// Hulk's rampage: charging, leaping and impacts break blocks up to a hardness cap that
// follows the rage tier. Breaks respect the griefing game rule, immune blocks, block entities,
// fluids, interaction rights and break events, and the broken blocks are broadcast to
// trackers as rubble.
@EventBusSubscriber(modid = "integrated_superheroes")
public final class HulkRampage {
    // Sideways and upward padding of the sweep box, per tier.
    private static final double[] TUBE = {0.0, 0.5, 0.75, 1.0};
    /**
     * Upper bound on queued breaks across all players; queue silently drops anything beyond it.
     */
    private static final int MAX_PENDING = 20_000;

    /**
     * Shared by every player and level; entries leave it when broken, dropped by tickServer's
     * checks, or on logout and server stop.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    // Crunch sound and screen shake, throttled per player.
    private static final Map<UUID, Long> LAST_CRUNCH = new HashMap<>();
    // Action animation: a continuous run-smash shouldn't replay every tick.
    private static final Map<UUID, Long> LAST_SWING = new HashMap<>();

    /**
     * Counts tickServer calls rather than game time, and due values are relative to it; a delay of
     * 0 or 1 both run on the next call.
     */
    private static long clock;

    /**
     * The tier is fixed when queued, so a later change in rage does not alter the cap for breaks
     * already waiting.
     */
    private record Pending(ServerLevel level, ServerPlayer player, BlockPos pos, long due, int tier) {}

    // One batch of breaks with a shared block budget, broadcast together when finished.
    private static final class Pass {
        private final ServerLevel level;
        private final ServerPlayer player;
        private final int tier;
        /**
         * Hardness limit for this pass, taken from the tier at construction.
         */
        private final float cap;
        /**
         * Per-block chance that a destroyed block drops its items.
         */
        private final float drop;
        /**
         * When set, blocks with no collision shape (grass, flowers, torches) are left alone.
         */
        private final boolean solidOnly;
        /**
         * Positions actually broken; their count also serves as fling's limit counter and they
         * form the rubble payload.
         */
        private final List<BlockPos> broken = new ArrayList<>();
        /**
         * Decremented by smash; at zero smash refuses further breaks for this pass.
         */
        private int budget;

        /**
         * Budget is read from config per pass, so each sweep and each player-tier group in
         * tickServer gets its own allowance.
         */
        private Pass(ServerLevel level, ServerPlayer player, int tier, boolean solidOnly) {
            this.level = level;
            this.player = player;
            this.tier = tier;
            this.cap = cap(tier);
            this.drop = MarvelBalanceConfig.HULK_RAMPAGE_DROP_CHANCE.get().floatValue();
            this.solidOnly = solidOnly;
            this.budget = MarvelBalanceConfig.HULK_RAMPAGE_BLOCKS_PER_TICK.get();
        }
    }

    private HulkRampage() {}

    /**
     * Tier values also index TUBE, so they must stay 0 to 3 in this order.
     */
    public static final int CALM = 0;
    public static final int ANGRY = 1;
    public static final int FURIOUS = 2;
    public static final int UNSTOPPABLE = 3;

    /**
     * Unstoppable overrides rage, and the furious threshold is tested first, so rage meeting both
     * thresholds yields FURIOUS.
     */
    public static int tier(ServerPlayer player) {
        if (HulkPower.unstoppable(player)) return UNSTOPPABLE;
        float rage = HulkPower.rage(player);
        if (rage >= MarvelBalanceConfig.HULK_RAMPAGE_FURIOUS_RAGE.get()) return FURIOUS;
        if (rage >= MarvelBalanceConfig.HULK_RAMPAGE_ANGRY_RAGE.get()) return ANGRY;
        return CALM;
    }

    /**
     * Any value outside 1 to 3 falls back to the calm cap.
     */
    private static float cap(int tier) {
        return switch (tier) {
            case UNSTOPPABLE -> MarvelBalanceConfig.HULK_RAMPAGE_UNSTOPPABLE_HARDNESS.get().floatValue();
            case FURIOUS -> MarvelBalanceConfig.HULK_RAMPAGE_FURIOUS_HARDNESS.get().floatValue();
            case ANGRY -> MarvelBalanceConfig.HULK_RAMPAGE_ANGRY_HARDNESS.get().floatValue();
            default -> MarvelBalanceConfig.HULK_RAMPAGE_CALM_HARDNESS.get().floatValue();
        };
    }

    /**
     * Impacts hit one tier harder, capped at UNSTOPPABLE: ANGRY (1) becomes FURIOUS (2),
     * UNSTOPPABLE stays 3. The result is never CALM.
     */
    private static int impactTier(ServerPlayer player) {
        return Math.min(UNSTOPPABLE, tier(player) + 1);
    }

    /**
     * Rechecked for every due queued break, so switching off the toggle or the game rule stops a
     * crater mid-way.
     */
    private static boolean allowed(ServerPlayer player) {
        return MarvelBalanceConfig.HULK_RAMPAGE.get()
                && HulkPower.isHulk(player)
                && HeroToggles.isOn(player, HulkPower.RAMPAGE)
                && !player.isSpectator()
                && player.mayBuild()
                && player.level().getGameRules().getBoolean(MarvelGameRules.RULE_SUPERPOWERGRIEFING);
    }

    // Calm-tier smash list: leaves, glass, fences and wooden doors break at calm
    // whatever their hardness.
    private static boolean smashable(BlockState state) {
        return state.is(BlockTags.LEAVES)
                || state.is(Tags.Blocks.GLASS_BLOCKS)
                || state.is(Tags.Blocks.GLASS_PANES)
                || state.is(BlockTags.FENCES)
                || state.is(BlockTags.FENCE_GATES)
                || state.is(BlockTags.WOODEN_DOORS)
                || state.is(BlockTags.WOODEN_TRAPDOORS);
    }

    /**
     * Cheap world checks run first; the cancellable break event is posted last, so listeners only
     * see breaks every other rule already accepts.
     */
    private static boolean breakable(Pass pass, BlockPos pos, BlockState state) {
        ServerLevel level = pass.level;
        if (!level.isInWorldBounds(pos) || !level.isLoaded(pos)) return false;
        if (state.isAir() || !state.getFluidState().isEmpty()) return false;
        if (state.is(GauntletGrief.IMMUNE)) return false;
        if (level.getBlockEntity(pos) != null) return false;
        // Solid-only passes skip blocks without a collision shape.
        if (pass.solidOnly && state.getCollisionShape(level, pos).isEmpty()) return false;

        float hardness = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks such as bedrock.
        if (hardness < 0) return false;
        // The smash list only bypasses the cap at CALM; at ANGRY a glass block above the angry cap
        // is refused.
        if (hardness > pass.cap && (pass.tier != CALM || !smashable(state))) return false;
        if (!pass.player.mayInteract(level, pos)) return false;
        return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, pass.player)).isCanceled();
    }

    private static boolean smash(Pass pass, BlockPos pos) {
        // Budget is checked before reading the block so an exhausted pass costs almost nothing per
        // position.
        if (pass.budget <= 0) return false;
        BlockState state = pass.level.getBlockState(pos);
        if (!breakable(pass, pos, state)) return false;
        pass.level.destroyBlock(pos, pass.level.random.nextFloat() < pass.drop, pass.player);
        // Stored as immutable because betweenClosed hands out one mutable position reused on every
        // iteration.
        pass.broken.add(pos.immutable());
        pass.budget--;
        return true;
    }

    /**
     * One payload per pass to the player and his trackers; empty passes send nothing.
     */
    private static void finish(Pass pass) {
        if (!pass.broken.isEmpty()) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    pass.player, new HulkRubblePayload(pass.broken, pass.tier));
        }
    }

    /**
     * Turns the box into an inclusive block range, clamping the bottom to floor so nothing under
     * the feet is touched.
     */
    private static void sweep(Pass pass, AABB box, int floor) {
        int minY = Math.max(Mth.floor(box.minY), floor);
        BlockPos min = new BlockPos(Mth.floor(box.minX), minY, Mth.floor(box.minZ));
        // The 1.0E-4 keeps a box ending exactly on a block edge from taking the next block: maxX
        // 5.0 floors to 4, not 5.
        BlockPos max = new BlockPos(Mth.floor(box.maxX - 1.0E-4), Mth.floor(box.maxY - 1.0E-4), Mth.floor(box.maxZ - 1.0E-4));
        // The whole box lies below floor, so there is nothing to break.
        if (max.getY() < min.getY()) return;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            smash(pass, pos);
        }
    }

    // Wall-smash: forward hitbox sweep while sprinting or pushing against a wall,
    // never below the player's feet.
    public static void tickCharge(ServerPlayer player) {
        // Skipped while riding or gliding with elytra.
        if (!allowed(player) || player.isPassenger() || player.isFallFlying()) return;

        boolean charging = player.isSprinting();
        // Pushing into a wall without sprinting still smashes, but with the shorter reach below.
        if (!charging && !player.horizontalCollision) return;

        Vec3 look = player.getLookAngle();
        Vec3 forward = new Vec3(look.x, 0, look.z);
        // Looking almost straight up or down leaves no usable horizontal direction to normalize.
        if (forward.lengthSqr() < 1.0E-4) return;
        forward = forward.normalize();

        int tier = tier(player);
        double side = TUBE[tier];
        // Reaches 1.4 blocks ahead when sprinting, 0.6 otherwise, then widens sideways and upward
        // by TUBE; at FURIOUS that is 0.75 each way.
        AABB box = player.getBoundingBox()
                .expandTowards(forward.scale(charging ? 1.4 : 0.6))
                .inflate(side, 0, side)
                .expandTowards(0, side, 0);

        Pass pass = new Pass(player.serverLevel(), player, tier, true);
        // The 0.01 nudge keeps a player standing at y 64.0 from reading floor 63 through rounding,
        // so the block he stands on survives.
        sweep(pass, box, Mth.floor(player.getY() + 0.01));
        if (pass.broken.isEmpty()) return;

        crunch(player, pass, charging);
        finish(pass);
    }

    /**
     * Sound and shake play at most once per 4 game ticks per player; volume grows 0.2 per tier and
     * FURIOUS or above adds an explosion.
     */
    private static void crunch(ServerPlayer player, Pass pass, boolean charging) {
        long now = player.level().getGameTime();
        Long last = LAST_CRUNCH.get(player.getUUID());
        if (last == null || now - last >= 4) {
            LAST_CRUNCH.put(player.getUUID(), now);
            ServerLevel level = pass.level;
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.PLAYERS,
                    1.0F + pass.tier * 0.2F, 0.55F + level.random.nextFloat() * 0.15F);
            if (pass.tier >= FURIOUS) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.6F,
                        0.7F + level.random.nextFloat() * 0.2F);
            }
            HeroFx.shake(level, player.position(), 12.0, 0.15F + pass.tier * 0.1F, 5);
        }

        // The smash swing animation, throttled so running continuously doesn't replay it every tick.
        Long swung = LAST_SWING.get(player.getUUID());
        // The swing needs a sprint charge, at least three broken blocks and 15 game ticks since
        // the last one.
        if (charging && pass.broken.size() >= 3 && (swung == null || now - swung >= 15)) {
            LAST_SWING.put(player.getUUID(), now);
            ViltrumiteAnimations.play(player, ViltrumiteAnimations.PUNCH);
        }
    }

    // Moving fast (e.g. mid-leap) sweeps the blocks along the player's motion, one tier above the current rage.
    public static void tickLeap(ServerPlayer player) {
        if (!allowed(player)) return;
        // Motion is measured from the previous tick's position, so any fast movement counts; 0.01
        // squared means at least 0.1 blocks per tick.
        Vec3 motion = player.position().subtract(player.xo, player.yo, player.zo);
        if (motion.lengthSqr() < 0.01) return;

        int tier = impactTier(player);

        // Covers the path 1.5 times this tick's motion and pads every side by half the tube: base
        // ANGRY gives tier FURIOUS, padding 0.375.
        AABB box = player.getBoundingBox().expandTowards(motion.scale(1.5)).inflate(TUBE[tier] * 0.5);
        Pass pass = new Pass(player.serverLevel(), player, tier, true);
        sweep(pass, box, Mth.floor(player.getY() + 0.01));
        if (pass.broken.isEmpty()) return;

        // Passing false means a leap never triggers the swing animation.
        crunch(player, pass, false);
        finish(pass);
    }

    // Bowl-shaped crater under the landing point, queued so it breaks outward ring by ring.
    public static void crater(ServerPlayer player, double drop) {
        // Falls shorter than 3 blocks make no crater.
        if (!allowed(player) || drop < 3) return;
        int tier = impactTier(player);
        // Example: 12-block drop at base ANGRY (impact 2) gives 1.5 + 1.0 + 1.5 = 4.0, unless the
        // configured maximum is lower. With drop at least 3 the formula is at least 2.5, so only
        // that maximum can push it below 1.
        double radius = Math.min(MarvelBalanceConfig.HULK_CRATER_MAX_RADIUS.get(), 1.5 + drop / 12.0 + tier * 0.75);
        if (radius < 1) return;

        ServerLevel level = player.serverLevel();
        // Half a block below the feet, so the crater starts at the block landed on.
        BlockPos center = BlockPos.containing(player.getX(), player.getY() - 0.5, player.getZ());
        int reach = Mth.ceil(radius);
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                double dist = Math.sqrt((double) x * x + (double) z * z);
                if (dist > radius) continue;
                // Bowl profile: depth is radius times 0.6 at the centre, shrinking with distance
                // squared, at least 1. Radius 4: centre round(2.4) = 2, distance 2 gives
                // round(1.8) = 2, the rim 1.
                int depth = Math.max(1, (int) Math.round((1.0 - dist * dist / (radius * radius)) * radius * 0.6));
                for (int d = 0; d < depth; d++) {
                    // Delay is the truncated distance, so the centre breaks first and each further
                    // whole-block ring one tick later.
                    queue(level, player, center.offset(x, -d, z), (long) dist, tier);
                }
            }
        }
    }

    // Furious+ only: trenches radiating out from the player along the ground surface.
    public static void trenches(ServerPlayer player, int directions, int length) {
        // Base tier decides eligibility, depth and width; the impact tier only sets the hardness
        // cap.
        if (!allowed(player)) return;
        int base = tier(player);
        if (base < FURIOUS) return;
        int tier = impactTier(player);
        int depth = base >= UNSTOPPABLE ? 2 : 1;
        int width = base >= UNSTOPPABLE ? 1 : 0;

        ServerLevel level = player.serverLevel();
        for (int i = 0; i < directions; i++) {
            // Evenly spaced directions: 4 gives 0°, 90°, 180° and 270°. Zero or fewer directions
            // queue nothing.
            double angle = 2.0 * Math.PI * i / directions;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            for (int step = 1; step <= length; step++) {
                double x = player.getX() + dx * step;
                double z = player.getZ() + dz * step;
                for (int w = -width; w <= width; w++) {
                    // Width offsets run along the perpendicular (-dz, dx), so UNSTOPPABLE trenches
                    // are three columns wide.
                    BlockPos column = BlockPos.containing(x - dz * w, player.getY(), z + dx * w);
                    BlockPos top = surface(level, column);
                    if (top == null) continue;
                    for (int d = 0; d < depth; d++) {
                        // Delay equals the step, so each trench grows outward one block per tick.
                        queue(level, player, top.below(d), step, tier);
                    }
                }
            }
        }
    }

    // Furious+ only: clapped blocks go flying — and come down hurting. The nearest surface
    // blocks in the clap cone get torn loose as falling-block entities thrown forward.
    public static void fling(ServerPlayer player, double range) {
        if (!allowed(player) || tier(player) < FURIOUS) return;
        int limit = MarvelBalanceConfig.HULK_THUNDERCLAP_FLUNG_BLOCKS.get();
        Vec3 look = player.getLookAngle();
        Vec3 forward = new Vec3(look.x, 0, look.z);
        // A limit of zero or less disables flinging.
        if (limit <= 0 || forward.lengthSqr() < 1.0E-4) return;
        forward = forward.normalize();

        ServerLevel level = player.serverLevel();
        // The pass budget is never consulted here; the flung-block limit takes its place.
        Pass pass = new Pass(level, player, impactTier(player), true);

        // Uses the pass only for its break rules and rubble broadcast; the blocks are
        // removed and turned into falling-block entities here instead of destroyed.
        double reach = range * 0.6;
        // Only blocks between 1.5 and 0.6 of the clap range from the player are considered.
        int span = Mth.ceil(reach);
        BlockPos origin = player.blockPosition();
        List<BlockPos> candidates = new ArrayList<>();
        for (int x = -span; x <= span; x++) {
            for (int z = -span; z <= span; z++) {
                Vec3 offset = new Vec3(origin.getX() + x + 0.5 - player.getX(), 0, origin.getZ() + z + 0.5 - player.getZ());
                double dist = offset.length();
                if (dist < 1.5 || dist > reach) continue;
                if (offset.scale(1.0 / dist).dot(forward) < 0.64) continue; // within about 50° of forward
                BlockPos top = surface(level, origin.offset(x, 0, z));
                if (top != null) candidates.add(top);
            }
        }
        // Nearest first, so when the limit cuts the list the closest blocks are the ones thrown.
        candidates.sort(Comparator.comparingDouble(pos -> pos.distToCenterSqr(player.position())));

        for (BlockPos pos : candidates) {
            if (pass.broken.size() >= limit) break;
            BlockState state = level.getBlockState(pos);
            if (!breakable(pass, pos, state)) continue;

            // Falling blocks don't keep water; fling a dry copy.
            BlockState flung = state.hasProperty(BlockStateProperties.WATERLOGGED)
                    ? state.setValue(BlockStateProperties.WATERLOGGED, false) : state;
            // Flag 3 updates neighbours and sends the change to clients; setting air removes the
            // block without drops, unlike destroyBlock.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);

            FallingBlockEntity falling = FallingBlockEntityInvoker.integratedSuperheroes$create(
                    level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, flung);
            falling.time = 1;
            falling.dropItem = false; // a shattering impact, not a harvest
            // Damage of 2 per block fallen, capped at 20.
            falling.setHurtsEntities(2.0F, 20);
            double speed = 0.5 + level.random.nextDouble() * 0.5;
            // Horizontal speed 0.5 to 1.0 along forward, upward speed 0.55 to 0.95.
            falling.setDeltaMovement(forward.x * speed, 0.55 + level.random.nextDouble() * 0.4, forward.z * speed);
            // Forces the new velocity to be sent to clients.
            falling.hurtMarked = true;
            level.addFreshEntity(falling);

            pass.broken.add(pos);
        }
        finish(pass);
    }

    /**
     * Scans five blocks from one above the column's feet level down to four below, returning the
     * first solid block with no collision shape above it. For a player at y 64 on ground at 63, 64
     * is air, so 63 is returned; null if none fits.
     */
    private static BlockPos surface(ServerLevel level, BlockPos column) {
        for (int y = 1; y >= -3; y--) {
            BlockPos pos = column.offset(0, y - 1, 0);
            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Beyond MAX_PENDING the request is dropped without notice.
     */
    private static void queue(ServerLevel level, ServerPlayer player, BlockPos pos, long delay, int tier) {
        if (PENDING.size() >= MAX_PENDING) return;
        PENDING.add(new Pending(level, player, pos.immutable(), clock + delay, tier));
    }

    /**
     * The clock advances even with an empty queue, so delays stay relative to the current call.
     */
    public static void tickServer() {
        clock++;
        if (PENDING.isEmpty()) return;

        // Insertion order keeps payloads in the order passes were first needed. Queued passes are
        // not solid-only, so plants in a crater also go.
        Map<Key, Pass> passes = new LinkedHashMap<>();
        Iterator<Pending> iterator = PENDING.iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            if (pending.due() > clock) continue;

            ServerPlayer player = pending.player();
            // Drop queued breaks once the player is gone, changed level or may no longer rampage.
            if (player.isRemoved() || player.level() != pending.level() || !allowed(player)) {
                iterator.remove();
                continue;
            }

            Pass pass = passes.computeIfAbsent(new Key(player, pending.tier()),
                    k -> new Pass(pending.level(), player, pending.tier(), false));
            // Over-budget entries stay queued and run on a later call.
            if (pass.budget <= 0) continue;

            // Removed before smashing, so a block that fails breakable is dropped, not retried.
            iterator.remove();
            smash(pass, pending.pos());
        }

        passes.values().forEach(HulkRampage::finish);
    }

    private record Key(ServerPlayer player, int tier) {}

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // A player who starts seeing another player is sent that player's current rage.
        if (event.getEntity() instanceof ServerPlayer tracker && event.getTarget() instanceof ServerPlayer target) {
            HulkPower.syncRageTo(tracker, target);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        // Queued breaks are matched by UUID, so none survive for a player who logged out.
        PENDING.removeIf(pending -> pending.player().getUUID().equals(id));
        LAST_CRUNCH.remove(id);
        LAST_SWING.remove(id);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives a single server, so it is emptied before another world starts in
        // the same process.
        PENDING.clear();
        LAST_CRUNCH.clear();
        LAST_SWING.clear();
    }
}
