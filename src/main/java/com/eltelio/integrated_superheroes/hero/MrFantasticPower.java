/*
 * Implements the stretching hero power: create builds the HeroPower whose abilities and hooks
 * drive everything else, and the three static maps hold the shared state. Stretch Hammer works in
 * two steps: stretchHammer records a pending Hammer keyed by player UUID, and the tick hook's call
 * to tickHammer resolves it once the game time reaches the stored impact tick. Every ability
 * reports to watching clients through send, which emits a StretchPayload. On arrival, receive
 * stores it in STRETCHES or BRIDGES, keyed by entity id, where stretch and bridgeEnd read it back.
 * Fall damage is cancelled in incomingDamage and turned into a bounce, and tickMovement slows a
 * parachute fall on the client.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reed Richards, the elasticity power: Stretch Punch, Stretch Hammer, Stretch Sweep, plus the
 * shape-shifting abilities handled by {@link ReedShapes}. Fall damage is replaced by a bounce, and
 * the parachute state turns a fall into a glide.
 */
public final class MrFantasticPower {
    /**
     * isReed compares this against the player's primary power, so changing it breaks recognition
     * of existing holders.
     */
    public static final String ID = "elasticity_reed_richards";
    /**
     * gliding, incomingDamage and the extract hook all read or clear this state name, so all three
     * must use the same string.
     */
    public static final String PARACHUTE_STATE = "integrated_superheroes_parachute";

    /**
     * Mode codes are carried in StretchPayload. receive handles BRIDGE and CLEAR specially, and
     * stores every other value as a Stretch animation.
     */
    public static final int PUNCH = 0;
    public static final int SWEEP = 3;
    public static final int CLEAR = 4;
    public static final int SLING = 5;
    public static final int HAMMER = 6;
    public static final int BRIDGE = 7;
    /** Length of the hammer stretch animation, in ticks. */
    public static final int HAMMER_TICKS = 14;
    /** Ticks after the cast when the hammer slam lands. */
    public static final int HAMMER_IMPACT = 6;

    /**
     * Entries stay until a CLEAR payload arrives or stretch() finds their window has passed;
     * nothing else prunes them.
     */
    private static final Map<Integer, Stretch> STRETCHES = new HashMap<>();
    /** Far ends of active stretch-bridges, keyed by entity id. */
    private static final Map<Integer, Vec3> BRIDGES = new HashMap<>();
    /** Pending Stretch Hammers, keyed by the casting player. */
    private static final Map<UUID, Hammer> HAMMERS = new HashMap<>();

    private MrFantasticPower() {
    }

    /** A cast Stretch Hammer: where the fist lands and when. */
    private record Hammer(Vec3 point, long impact) {
    }

    /** A live stretch animation: its mode, target point, start tick and length in ticks. */
    public record Stretch(int mode, Vec3 point, long start, int ticks) {
    }

