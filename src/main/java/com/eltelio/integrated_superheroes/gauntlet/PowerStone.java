/*
 * Runs the Power Stone's two gauntlet abilities, both driven by the server tick. Overcharge adds a
 * per-player entry to OVERCHARGES. While the entry exists, onIncomingDamage cancels hits and adds
 * their amount to it. release consumes the entry, either on a second cast or when tick sees the
 * timeout, and turns the stored amount into a knockback blast, an optional crater and the ability
 * cooldown. Moon-toss queues a MoonToss that tick advances each tick, spawning a bounded batch of
 * falling blocks until every offset is used.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.mixin.FallingBlockEntityInvoker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Power Stone: sustained <em>overcharge</em> and the moon-toss.
 *
 * <p>While overcharged, incoming damage is siphoned into an energy reserve (the hit is cancelled).
 * Releasing the charge (a second press, or the timeout) unleashes a blast scaling with the stored
 * energy: shockwave knockback + area damage and, with griefing enabled, a crater whose rim is flung
 * into the air. The moon-toss throws a sphere of blocks to altitude which then rains down.
 */
public final class PowerStone {
    // Server-owned charge state

    private static final int OVERCHARGE_TICKS = 120;
    /**
     * Keyed by player UUID. An entry exists only while that player is overcharged, and removing it
     * is what ends the charge.
     */
    private static final Map<java.util.UUID, Overcharge> OVERCHARGES = new java.util.concurrent.ConcurrentHashMap<>();

    private PowerStone() {
    }

    // Overcharge / release

