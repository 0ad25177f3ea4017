package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Phasing (Shadowcat) kit: phase through blocks on a draining meter,
 * strike or sink targets, and take a nearby player along.
 *
 * <p>The meter drains while she phases and refills at half that rate while
 * she is solid; it is sent to the client for the HUD bar ({@link KittyClient}).
 * While phased she takes no damage (except from sources that bypass
 * invulnerability), cannot attack, use, break or place, and mobs drop her
 * as a target.
 *
 * <p>Clipping through walls is checked on both sides; blocks in the
 * {@code phase_blocking} tag and SecurityCraft reinforced blocks snap her back
 * to the last free position ({@link #SERVER_OK} / {@link #CLIENT_OK}).
 */
public final class KittyPower {

    public static final String ID = "phasing_kitty_pryde";
    public static final String PHASING_STATE = "integrated_superheroes_phasing";
    private static final String PHASE = "phase";

    // Server-side meter per player, 0..1.
    private static final java.util.Map<java.util.UUID, Float> METER = new java.util.HashMap<>();
    /** Last meter percentage sent to each client. */
    private static final java.util.Map<java.util.UUID, Integer> SENT =
            new java.util.HashMap<>();
    /** Phase Others guests: uuid → game time at which they phase back. */
    private static final java.util.Map<java.util.UUID, Long> GUESTS =
            new java.util.HashMap<>();
    /** Last on-ground position per player — what the rescue falls back to. */
    private static final java.util.Map<java.util.UUID, Vec3> LAST_SOLID =
            new java.util.HashMap<>();

    /** Last free position while phasing, server side. */
    private static final java.util.Map<java.util.UUID, Vec3> SERVER_OK =
            new java.util.HashMap<>();
    /** Last free position while phasing, client side. */
    private static final java.util.Map<java.util.UUID, Vec3> CLIENT_OK =
            new java.util.HashMap<>();
    /** Blocks phasing cannot pass through. */
    private static final TagKey<Block> PHASE_BLOCKING = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "phase_blocking"));

    /** Rescue search order: nearest cells first, built once. */
    private static final List<BlockPos> RESCUE_OFFSETS = rescueOffsets();

    /** Client-side meter value, updated by {@link PhaseMeterPayload}. */
    private static volatile int clientMeter = 100;

    private KittyPower() {
    }

    public static HeroPower create(Supplier<Item> emblem) {
        return new HeroPower(ID, "Phasing (Shadowcat)", emblem, MarvelBalanceConfig.KITTY,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability(PHASE, "Phase",
                                KittyPower::phase),
                        new HeroPower.Ability("phase_strike", "Phase Strike",
                                KittyPower::phaseStrike),
                        new HeroPower.Ability("phase_sink", "Phase Sink",
                                KittyPower::phaseSink),
                        new HeroPower.Ability("phase_others", "Phase Others",
                                KittyPower::phaseOthers)),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        float meter = METER.getOrDefault(player.getUUID(), 1.0F);
                        // Per-tick drain; e.g. 10 seconds gives 1/200 = 0.005 a tick, so a full
                        // meter empties in 200 ticks and refills at half that rate in 400.
                        float rate = 1.0F / (MarvelBalanceConfig.PHASE_METER_SECONDS.get().floatValue() * 20.0F);
                        // A guest's phase is limited by its GUESTS time, not by the meter, so
                        // guests don't drain here.
                        if (isPhasing(player) && !GUESTS.containsKey(player.getUUID())) {
                            meter = Math.max(0.0F, meter - rate);
                            if (meter <= 0.0F) {
                                endPhase(player);
                                player.displayClientMessage(Component.literal(
                                        "§7You can't hold the phase any longer."), true);
                            }
                        } else {
                            meter = Math.min(1.0F, meter + rate * 0.5F);
                        }
                        METER.put(player.getUUID(), meter);
                        // Advancement progress while phased with her eyes inside a solid block.
                        BlockPos eye = BlockPos.containing(player.getEyePosition());
                        HeroAdvancements.travel(player, "x_men/kitty_pryde/ghosted",
                                isPhasing(player) && player.level().getBlockState(eye)
                                        .isSuffocating(player.level(), eye), 500.0);
                        // Only a change in the rounded percent is sent; with a 10-second meter
                        // that is one packet every other tick while draining.
                        int percent = Math.round(meter * 100.0F);
                        Integer sent = SENT.get(player.getUUID());
                        if (sent == null || sent != percent) {
                            SENT.put(player.getUUID(), percent);
                            PacketDistributor.sendToPlayer(player, new PhaseMeterPayload(percent));
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        if (isPhasing(player)) {
                            endPhase(player);
                        }
                        METER.remove(player.getUUID());
                        // Removing SENT makes the next owner's first tick send the meter again.
                        SENT.remove(player.getUUID());
                    }
                });
    }

    // ── State helpers ──────────────────────────────────────────────────────────

    public static boolean isPhasing(Player player) {
        // A player without the attachment counts as not phasing.
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && HeroPowers.data(player).hasState(PHASING_STATE);
    }

    /** Client-side meter value for the HUD bar. */
    public static int clientMeter() {
        return clientMeter;
    }

    public static void setClientMeter(int value) {
        clientMeter = value;
    }

    private static List<BlockPos> rescueOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        // 17 × 17 × 17 = 4913 offsets, from -8 to 8 on each axis.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dy = -8; dy <= 8; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    offsets.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        // Nearest first; upward offsets count as closer than downward ones.
        offsets.sort(Comparator.comparingDouble(offset ->
                offset.getX() * offset.getX() + offset.getZ() * offset.getZ()
                        + offset.getY() * offset.getY() * (offset.getY() < 0 ? 3.0D : 0.6D)));
        return offsets;
    }

    /**
     * Whether her box overlaps a block she cannot phase through: anything in
     * the {@code phase_blocking} tag or a SecurityCraft reinforced block.
     */
    private static boolean blocked(Player player) {
        Level level = player.level();
        // Shrinking the box keeps blocks she only touches face to face from counting.
        AABB box = player.getBoundingBox().deflate(0.01D);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(
                box.minX, box.minY, box.minZ), BlockPos.containing(
                box.maxX, box.maxY, box.maxZ))) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()
                    || !state.is(PHASE_BLOCKING) && !isReinforced(state)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * SecurityCraft reinforced blocks, matched by namespace and path.
     */
    private static boolean isReinforced(BlockState state) {
        // A block with no registry key never counts as reinforced.
        Optional<ResourceKey<Block>> key = state.getBlockHolder().unwrapKey();
        return key.isPresent() && "securitycraft".equals(key.get().location().getNamespace())
                && key.get().location().getPath().contains("reinforced");
    }

    /**
     * Runs on both sides while phasing: remembers the last free position and
     * moves her back there when she ends up inside a blocking block.
     */
    public static void tickMovement(Player player) {
        // The two sides keep separate maps, so a client and a server in the same process don't
        // overwrite each other's positions.
        Map<UUID, Vec3> ok = player.level().isClientSide ? CLIENT_OK : SERVER_OK;
        if (!isPhasing(player)) {
            ok.remove(player.getUUID());
            return;
        }
        // On the client only the local player is handled.
        if (player.level().isClientSide
                && !player.isLocalPlayer()) {
            return;
        }
        if (!blocked(player)) {
            // Only positions that pass blocked() are stored, so the snap-back target was free when
            // recorded.
            ok.put(player.getUUID(), player.position());
            standOnFloor(player);
            return;
        }
        Vec3 back = ok.get(player.getUUID());
        // Until a free position has been recorded there is nowhere to snap back to, so she is left
        // where she is.
        if (back == null) {
            return;
        }
        player.setDeltaMovement(Vec3.ZERO);
        if (player instanceof ServerPlayer serverPlayer) {
            // The server moves her through the connection so her client is moved too; the client
            // only sets its own position.
            serverPlayer.connection.teleport(back.x, back.y, back.z,
                    player.getYRot(), player.getXRot());
        } else {
            player.setPos(back.x, back.y, back.z);
        }
    }

    /**
     * Client side: keeps her standing on the floor under her feet instead of
     * sinking through it, unless she is sneaking or moving up.
     */
    private static void standOnFloor(Player player) {
        // Fall distance is cleared on both sides before the client-only check below.
        player.fallDistance = 0.0F;
        if (!player.level().isClientSide
                || player.isShiftKeyDown() || player.getDeltaMovement().y > 0.0D) {
            return;
        }
        Level level = player.level();
        // 1mm up so standing exactly on a block resolves to that block as the floor.
        BlockPos feet = BlockPos.containing(player.getX(), player.getY() + 0.001D, player.getZ());
        BlockPos support = feet.below();
        VoxelShape shape = level.getBlockState(support).getCollisionShape(level, support);
        if (shape.isEmpty()) {
            return;
        }
        double top = support.getY() + shape.max(Direction.Axis.Y);
        // Handles her only from 0.05 above the floor top to 0.6 below it. Since the support is the
        // block under her feet, only shapes taller than a block, such as a fence's 1.5, reach
        // above her; e.g. a fence top at 63.5 with her at 63.1 lifts her to 63.5.
        if (player.getY() - top > 0.05D || top - player.getY() > 0.6D) {
            return; // Not close enough to this floor.
        }
        if (player.getY() < top) {
            player.setPos(player.getX(), top, player.getZ());
        }
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, 0.0D, motion.z);
        player.setOnGround(true);
    }

    /**
     * Server tick for every player: records the last grounded position while
     * solid; while phasing, ends the phase when a guest's time is up, when
     * she no longer has the power, or near the bottom of the world, and
     * otherwise shows particles and clears mob targets on her.
     */
    public static void tickAny(ServerPlayer player) {
        boolean phasing = isPhasing(player);
        if (!phasing) {
            if (player.onGround()) {
                LAST_SOLID.put(player.getUUID(), player.position());
            }
            return;
        }
        Long guestUntil = GUESTS.get(player.getUUID());
        // && binds tighter than ||: a guest ends once game time passes her deadline, a non-guest
        // ends once Phasing is no longer her primary power, and anyone ends within two blocks of
        // the world's bottom.
        if (guestUntil != null && player.level().getGameTime() > guestUntil
                || guestUntil == null && !KittyPower.ID.equals(HeroPowers.data(player).getPrimaryPower())
                || player.getY() < player.level().getMinBuildHeight() + 2) {
            endPhase(player);
            return;
        }
        player.fallDistance = 0.0F;
        ServerLevel level = player.serverLevel();
        // Drifting wisps the whole time she's phased.
        if (player.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(),
                    player.getY() + player.getBbHeight() * 0.5D, player.getZ(),
                    1, player.getBbWidth() * 0.5D, player.getBbHeight() * 0.4D,
                    player.getBbWidth() * 0.5D, 0.0D);
        }
        // Nearby mobs lose her as a target.
        if (player.tickCount % 10 == 0) {
            for (Mob mob : level.getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(24.0D),
                    candidate -> candidate.getTarget() == player)) {
                mob.setTarget(null);
            }
        }
    }

    // ── Phasing toggle + exit ──────────────────────────────────────────────────

    private static void startPhase(ServerPlayer player) {
        HeroPowers.data(player).addState(PHASING_STATE);
        PlayerData.sync(player);
        // Seeding the start position gives tickMovement a place to snap back to on her first
        // blocked tick.
        SERVER_OK.put(player.getUUID(), player.position());
        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0F, 1.4F);
        Vec3 center = player.getBoundingBox().getCenter();
        player.serverLevel().sendParticles(ParticleTypes.END_ROD,
                center.x, center.y, center.z, 20, 0.3D, 0.6D, 0.3D, 0.02D);
    }

    public static void endPhase(ServerPlayer player) {
        HeroPowers.data(player).removeState(PHASING_STATE);
        // Dropping the guest entry means a later phase of hers drains the meter as usual.
        GUESTS.remove(player.getUUID());
        PlayerData.sync(player);
        // Clear any leftover noPhysics.
        player.noPhysics = false;
        // The phasing state and noPhysics are cleared before the rescue, so the collision checks
        // see her as solid.
        rescue(player);
        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 0.8F, 0.8F);
    }

    /**
     * If she ends up inside blocks, moves her to the nearest free, dry spot
     * within eight blocks, or else back to her last grounded position.
     */
    private static void rescue(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Nothing happens when she already fits where she stands.
        if (level.noCollision(player, player.getBoundingBox())) {
            return;
        }
        BlockPos origin = player.blockPosition();
        AABB box = player.getBoundingBox();
        for (BlockPos offset : RESCUE_OFFSETS) {
            BlockPos at = origin.offset(offset);
            // Cells within one block of the world's bottom are never used.
            if (at.getY() < level.getMinBuildHeight() + 1) {
                continue;
            }
            // Targets are cell centres on x and z, standing on the cell floor; watery spots are
            // rejected as well as colliding ones.
            Vec3 target = new Vec3(at.getX() + 0.5D, at.getY(), at.getZ() + 0.5D);
            AABB moved = box.move(target.subtract(player.position()));
            if (level.noCollision(player, moved) && !level.containsAnyLiquid(moved)) {
                player.connection.teleport(target.x, target.y, target.z,
                        player.getYRot(), player.getXRot());
                return;
            }
        }
        Vec3 last = LAST_SOLID.get(player.getUUID());
        // With no grounded position on record she stays where she is.
        if (last != null) {
            player.connection.teleport(last.x, last.y, last.z,
                    player.getYRot(), player.getXRot());
        }
    }

    public static void onLogin(ServerPlayer player) {
        // A phase still set at login is ended, which also moves her out of any blocks.
        if (isPhasing(player)) {
            endPhase(player);
        }
    }

    // ── Intangibility: events cancelled while phased ───────────────────────────

    public static void onAnyDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player player
                && isPhasing(player)
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            event.setCanceled(true);
        }
    }

    public static void onAttack(AttackEntityEvent event) {
        if (isPhasing(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isPhasing(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        if (isPhasing(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (isPhasing(event.getEntity())) {
            // Zero speed means mining makes no progress; the break itself is cancelled separately.
            event.setNewSpeed(0.0F);
        }
    }

    public static void onBreak(BlockEvent.BreakEvent event) {
        if (isPhasing(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player player && isPhasing(player)) {
            event.setCanceled(true);
        }
    }

    public static void onTarget(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof Player player && isPhasing(player)) {
            event.setCanceled(true);
        }
    }

    public static void onProjectile(ProjectileImpactEvent event) {
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.getEntity() instanceof Player player && isPhasing(player)) {
            event.setCanceled(true);
        }
    }

    // ── Abilities ──────────────────────────────────────────────────────────────

    /** Toggles phasing; needs at least a tenth of the meter to start. */
    private static double phase(ServerPlayer player, int slot) {
        if (isPhasing(player)) {
            endPhase(player);
            return 1.0D;
        }
        // Starting needs 10% of the meter; a player with no meter entry counts as full.
        if (METER.getOrDefault(player.getUUID(), 1.0F) < 0.1F) {
            player.displayClientMessage(Component.literal("§7You need a moment before phasing again."), true);
            return 0.0D;
        }
        // Same floor as in tickAny, so a phase started here isn't ended on the next tick.
        if (player.getY() < player.level().getMinBuildHeight() + 2) {
            return 0.0D;
        }
        startPhase(player);
        return 0.0D;
    }

    /** Hits the first target within four blocks and slows it; ends her own phase. */
    private static double phaseStrike(ServerPlayer player, int slot) {
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 4.0D, 1);
        // With no target she stays phased and nothing is spent.
        if (beam.targets().isEmpty()) {
            return 0.0D;
        }
        LivingEntity target = beam.targets().get(0);
        if (isPhasing(player)) {
            endPhase(player); // Striking makes her solid again.
        }
        float damage = MarvelBalanceConfig.PHASE_STRIKE_DAMAGE.get().floatValue();
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(
                player.damageSources().indirectMagic(player, player), damage));
        // Briefly slowed — a disruptive punch, not a full stun.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
        target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 2));
        Vec3 center = target.getBoundingBox().getCenter();
        player.serverLevel().sendParticles(ParticleTypes.END_ROD,
                center.x, center.y, center.z, 16, 0.3D, 0.4D, 0.3D, 0.05D);
        HeroFx.play(player, SoundEvents.ILLUSIONER_CAST_SPELL, 1.0F, 1.6F);
        HeroAnimations.play(player, "uppercut");
        return MarvelBalanceConfig.PHASE_STRIKE_COOLDOWN.get();
    }

    /**
     * Sinks a controllable target within eight blocks one block into the
     * floor and holds it there with a stun.
     */
    private static double phaseSink(ServerPlayer player, int slot) {
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 8.0D, 1);
        if (beam.targets().isEmpty() || !HeroAbilities.canControl(beam.targets().get(0))) {
            return 0.0D;
        }
        LivingEntity target = beam.targets().get(0);
        // Read before the teleport, so the stun receives the height from before the sink.
        double originalY = target.getY(); // handed to the stun along with the sunk position
        target.teleportTo(target.getX(), originalY - 1.0D, target.getZ());
        target.setDeltaMovement(Vec3.ZERO);
        HeroStun.stun(target, MarvelBalanceConfig.PHASE_SINK_TICKS.get(), originalY);
        Vec3 center = target.position();
        player.serverLevel().sendParticles(ParticleTypes.END_ROD,
                center.x, center.y + 0.5D, center.z, 20, 0.4D, 0.2D, 0.4D, 0.02D);
        HeroFx.play(target, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0F, 0.6F);
        HeroAnimations.play(player, "bettercombat:one_handed_slam");
        return MarvelBalanceConfig.PHASE_SINK_COOLDOWN.get();
    }

    /**
     * Phases the nearest other player within three blocks for a limited time,
     * at a quarter of her meter, and phases her too if she isn't already.
     */
    private static double phaseOthers(ServerPlayer player, int slot) {
        ServerPlayer ally = player.serverLevel()
                .getEntitiesOfClass(ServerPlayer.class,
                        player.getBoundingBox().inflate(3.0D),
                        candidate -> candidate != player
                                && !candidate.isSpectator()
                                && !isPhasing(candidate))
                .stream()
                .min(java.util.Comparator.comparingDouble(candidate -> candidate.distanceToSqr(player)))
                .orElse(null);
        // No candidate means no meter is spent.
        if (ally == null) {
            player.displayClientMessage(Component.literal("§7No one close enough to take with you."), true);
            return 0.0D;
        }
        float meter = METER.getOrDefault(player.getUUID(), 1.0F);
        // The check comes after finding an ally, so a failed search costs nothing; e.g. 0.6 drops
        // to 0.35.
        if (meter < 0.25F) {
            player.displayClientMessage(Component.literal("§7You need a moment before phasing again."), true);
            return 0.0D;
        }
        METER.put(player.getUUID(), meter - 0.25F);
        // Guests phase back when their time runs out (see tickAny).
        GUESTS.put(ally.getUUID(), ally.level().getGameTime()
                + MarvelBalanceConfig.PHASE_OTHERS_TICKS.get());
        startPhase(ally);
        ally.displayClientMessage(Component.literal("§dKitty Pryde phases you through."), true);
        HeroAdvancements.award(player, "x_men/kitty_pryde/plus_one");
        // She is not added to GUESTS, so her own phase drains her meter as usual.
        if (!isPhasing(player)) {
            startPhase(player);
        }
        return MarvelBalanceConfig.PHASE_OTHERS_COOLDOWN.get();
    }
}