    /**
     * Each call registers the ReedShapes wheel again. Ability functions return a cooldown, so
     * Shape Shift does nothing here and sets no cooldown.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        HeroWheels.register(ReedShapes.wheel());
        return new HeroPower(
                ID,
                "Elasticity (Reed Richards)",
                syringe,
                MarvelBalanceConfig.REED,
                List.of(),
                List.of(
                        new HeroPower.Ability("stretch_punch", "Stretch Punch", MrFantasticPower::stretchPunch),
                        new HeroPower.Ability("stretch_hammer", "Stretch Hammer", MrFantasticPower::stretchHammer),
                        new HeroPower.Ability("stretch_sweep", "Stretch Sweep", MrFantasticPower::stretchSweep),
                        new HeroPower.Ability("shape_shift", "Shape Shift", (player, slot) -> 0.0),
                        new HeroPower.Ability("use_shape", "Use Shape", ReedShapes::use)
                ),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // A due hammer resolves on the first tick at or after its impact time,
                        // before the shape logic runs.
                        MrFantasticPower.tickHammer(player);
                        if (MrFantasticPower.gliding(player)) {
                            // Zeroing fallDistance every gliding tick keeps the fall from building
                            // up at all, not just its damage.
                            player.fallDistance = 0;
                        }
                        ReedShapes.tick(player);
                        // Another player riding the seat earns the advancement.
                        FantasticSeat seat = ReedShapes.seat(player);
                        // This check runs every tick, so the award is requested again for as long
                        // as another player stays seated.
                        if (seat != null && seat.getPassengers().stream()
                                .anyMatch(passenger -> passenger instanceof ServerPlayer)) {
                            HeroAdvancements.award(player, "fantastic_four/mr_fantastic/family_car");
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        HeroPowers.data(player).removeState(PARACHUTE_STATE);
                        ReedShapes.clear(player);
                        HAMMERS.remove(player.getUUID()); // a mid-cast hammer dies with the power
                        // receive ignores the point for CLEAR; the position only fills the
                        // payload.
                        MrFantasticPower.send(player, MrFantasticPower.CLEAR, player.position(), 0);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Fall damage never lands. A hard landing becomes a bounce scaling with the
                        // fall, capped by config; sneaking or the parachute, ball or pogo states
                        // take the landing flat.
                        if (!event.getSource().is(DamageTypeTags.IS_FALL)) {
                            return;
                        }
                        event.setCanceled(true);
                        // Landings under 2 damage are cancelled with no bounce. Example: 10 damage
                        // gives 0.40 + 10 × 0.06 = 1.0 upward speed, unless BOUNCE_MAX_SPEED is
                        // lower.
                        if (event.getAmount() >= 2.0F && !player.isShiftKeyDown()
                                && !HeroPowers.data(player).hasState(PARACHUTE_STATE)
                                && !HeroPowers.data(player).hasState("integrated_superheroes_ball")
                                && !HeroPowers.data(player).hasState("integrated_superheroes_pogo")) {
                            double bounce = Math.min(MarvelBalanceConfig.BOUNCE_MAX_SPEED.get(),
                                    0.40 + event.getAmount() * 0.06);
                            var motion = player.getDeltaMovement();
                            player.setDeltaMovement(motion.x, bounce, motion.z);
                            // Without hurtMarked the server would not push the new velocity to the
                            // client, and the bounce would not show.
                            player.hurtMarked = true;
                            HeroFx.play(player, SoundEvents.SLIME_JUMP, 1.0F, 0.8F);
                        }
                    }

                    @Override
                    public void jump(Player player) {
                        ReedShapes.jump(player);
                    }
                }
        );
    }

    public static boolean isReed(Player player) {
        // The attachment check comes first, so HeroPowers.data is only read for players who have
        // the player data attached.
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /** Whether the player is Mr. Fantastic and falling with the parachute toggled on. */
    public static boolean gliding(Player player) {
        // getY() <= yOld excludes a player who rose this tick, so the parachute only counts while
        // descending or level.
        return isReed(player) && HeroPowers.data(player).hasState(PARACHUTE_STATE)
                && !player.onGround() && !player.getAbilities().flying && !player.isInWater()
                && player.getY() <= player.yOld;
    }

    /**
     * The start tick is stamped with the receiver's own clock (now), not the sender's. For BRIDGE,
     * ticks > 0 stores the far end and ticks <= 0 takes the bridge down.
     */
    public static void receive(StretchPayload payload, long now) {
        if (payload.mode() == BRIDGE) {
            if (payload.ticks() > 0) {
                BRIDGES.put(payload.entityId(), new Vec3(payload.x(), payload.y(), payload.z()));
            } else {
                BRIDGES.remove(payload.entityId());
            }
        } else if (payload.mode() == CLEAR) {
            STRETCHES.remove(payload.entityId());
        } else {
            STRETCHES.put(payload.entityId(), new Stretch(
                    payload.mode(), new Vec3(payload.x(), payload.y(), payload.z()), now, payload.ticks()));
        }
    }

    /** The anchored far end of this player's stretch-bridge, if one is up. */
    public static Vec3 bridgeEnd(Player player) {
        return BRIDGES.get(player.getId());
    }

    /** A player's current stretch, dropping it once its animation window has passed. */
    public static Stretch stretch(Player player, long now) {
        Stretch stretch = STRETCHES.get(player.getId());
        if (stretch == null) {
            return null;
        }
        // The window includes its last tick. With start 100 and ticks 8, the stretch is returned
        // through now = 108 and dropped at 109.
        if (now - stretch.start() > stretch.ticks()) {
            STRETCHES.remove(player.getId());
            return null;
        }
        return stretch;
    }