    public static void overcharge(GauntletCast cast) {
        ServerPlayer player = cast.player();
        Overcharge current = OVERCHARGES.get(player.getUUID());
        // A second cast while charged releases at once and skips the cooldown check. The cooldown
        // only gates starting a new charge.
        if (current != null) { // second press releases
            release(player, current);
            return;
        }
        if (cast.onCooldown()) {
            return;
        }
        // Overworld game time is used here and in tick, so expiry compares against one clock
        // whatever dimension the player is in.
        long now = player.server.overworld().getGameTime();
        // The energy total lives in a one-element array so the immutable record can still
        // accumulate it.
        OVERCHARGES.put(player.getUUID(), new Overcharge(now + OVERCHARGE_TICKS, cast.infinity(), cast.crouching(), new float[]{0}));
        // Strength amplifier 9 lasts 200 ticks beyond the 120-tick charge window.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, OVERCHARGE_TICKS + 200, 9, false, true, true));
        GauntletFx.cast(player, "power", SoundEvents.BEACON_ACTIVATE, 0.5F);
        cast.message("power_overcharge");
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Overcharge charge = OVERCHARGES.get(player.getUUID());
        // Damage tagged as bypassing invulnerability goes through normally and is not stored.
        if (charge == null || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        // Stored energy is the raw incoming amount, summed without any cap.
        charge.stored[0] += event.getAmount();
        event.setCanceled(true); // energy is displaced into the reserve instead of health
        GauntletFx.burst(player.serverLevel(), player.position().add(0, 1, 0), "power", 12, 0.6);
        GauntletFx.sound(player.serverLevel(), player.position(), SoundEvents.AMETHYST_BLOCK_RESONATE, 1F, 0.6F);
    }

    public static void tick(MinecraftServer server) {
        // Advance any in-flight moon-tosses and release expired overcharges.
        MOON_TOSSES.removeIf(toss -> tickMoonToss(server, toss));
        // Skips the clock lookup and loop when no one is charging.
        if (OVERCHARGES.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        // Iterates a snapshot because release and the dead-player branch remove entries from the
        // map during the loop.
        for (Map.Entry<java.util.UUID, Overcharge> entry : java.util.List.copyOf(OVERCHARGES.entrySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A player who logged out or died loses the charge with no blast.
            if (player == null || !player.isAlive()) {
                OVERCHARGES.remove(entry.getKey());
                continue;
            }
            // Every fourth tick the aura sphere is drawn, growing 0.02 per stored point; 50 stored
            // gives radius 2.2.
            if (now % 4 == 0) {
                GauntletFx.sphere(player.serverLevel(), player.position().add(0, 1, 0), 1.2 + entry.getValue().stored[0] * 0.02, "power", 10);
            }
            if (now >= entry.getValue().expiry) {
                release(player, entry.getValue());
            }
        }
    }

    private static void release(ServerPlayer player, Overcharge charge) {
        // The two-argument remove succeeds only for this exact charge, so a release already done
        // by the tick or a second press does nothing.
        if (!OVERCHARGES.remove(player.getUUID(), charge)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        float stored = charge.stored[0];
        // Worked example with a config multiplier of 1 and 40 stored: radius 5 + 14 = 19, damage
        // 10 + 100 = 110. The infinity variant scales both by 1.5, giving 28.5 and 165. Radius is
        // capped at 48.
        double multiplier = GauntletConfig.powerMultiplier() * (charge.infinity ? 1.5D : 1.0D);
        double radius = Math.min(48.0, (5.0 + stored * 0.35) * multiplier);
        float damage = (float) ((10.0 + stored * 2.5) * multiplier);
        Vec3 center = player.position();

        // Shockwave: hurl and damage everything nearby.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius), e -> e != player && e.isAlive() && e.distanceToSqr(center) <= radius * radius)) {
            Vec3 push = target.position().subtract(center);
            // Falloff is 1 at the centre and 0 at the edge. Damage never drops below 25%, so a
            // target 9.5 blocks out in a 19 radius takes 55.
            double dist = 1.0 - Math.sqrt(target.distanceToSqr(center)) / radius;
            target.hurt(player.damageSources().playerAttack(player), damage * (float) Math.max(0.25, dist));
            // A target standing exactly on the centre has no direction, so it is thrown straight
            // up.
            Vec3 dir = push.lengthSqr() < 1.0E-4 ? new Vec3(0, 1, 0) : push.normalize();
            target.push(dir.x * 2.5 * dist, 0.6 + dist, dir.z * 2.5 * dist);
            // Flags the entity so the new velocity is synced to its client.
            target.hurtMarked = true;
        }

        // Crater under the player; the infinity variant also flings its rim into the air.
        if (GauntletConfig.griefing()) {
            // The crater is centred one block below the player's feet, with 35% of the blast
            // radius capped at 12; a radius of 19 gives 6.65.
            crater(player, level, BlockPos.containing(center).below(), Math.min(12.0, radius * 0.35), charge.infinity);
        }

        for (int i = 1; i <= 3; i++) {
            // Three rings are drawn at one third, two thirds and the full radius.
            GauntletFx.ring(level, center, radius * i / 3.0, "power");
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + 0.5, center.z, 1, 0, 0, 0, 0);
        GauntletFx.sound(level, center, SoundEvents.GENERIC_EXPLODE.value(), 4F, 0.5F);
        GauntletFx.sound(level, center, SoundEvents.WARDEN_SONIC_BOOM, 3F, 0.6F);
        // Shake strength is 1 + 0.05 per stored point capped at 3, felt out to twice the blast
        // radius.
        GauntletFx.shake(level, center, (float) Math.min(3.0, 1.0 + stored * 0.05), 30, (float) radius * 2);
        // The cooldown starts only at release, and only if ability 0 of "power" is registered.
        GauntletAbility ability = GauntletAbilities.get("power", 0);
        if (ability != null) {
            GauntletAbilityController.addAbilityCooldown(player, "power", 0, ability.cooldownTicks(charge.infinity));
        }
        player.displayClientMessage(Component.translatable(
                "message.integrated_superheroes.gauntlet.power_release", Math.round(stored)), true);
    }

    private static void crater(ServerPlayer player, ServerLevel level, BlockPos center, double radius, boolean launchRing) {
        int r = (int) Math.ceil(radius);
        List<BlockEditQueue.Edit> edits = new ArrayList<>();
        // The y range runs from -r to 0, so only the lower half of the sphere is cut.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, 0, r))) {
            double dist = Math.sqrt(pos.distSqr(center));
            if (dist > radius) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // Air, block entities and blocks with explosion resistance above 1200 are left in
            // place.
            if (state.isAir() || state.hasBlockEntity() || state.getExplosionResistance(level, pos, null) > 1200) {
                continue;
            }
            // The rim of the crater is flung skyward as a falling-block ring.
            if (launchRing && dist > radius - 1.5 && level.random.nextFloat() < 0.6F) {
                // Launched rim blocks are checked for edit permission one by one here, because
                // they bypass the edit queue.
                if (!GauntletGrief.canEdit(player, level, pos)) {
                    continue;
                }
                // Horizontal speed is 0.08 per block of offset from the centre, so farther rim
                // blocks fly outward faster. Vertical speed is between 0.9 and 1.5.
                FallingBlockEntity chunk = FallingBlockEntity.fall(level, pos.immutable(), state);
                chunk.setDeltaMovement((pos.getX() - center.getX()) * 0.08, 0.9 + level.random.nextDouble() * 0.6, (pos.getZ() - center.getZ()) * 0.08);
                chunk.dropItem = false;
                chunk.hurtMarked = true;
                continue;
            }
            // The world-bounds check applies only to blocks queued for removal.
            if (!level.isInWorldBounds(pos)) {
                continue;
            }
            edits.add(new BlockEditQueue.Edit(pos.immutable(), Blocks.AIR.defaultBlockState(), null));
        }
        // All removals gathered in the scan are handed to the queue in a single submit.
        BlockEditQueue.submit(level, edits, "power", 3).withoutUndo().guardedBy(player);
    }

    // Moon-toss: a bounded sphere of blocks thrown to altitude and rained back down

    private static final int MOON_PER_TICK = 512;
    /**
     * Initial downward speed of every moon block, in blocks per tick.
     */
    private static final double MOON_VELOCITY = -1.6;
    /**
     * Plain list shared by moonToss and tick. Entries are removed by tick once tickMoonToss
     * returns true.
     */
    private static final List<MoonToss> MOON_TOSSES = new ArrayList<>();

    public static void moonToss(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        BlockHitResult hit = GauntletAim.block(player, 96.0);
        // Aims at the block hit within 96 blocks, or at a point along the look direction if
        // nothing is hit.
        Vec3 target = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : GauntletAim.point(player, 96.0);
        // Worked example: power 1.5 gives 4.5, which rounds to 5. The result is always between 2
        // and 9.
        int radius = (int) Math.round(Mth.clamp(3.0 * cast.power(), 2, 9));
        // The sphere's centre sits radius + 1 below the target, so its top is one block under the
        // aimed point.
        BlockPos source = BlockPos.containing(target).below(radius + 1);
        // The sky copy hangs 36 + 2r above the target, which is 46 blocks for r = 5.
        Vec3 spawnCenter = target.add(0, 36.0 + radius * 2.0, 0);

        List<BlockPos> offsets = new ArrayList<>();
        for (BlockPos offset : BlockPos.betweenClosed(-radius, -radius, -radius, radius, radius, radius)) {
            // Keeps only integer offsets inside the sphere, checked on squared distance.
            if (offset.distSqr(BlockPos.ZERO) <= (double) radius * radius) {
                offsets.add(offset.immutable());
            }
        }
        // Griefing is read once at cast time and kept for the whole toss. Block damage is 3 ×
        // power.
        MOON_TOSSES.add(new MoonToss(level.dimension(), player.getUUID(), source, spawnCenter, offsets,
                3.0F * (float) cast.power(), GauntletConfig.griefing()));
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, spawnCenter.x, spawnCenter.y, spawnCenter.z, 2, 2, 2, 2, 0);
        GauntletFx.cast(player, "power", SoundEvents.WITHER_SPAWN, 0.5F);
        GauntletFx.shake(level, target, 2F, 40, 64F);
        cast.cooldown();
    }

    /**
     * Returns true when the toss is finished or its dimension is gone, which lets removeIf drop
     * it.
     */
    private static boolean tickMoonToss(MinecraftServer server, MoonToss toss) {
        ServerLevel level = server.getLevel(toss.dimension);
        if (level == null) {
            return true;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(toss.owner);
        // Distance fallen so far, so late-spawned blocks line up with the first.
        double fallY = 0.0;
        // Replays age ticks of falling motion, each as gravity 0.04, move, then 0.98 drag. After
        // one tick: speed -1.64, fallY -1.64, then speed -1.6072.
        double liveVel = MOON_VELOCITY;
        double fallDist = 0.0;
        for (int k = 0; k < toss.age; k++) {
            liveVel -= 0.04;
            fallY += liveVel;
            fallDist -= liveVel;
            liveVel *= 0.98;
        }
        int budget = MOON_PER_TICK;
        // Spends at most 512 offsets per tick. The cursor advances even for offsets that are
        // skipped.
        while (budget-- > 0 && toss.cursor < toss.offsets.size()) {
            BlockPos offset = toss.offsets.get(toss.cursor++);
            BlockPos ground = toss.source.offset(offset);
            BlockState state = level.getBlockState(ground);
            // A real ground block is ripped only when griefing is on, the owner is online, and the
            // block is solid, breakable (destroy speed at least 0) and editable by the owner.
            boolean rip = toss.griefing && player != null
                    && !state.isAir() && !state.hasBlockEntity()
                    && state.getDestroySpeed(level, ground) >= 0.0F
                    && GauntletGrief.canEdit(player, level, ground);
            BlockPos sky = BlockPos.containing(toss.spawnCenter.add(offset.getX(), offset.getY(), offset.getZ()));
            // If the sky cell is unusable, the offset is dropped and its ground block stays in
            // place.
            if (!level.isInWorldBounds(sky) || !level.isLoaded(sky) || !level.getBlockState(sky).isAir()) {
                continue;
            }
            BlockState moon = rip ? state : moonBlock(level.random.nextInt(10));
            if (moon.isAir() || moon.hasBlockEntity()) {
                // Ensures a spawnable block if the chosen state is air or has a block entity.
                moon = moonBlock(level.random.nextInt(10));
            }
            if (rip) {
                // The ground is cleared only after the sky cell is known to be free; flag 3
                // updates neighbours and clients.
                level.setBlock(ground, Blocks.AIR.defaultBlockState(), 3);
            }
            FallingBlockEntity fall;
            // On the first tick blocks spawn at the sky cell. Later batches are lowered by the
            // replayed fallY, carry the matching fallDistance, and are unwaterlogged so they match
            // blocks already falling.
            if (toss.age == 0) {
                fall = FallingBlockEntity.fall(level, sky, moon);
            } else {
                BlockState spawn = moon.hasProperty(BlockStateProperties.WATERLOGGED)
                        ? moon.setValue(BlockStateProperties.WATERLOGGED, false) : moon;
                fall = FallingBlockEntityInvoker.integratedSuperheroes$create(level, sky.getX() + 0.5, sky.getY() + fallY,
                        sky.getZ() + 0.5, spawn);
                fall.fallDistance = (float) fallDist;
                level.addFreshEntity(fall);
            }
            // Match the velocity that earlier-spawned blocks have reached by now.
            fall.setDeltaMovement(0, toss.age == 0 ? MOON_VELOCITY : liveVel, 0);
            // Each block hurts what it lands on, scaling with distance fallen and capped at 80.
            fall.setHurtsEntities(toss.damage, 80);
            fall.dropItem = false; // no item drops
            fall.hurtMarked = true;
            // Counts only blocks actually spawned. This count is what the final message reports.
            toss.spawned++;
        }
        // Incremented after spawning, so next tick's replay covers one more tick of fall.
        toss.age++;
        if (toss.cursor < toss.offsets.size()) {
            return false;
        }
        if (player != null) {
            player.displayClientMessage(Component.translatable(
                    "message.integrated_superheroes.gauntlet.power_moon_toss", toss.spawned), true);
        }
        return true;
    }

    private static BlockState moonBlock(int roll) {
        // Distribution over 0 to 9: 20% blackstone, 10% magma, 10% crying obsidian, 60% end stone.
        return switch (roll) {
            case 0, 1 -> Blocks.BLACKSTONE.defaultBlockState();
            case 2 -> Blocks.MAGMA_BLOCK.defaultBlockState();
            case 3 -> Blocks.CRYING_OBSIDIAN.defaultBlockState();
            default -> Blocks.END_STONE.defaultBlockState();
        };
    }

    public static void clear() {
        // Drops every pending charge and toss without releasing or finishing any of them.
        OVERCHARGES.clear();
        MOON_TOSSES.clear();
    }

    private record Overcharge(long expiry, boolean infinity, boolean crouching, float[] stored) {
    }

    /**
     * A sphere of block offsets thrown to altitude, spawned a bounded number per tick.
     */
    private static final class MoonToss {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;
        private final java.util.UUID owner;
        private final BlockPos source;
        private final Vec3 spawnCenter;
        private final List<BlockPos> offsets;
        private final float damage;
        private final boolean griefing;
        /**
         * Index of the next offset to process, shared across ticks.
         */
        private int cursor;
        /**
         * Number of ticks this toss has been processed, used to replay fall motion.
         */
        private int age;
        private int spawned;

        private MoonToss(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                         java.util.UUID owner, BlockPos source, Vec3 spawnCenter, List<BlockPos> offsets,
                         float damage, boolean griefing) {
            this.dimension = dimension;
            this.owner = owner;
            this.source = source;
            this.spawnCenter = spawnCenter;
            this.offsets = offsets;
            this.damage = damage;
            this.griefing = griefing;
        }
    }
}