    public static void send(ServerPlayer player, int mode, Vec3 point, int ticks) {
        // The player gets the payload along with everyone tracking them. Coordinates are narrowed
        // to float here.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new StretchPayload(player.getId(), mode, (float) point.x, (float) point.y, (float) point.z, ticks)
        );
    }

    /**
     * Client-side parachute gliding: caps the fall speed and drifts the local player toward the
     * direction they face.
     */
    public static void tickMovement(Player player) {
        // tickClient runs before the guard, so shape logic ticks for every player passed in,
        // gliding or not.
        ReedShapes.tickClient(player);
        if (!player.level().isClientSide || !player.isLocalPlayer() || !gliding(player)) {
            return;
        }
        Vec3 motion = player.getDeltaMovement();
        // Falls slower than 0.05 per tick are left alone, so jumps and gentle descents keep
        // vanilla motion.
        if (motion.y >= -0.05) {
            return; // only easing a real freefall
        }
        // Pitch is fixed at 0, so the drift is horizontal in the facing direction, adding 0.03 per
        // tick.
        Vec3 look = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(0.03);
        Vec3 horizontal = new Vec3(motion.x + look.x, 0.0, motion.z + look.z);
        if (horizontal.length() > 0.60) {
            horizontal = horizontal.normalize().scale(0.60);
        }
        // Math.max caps the descent. A motion.y of -0.5 becomes -0.12, while the horizontal speed
        // stays capped at 0.60.
        player.setDeltaMovement(horizontal.x, Math.max(motion.y, -0.12), horizontal.z);
        player.fallDistance = 0.0F;
    }

    private static double stretchPunch(ServerPlayer player, int slot) {
        double range = MarvelBalanceConfig.STRETCH_PUNCH_RANGE.get();
        // The animation point defaults to the beam's end and moves to the first target's
        // bounding-box center when something is hit.
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
        Vec3 point = beam.end();
        if (!beam.targets().isEmpty()) {
            LivingEntity target = beam.targets().get(0);
            point = target.getBoundingBox().getCenter();
            float damage = MarvelBalanceConfig.STRETCH_PUNCH_DAMAGE.get().floatValue();
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            Vec3 look = player.getLookAngle();
            // This replaces the target's existing motion: 1.3 times the look direction
            // horizontally, plus 0.35 upward.
            target.setDeltaMovement(look.x * 1.3, 0.35, look.z * 1.3);
            target.hurtMarked = true;
            HeroFx.play(target, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.2F, 0.7F);
        }
        send(player, PUNCH, point, 8);
        HeroFx.play(player, SoundEvents.SLIME_SQUISH, 1.0F, 1.4F);
        player.swing(InteractionHand.MAIN_HAND, true);
        // The returned value becomes the ability's cooldown.
        return MarvelBalanceConfig.STRETCH_PUNCH_COOLDOWN.get();
    }

    /**
     * Stretch Hammer: the target spot is fixed at the cast, and the slam lands HAMMER_IMPACT ticks
     * later.
     */
    private static double stretchHammer(ServerPlayer player, int slot) {
        if (HAMMERS.containsKey(player.getUUID())) {
            // Returning 0 means a recast while a hammer is pending sets no cooldown.
            return 0; // a hammer is already on its way
        }
        double range = MarvelBalanceConfig.STRETCH_HAMMER_RANGE.get();
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
        // The spot is fixed now, not when the fist lands; with nothing hit, it drops to the ground below.
        Vec3 point = beam.targets().isEmpty() ? beam.end() : beam.targets().get(0).position();
        // The downward ray runs only when neither an entity nor a block was hit. It casts range
        // blocks straight down from the beam end, and a miss leaves the point at the bottom of
        // that ray.
        if (beam.targets().isEmpty() && !beam.hitBlock()) {
            HitResult ground = player.level().clip(new ClipContext(
                    point, point.subtract(0.0, range, 0.0),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            point = ground.getLocation();
        }
        // Impact lands 6 ticks after the cast, inside the 14-tick animation sent to clients.
        HAMMERS.put(player.getUUID(), new Hammer(point,
                player.serverLevel().getGameTime() + HAMMER_IMPACT));
        send(player, HAMMER, point, HAMMER_TICKS);
        HeroFx.play(player, SoundEvents.SLIME_SQUISH, 1.0F, 0.6F);
        player.swing(InteractionHand.MAIN_HAND, true);
        return MarvelBalanceConfig.STRETCH_HAMMER_COOLDOWN.get();
    }

    /** When the fist lands: area damage, launch and stun. */
    private static void tickHammer(ServerPlayer player) {
        Hammer hammer = HAMMERS.get(player.getUUID());
        ServerLevel level = player.serverLevel();
        // If the player stops being ticked, the hammer stays pending here. Only the extract hook
        // or a later tick removes it.
        if (hammer == null || level.getGameTime() < hammer.impact()) {
            return;
        }
        // Removing the entry before dealing damage means each cast lands exactly once.
        HAMMERS.remove(player.getUUID());
        Vec3 point = hammer.point(); // the spot captured at the cast
        double radius = MarvelBalanceConfig.STRETCH_HAMMER_RADIUS.get();
        // The bounding-box query is a coarse filter; this squared distance is the real test. With
        // radius 3, reach is 3.5² = 12.25, so targets whose centers lie within 3.5 blocks are hit,
        // searched 2 blocks up and down.
        double reach = (radius + 0.5) * (radius + 0.5);
        float damage = MarvelBalanceConfig.STRETCH_HAMMER_DAMAGE.get().floatValue();
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(radius, 2.0, radius),
                entity -> entity != player && entity.isAlive()
                        && entity.getBoundingBox().getCenter().distanceToSqr(point) <= reach)) {
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            Vec3 motion = target.getDeltaMovement();
            // Targets keep 20% of their horizontal motion and get a fixed 0.45 upward launch.
            target.setDeltaMovement(motion.x * 0.2, 0.45, motion.z * 0.2); // ragdoll launch
            target.hurtMarked = true;
            // Only targets that canControl accepts are stunned, for 30 ticks; the others still
            // take damage and the launch.
            if (HeroAbilities.canControl(target)) {
                HeroStun.stun(target, 30);
            }
        }
        // the impact: debris of the struck block, an explosion puff, a sweep ring and the sounds
        BlockState ground = level.getBlockState(
                BlockPos.containing(point.x, point.y - 0.1, point.z));
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK, ground),
                    point.x, point.y + 0.1, point.z, 40, radius * 0.4, 0.1, radius * 0.4, 0.15);
        }
        level.sendParticles(ParticleTypes.EXPLOSION,
                point.x, point.y + 0.3, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                point.x, point.y + 0.3, point.z, 6, radius * 0.5, 0.05, radius * 0.5, 0.0);
        level.playSound(null, point.x, point.y, point.z, SoundEvents.ANVIL_LAND,
                SoundSource.PLAYERS, 1.0F, 0.6F);
        level.playSound(null, point.x, point.y, point.z, SoundEvents.SLIME_SQUISH,
                SoundSource.PLAYERS, 1.2F, 0.5F);
        level.playSound(null, point.x, point.y, point.z, SoundEvents.NOTE_BLOCK_BIT.value(),
                SoundSource.PLAYERS, 1.0F, 2.0F);
    }

    private static double stretchSweep(ServerPlayer player, int slot) {
        double radius = MarvelBalanceConfig.STRETCH_SWEEP_RADIUS.get();
        float damage = MarvelBalanceConfig.STRETCH_SWEEP_DAMAGE.get().floatValue();
        // The damage loop runs inside the advancement cast, so its hits count toward the six-hit
        // award.
        HeroAdvancements.cast(player)
                .hits(6, "fantastic_four/mr_fantastic/clean_sweep")
                .run(() -> {
                    for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
                        HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
                        // A target at the player's exact position has a zero offset, which
                        // normalizes to zero, so it gets only the 0.4 upward push.
                        Vec3 out = target.position().subtract(player.position()).normalize().scale(1.2);
                        target.setDeltaMovement(out.x, 0.4, out.z);
                        target.hurtMarked = true;
                    }
                });
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                player.getX(), player.getY() + 1.0, player.getZ(),
                8, radius * 0.5, 0.2, radius * 0.5, 0.0);
        // A sweep needs no target point, so the radius travels in the x field of the vector.
        send(player, SWEEP, new Vec3(radius, 0.0, 0.0), 16);
        HeroFx.play(player, SoundEvents.PLAYER_ATTACK_SWEEP, 1.2F, 0.6F);
        HeroFx.play(player, SoundEvents.SLIME_SQUISH, 1.0F, 0.8F);
        return MarvelBalanceConfig.STRETCH_SWEEP_COOLDOWN.get();
    }
}
