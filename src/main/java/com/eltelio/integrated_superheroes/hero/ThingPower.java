/*
 * Builds the Thing's hero power and runs its behaviour from static per-player maps keyed by UUID.
 * `create` wires four wheel abilities, the wheel and leap toggles, and hooks into one `HeroPower`.
 * The tick hook drives wrestle progress, absorption plating, sprint smashing and brace slowness.
 * The damage hooks turn fall damage into a crater, scale and push back while bracing, and count
 * bare-fisted combo hits. `extract` clears brace, lifted blocks, wrestle, combo, hurt time and
 * absorption so nothing carries over once the power is removed.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ViltrumiteAnimations;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/// The Thing: rock hide with regenerating plating, a crouch-jump leap, and four
/// Power Wheel abilities — Clobberin' Time, a grab-and-slam wrestle, rip and
/// toss, and Brace. Bare-fisted hits build a three-hit combo finisher.
public final class ThingPower {
    private ThingPower() {
    }

    /**
     * Passed to `HeroPower` and compared with the player's primary power in `isThing`.
     */
    public static final String ID = "rock_hide_ben_grimm";
    /**
     * A state string in `PlayerData`: its presence is what `isBracing` reads, `brace` toggles it
     * and `extract` removes it.
     */
    public static final String BRACE_STATE = "integrated_superheroes_brace";

    /**
     * Block used only for particles: plating hits and the toss profile's hold effect.
     */
    private static final BlockState ROCK = Blocks.TERRACOTTA.defaultBlockState();

    /**
     * Game time of the last non-fall damage. A missing entry reads as 0, so a player never hurt
     * starts regenerating plating at the first check.
     */
    private static final Map<UUID, Long> LAST_HURT = new HashMap<>();
    /**
     * Only 1 or 2 hits are ever stored: the third hit fires the finisher and removes the entry.
     */
    private static final Map<UUID, Combo> COMBOS = new HashMap<>();
    /**
     * At most one grab per player: `wrestle` refuses while an entry exists, and `tickWrestle`
     * removes it on slam or release.
     */
    private static final Map<UUID, Wrestle> WRESTLES = new HashMap<>();
    /**
     * Leap cooldown timestamps; `leap` picks this map or `CLIENT_LEAPS` by which side it runs on.
     */
    private static final Map<UUID, Long> SERVER_LEAPS = new HashMap<>();
    private static final Map<UUID, Long> CLIENT_LEAPS = new HashMap<>();

    /**
     * `last` is the game time of the hit that produced `hits`, so the combo window is measured
     * from the previous hit, not from the first.
     */
    private record Combo(int hits, long last) {
    }

    /// State of one grab: the target is held overhead while `ticks` counts up,
    /// then slammed into the ground behind the player.
    private static final class Wrestle {
        private final LivingEntity target;
        /**
         * Starts at 0 and is incremented before it is compared, so the first tick of a grab sees
         * 1.
         */
        private int ticks;

        private Wrestle(LivingEntity target) {
            this.target = target;
        }
    }

    /**
     * Crouch-jump leap, toggled from the Power Wheel.
     */
    public static final HeroPower.Toggle ROCK_LEAP =
            new HeroPower.Toggle("integrated_superheroes_off_jump", "Super Jump", () -> Items.TUFF);

    /**
     * Each ability method returns a cooldown value: 0 when it found no target or did nothing
     * chargeable, otherwise a configured amount.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Rock Hide (Ben Grimm)", syringe,
                MarvelBalanceConfig.THING,
                List.of(),
                List.of(
                        new HeroPower.Ability("clobberin_time", "It's Clobberin' Time!", ThingPower::clobber),
                        new HeroPower.Ability("wrestle", "Wrestle", ThingPower::wrestle),
                        new HeroPower.Ability("rip_and_toss", "Rip and Toss", ThingPower::ripAndToss),
                        new HeroPower.Ability("brace", "Brace", ThingPower::brace),
                        HeroToggles.WHEEL),
                List.of(ROCK_LEAP),
                new HeroPower.Hooks() {

                    @Override
                    public void tick(ServerPlayer player) {
                        // Checked once a second (every 20 ticks): the player must stand on the
                        // bottom with water in the eye block and the 19 blocks above it.
                        if (player.tickCount % 20 == 0 && player.isUnderWater() && player.onGround() && deepWater(player, 20)) {
                            HeroAdvancements.award(player, "fantastic_four/thing/rock_bottom");
                        }
                        HeroBlockLift.tick(player);
                        tickWrestle(player);
                        tickPlating(player);
                        // Doorways and the like break only while sprinting; walking into them does
                        // nothing.
                        if (player.isSprinting()) {
                            smashThrough(player);
                        }
                        // Every 10 ticks a 20-tick Slowness II is reapplied, so it never lapses
                        // while brace is on. The flags make it ambient, with no particles and no
                        // icon.
                        if (isBracing(player) && player.tickCount % 10 == 0) {
                            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, true, false, false));
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Zeroing absorption here stops plating built up by `tickPlating` from
                        // outlasting the power.
                        HeroPowers.data(player).removeState(BRACE_STATE);
                        HeroBlockLift.drop(player);
                        WRESTLES.remove(player.getUUID());
                        COMBOS.remove(player.getUUID());
                        LAST_HURT.remove(player.getUUID());
                        player.setAbsorptionAmount(0f);
                    }

                    @Override
                    public void jump(Player player) {
                        leap(player);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // All fall damage is cancelled. Amounts of 3 or more make a crater, and 47
                        // or more also awards the advancement. The early return skips the
                        // `LAST_HURT` update, so falls never delay plating regen.
                        if (event.getSource().is(DamageTypeTags.IS_FALL)) {
                            event.setCanceled(true);
                            if (event.getAmount() >= 3f) {
                                crater(player, event.getAmount());
                            }
                            if (event.getAmount() >= 47f) {
                                HeroAdvancements.award(player, "fantastic_four/thing/crater_maker");
                            }
                            return;
                        }
                        LAST_HURT.put(player.getUUID(), player.serverLevel().getGameTime());
                        if (isBracing(player)) {
                            // The advancement counts the unscaled amount, since the brace
                            // multiplier is applied on the next line.
                            HeroAdvancements.count(player, "fantastic_four/thing/immovable", event.getAmount(), 100);
                            event.setAmount(event.getAmount() * MarvelBalanceConfig.BRACE_DAMAGE_MULTIPLIER.get().floatValue());
                            // Only a living direct attacker other than the player is shoved. The
                            // push runs along the player-to-attacker line, 1.4 horizontally with a
                            // fixed 0.4 upward, and `hurtMarked` makes the new motion reach
                            // clients.
                            if (event.getSource().getDirectEntity() instanceof LivingEntity attacker && attacker != player) {
                                Vec3 push = attacker.position().subtract(player.position()).normalize().scale(1.4);
                                attacker.setDeltaMovement(push.x, 0.4, push.z);
                                attacker.hurtMarked = true;
                                HeroFx.play(player, SoundEvents.ANVIL_LAND, 0.5f, 1.5f);
                            }
                        }
                        // Absorption is read before the damage is applied, so this effect plays
                        // whenever plating remains at the moment of the hit.
                        if (player.getAbsorptionAmount() > 0f) {
                            Vec3 at = player.position().add(0, 1.0, 0);
                            player.serverLevel().sendParticles(
                                    new BlockParticleOption(ParticleTypes.BLOCK, ROCK), at.x, at.y, at.z, 8, 0.3, 0.5, 0.3, 0.1);
                            HeroFx.play(player, SoundEvents.STONE_BREAK, 0.8f, 0.8f);
                        }
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Only empty-handed melee hits count. Clobber and wrestle damage run
                        // inside `runAsAbilityDamage` and are skipped here, so abilities never
                        // feed or trigger the combo.
                        if (event.getSource().getDirectEntity() != player
                                || !player.getMainHandItem().isEmpty() || HeroAbilities.isAbilityDamage()) {
                            return;
                        }
                        long now = player.serverLevel().getGameTime();
                        Combo combo = COMBOS.get(player.getUUID());
                        // With hits at game times 0, 30 and 60, each gap is under 40, so the count
                        // goes 1, 2, 3 and the third hit fires the finisher. With hits at 0 and
                        // 45, the gap is 45 and the count resets to 1.
                        int hits = combo != null && now - combo.last() < 40 ? combo.hits() + 1 : 1;
                        if (hits >= 3) {
                            COMBOS.remove(player.getUUID());
                            event.setAmount(event.getAmount() * MarvelBalanceConfig.COMBO_MULTIPLIER.get().floatValue());
                            // Launches the entity that was hurt, so the third-hit finisher flings
                            // whoever received that punch.
                            launch(player, event.getEntity(), 1.6, 0.7);
                            HeroFx.play(player, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.2f, 0.6f);
                        } else {
                            COMBOS.put(player.getUUID(), new Combo(hits, now));
                        }
                    }
                });
    }

    /**
     * The attachment check comes first, so `HeroPowers.data` is read only when the player carries
     * Marvel Legacy data.
     */
    public static boolean isThing(Player player) {
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /**
     * Walks upward from the eye block (i = 0 is the eye block itself) and fails at the first
     * non-water block. A depth of 0 returns true.
     */
    private static boolean deepWater(Player player, int depth) {
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        for (int i = 0; i < depth; i++) {
            if (!player.level().getFluidState(eye.above(i)).is(FluidTags.WATER)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBracing(Player player) {
        return HeroPowers.data(player).hasState(BRACE_STATE);
    }

    /// Crouch + jump with the toggle on: standing still leaps straight up;
    /// moving leaps along your facing. The client sets the local player's
    /// motion, the server plays the landing effects; each side keeps its own
    /// cooldown map.
    private static void leap(Player player) {
        if (!isThing(player) || !player.isCrouching() || !HeroToggles.isOn(player, ROCK_LEAP)) {
            return;
        }
        boolean client = player.level().isClientSide;
        Map<UUID, Long> last = client ? CLIENT_LEAPS : SERVER_LEAPS;
        long now = player.level().getGameTime();
        Long previous = last.get(player.getUUID());
        // Inside the cooldown the call returns without refreshing the stamp. Otherwise the stamp
        // is written before any effect, even for non-local players on the client.
        if (previous != null && now - previous < MarvelBalanceConfig.THING_LEAP_COOLDOWN_TICKS.get()) {
            return;
        }
        last.put(player.getUUID(), now);
        if (client) {
            if (player.isLocalPlayer()) {
                Vec3 motion = player.getDeltaMovement();
                // Leaps forward only above 0.03 blocks per tick of horizontal speed (0.03² =
                // 0.0009). Slower or still players leap straight up.
                if (new Vec3(motion.x, 0, motion.z).lengthSqr() > 0.0009) {
                    Vec3 look = player.getLookAngle();
                    // Pitch is dropped by zeroing y before normalising, so the forward push has
                    // the same strength whether the player looks up or down.
                    Vec3 direction = new Vec3(look.x, 0, look.z).normalize().scale(MarvelBalanceConfig.THING_LEAP_HORIZONTAL.get());
                    player.setDeltaMovement(direction.x, MarvelBalanceConfig.THING_LEAP_VERTICAL.get(), direction.z);
                } else {
                    player.setDeltaMovement(0, MarvelBalanceConfig.THING_LEAP_STANDING_VERTICAL.get(), 0);
                }
                HeroAnimations.requestFromClient(player, "celestisynth:cs_breezebreaker_jump");
            }
            return;
        }
        // Server side: dust from the block underfoot, an anvil sound and a screen shake. The
        // motion itself is set only by the client branch above.
        if (player instanceof ServerPlayer serverPlayer) {
            ServerLevel level = serverPlayer.serverLevel();
            BlockState ground = level.getBlockState(serverPlayer.blockPosition().below());
            if (!ground.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                        player.getX(), player.getY() + 0.1, player.getZ(), 40, 1.0, 0.1, 1.0, 0.3);
            }
            HeroFx.play(player, SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
            HeroFx.shake(level, player.position(), 16, 0.4f, 8);
        }
    }

    /// Keeps the local Thing from swimming: in water it always sinks.
    public static void tickMovement(Player player) {
        // Runs only for the local client player. Vertical motion is capped at -0.08: a motion of
        // 0.2 becomes -0.08, while -0.3 stays -0.3, so the player can neither rise nor float.
        if (player.level().isClientSide && player.isLocalPlayer() && isThing(player) && player.isInWater()) {
            Vec3 motion = player.getDeltaMovement();
            player.setSwimming(false);
            player.setDeltaMovement(motion.x, Math.min(motion.y, -0.08), motion.z);
        }
    }

    private static void tickPlating(ServerPlayer player) {
        // Plating works in one-second steps, checked when the player's tick count is a multiple of
        // 20.
        if (player.tickCount % 20 != 0) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        long last = LAST_HURT.getOrDefault(player.getUUID(), 0L);
        // The delay is configured in seconds and converted to ticks: a delay of 5 means 100 ticks
        // since the last hit.
        if (now - last < MarvelBalanceConfig.ROCK_PLATING_DELAY_SECONDS.get() * 20L) {
            return;
        }
        float max = MarvelBalanceConfig.ROCK_PLATING_MAX.get().floatValue();
        float current = player.getAbsorptionAmount();
        if (current < max) {
            // Clamped to the maximum: with max 10, current 9 and regen 2, absorption becomes 10.
            player.setAbsorptionAmount(Math.min(max, current + MarvelBalanceConfig.ROCK_PLATING_REGEN.get().floatValue()));
        }
    }

    private static boolean smashable(BlockState state) {
        return state.is(BlockTags.LEAVES)
                || state.is(Tags.Blocks.GLASS_BLOCKS)
                || state.is(Tags.Blocks.GLASS_PANES)
                || state.is(BlockTags.FENCES)
                || state.is(BlockTags.FENCE_GATES)
                || state.is(BlockTags.WOODEN_DOORS)
                || state.is(BlockTags.WOODEN_TRAPDOORS);
    }

    private static void smashThrough(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Probes 0.9 blocks ahead along yaw only (pitch 0), at foot height + 0.2 and one block
        // higher, so two-tall doors and panes are both reached.
        Vec3 ahead = Vec3.directionFromRotation(0, player.getYRot()).scale(0.9);
        for (int h = 0; h < 2; h++) {
            BlockPos pos = BlockPos.containing(player.getX() + ahead.x, player.getY() + 0.2 + h, player.getZ() + ahead.z);
            BlockState state = level.getBlockState(pos);
            // `mayInteract` respects world protection, and a `BreakEvent` is posted so other
            // handlers can cancel. Surviving blocks are destroyed with drops, credited to the
            // player.
            if (smashable(state) && level.mayInteract(player, pos)) {
                BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
                NeoForge.EVENT_BUS.post(event);
                if (!event.isCanceled()) {
                    level.destroyBlock(pos, true, player);
                }
            }
        }
    }

    private static void crater(ServerPlayer player, float amount) {
        ServerLevel level = player.serverLevel();
        BlockState below = level.getBlockState(player.blockPosition().below());
        if (!below.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, below),
                    player.getX(), player.getY() + 0.1, player.getZ(), 40, 1.2, 0.1, 1.2, 0.2);
        }
        // The second value grows with fall damage, as 2 plus amount/4 truncated and capped at 6.
        // Amount 10 gives 4; any amount of 16 or more gives 6.
        HeroShockwaves.ring(player, 8, Math.min(6, 2 + (int) (amount / 4f)), MarvelBalanceConfig.CRATER_DAMAGE.get().floatValue());
        HeroFx.shake(level, player.position(), 16, 0.6f, 12);
        HeroFx.play(player, SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 0.6f);
    }

    /// Fling a target away from the player by setting its motion directly.
    private static void launch(ServerPlayer player, LivingEntity target, double horizontal, double vertical) {
        // Pushes along the horizontal line from player to target. When the two are within 0.01
        // blocks horizontally, the look vector is used as it stands, so its horizontal part
        // shrinks as the player looks up or down; its y is replaced by `vertical` anyway.
        Vec3 push = target.position().subtract(player.position());
        Vec3 flat = new Vec3(push.x, 0, push.z);
        flat = flat.lengthSqr() < 1e-4 ? player.getLookAngle() : flat.normalize();
        target.setDeltaMovement(flat.x * horizontal, vertical, flat.z * horizontal);
        // Marks the motion change so clients receive the new velocity instead of only the server.
        target.hurtMarked = true;
        Vec3 at = target.position().add(0, target.getBbHeight() * 0.5, 0);
        player.serverLevel().sendParticles(ParticleTypes.EXPLOSION, at.x, at.y, at.z, 1, 0, 0, 0, 0);
    }

    /**
     * Returns the first entry of the beam's target list, or null when it is empty.
     */
    private static LivingEntity reach(ServerPlayer player, double range) {
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
        return beam.targets().isEmpty() ? null : beam.targets().get(0);
    }

    /// It's Clobberin' Time! — a heavy hit that launches the target.
    private static double clobber(ServerPlayer player, int slot) {
        // Returns 0 when nothing is in reach within 4.5 blocks.
        LivingEntity target = reach(player, 4.5);
        if (target == null) {
            return 0;
        }
        float damage = MarvelBalanceConfig.CLOBBER_DAMAGE.get().floatValue();
        // Wrapped as ability damage so `outgoingDamage` ignores this hit for combo counting.
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
        launch(player, target, 2.6, 1.0);
        HeroFx.shake(player.serverLevel(), target.position(), 12, 0.7f, 10);
        HeroFx.play(player, SoundEvents.GENERIC_EXPLODE.value(), 0.7f, 1.2f);
        HeroFx.play(player, SoundEvents.PLAYER_ATTACK_CRIT, 1.2f, 0.6f);
        // Falls back to the uppercut animation when the Viltrumite animation reports it did not
        // play.
        if (!ViltrumiteAnimations.play(player, ViltrumiteAnimations.PUNCH)) {
            HeroAnimations.play(player, "uppercut");
        }
        player.displayClientMessage(Component.literal("\u00a76It's clobberin' time!"), true);
        return MarvelBalanceConfig.CLOBBER_COOLDOWN.get();
    }

    /// Grab and stun a target, hold it overhead for ~0.6 s, then body-slam it
    /// into the ground behind you.
    private static double wrestle(ServerPlayer player, int slot) {
        // A second press during an active grab does nothing and returns 0.
        if (WRESTLES.containsKey(player.getUUID())) {
            return 0;
        }
        LivingEntity target = reach(player, 4.0);
        // Targets that `canControl` rejects are ignored, and no cooldown is returned.
        if (target == null || !HeroAbilities.canControl(target)) {
            return 0;
        }
        WRESTLES.put(player.getUUID(), new Wrestle(target));
        HeroStun.stun(target, 24);
        HeroFx.play(player, SoundEvents.RAVAGER_ROAR, 0.6f, 1.4f);
        HeroAnimations.play(player, "bettercombat:two_handed_slam");
        return MarvelBalanceConfig.WRESTLE_COOLDOWN.get();
    }

    /**
     * Called from the tick hook every server tick. Calls 1 to 11 hold the target, and the 12th
     * slams it: 12 ticks is 0.6 s at 20 ticks per second.
     */
    private static void tickWrestle(ServerPlayer player) {
        Wrestle wrestle = WRESTLES.get(player.getUUID());
        if (wrestle == null) {
            return;
        }
        LivingEntity target = wrestle.target;
        // A dead target, or one in another level, is released without a slam or damage.
        if (!target.isAlive() || target.level() != player.level()) {
            WRESTLES.remove(player.getUUID());
            return;
        }
        wrestle.ticks++;
        if (wrestle.ticks < 12) {
            // Hold the target just above the player's head.
            Vec3 above = player.position().add(0, player.getBbHeight() + 0.3, 0);
            move(target, above);
            // Clearing motion and fall distance each tick keeps the held target from drifting or
            // gathering fall damage while it is repositioned.
            target.setDeltaMovement(Vec3.ZERO);
            target.fallDistance = 0;
            return;
        }
        WRESTLES.remove(player.getUUID());
        // 1.5 blocks opposite the player's facing, raised 0.5, with pitch ignored.
        Vec3 behind = player.position().subtract(Vec3.directionFromRotation(0, player.getYRot()).scale(1.5)).add(0, 0.5, 0);
        move(target, behind);
        // A fixed downward speed sells the slam, and `hurtMarked` sends it to clients.
        target.setDeltaMovement(0, -1.5, 0);
        target.hurtMarked = true;
        float damage = MarvelBalanceConfig.WRESTLE_DAMAGE.get().floatValue();
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
        ServerLevel level = player.serverLevel();
        // Particles use the block under the slam point and are skipped over air.
        BlockState ground = level.getBlockState(BlockPos.containing(behind).below());
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), behind.x, behind.y, behind.z, 30, 0.8, 0.1, 0.8, 0.2);
        }
        HeroFx.shake(level, behind, 12, 0.6f, 10);
        HeroFx.play(player, SoundEvents.ANVIL_LAND, 1.0f, 0.6f);
    }

    private static void move(LivingEntity target, Vec3 to) {
        // Players are moved with `teleportTo`, which also updates their own client. Other entities
        // only need `setPos`.
        if (target instanceof ServerPlayer victim) {
            victim.teleportTo(to.x, to.y, to.z);
        } else {
            target.setPos(to.x, to.y, to.z);
        }
    }

    /**
     * Built fresh on each lift, so config changes apply from the next lift. Only solid blocks that
     * are not liquids or beds and carry no block entity can be ripped up.
     */
    private static HeroBlockLift.Profile tossProfile() {
        return new HeroBlockLift.Profile(
                5.0,
                MarvelBalanceConfig.TOSS_MAX_BLOCKS.get(),
                100,
                MarvelBalanceConfig.TOSS_THROW_SPEED.get(),
                MarvelBalanceConfig.TOSS_DAMAGE.get(),
                state -> !(state.getBlock() instanceof LiquidBlock)
                        && !state.is(BlockTags.BEDS)
                        && !state.hasBlockEntity()
                        && state.isSolid(),
                (level, center) -> level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ROCK),
                        center.x, center.y, center.z, 2, 0.4, 0.4, 0.4, 0),
                () -> SoundEvents.STONE_BREAK,
                () -> SoundEvents.GRAVEL_STEP,
                () -> SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    /// Rip blocks out of the ground; press again to hurl them.
    private static double ripAndToss(ServerPlayer player, int slot) {
        // A press while holding blocks throws them and starts the toss cooldown. A lift returns 0
        // whether or not it succeeded, so the cooldown starts only on the throw.
        if (HeroBlockLift.isLifting(player)) {
            HeroBlockLift.throwHeld(player);
            HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
            HeroFx.play(player, SoundEvents.PLAYER_ATTACK_STRONG, 1.0f, 0.6f);
            return MarvelBalanceConfig.TOSS_COOLDOWN.get();
        }
        if (HeroBlockLift.lift(player, tossProfile())) {
            HeroAnimations.play(player, "bettercombat:two_handed_slam");
            HeroFx.play(player, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 0.8f, 0.6f);
        }
        return 0;
    }

    /// Toggle Brace: while on, you are slowed, incoming damage is scaled down
    /// and attackers are shoved back.
    private static double brace(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        if (data.hasState(BRACE_STATE)) {
            data.removeState(BRACE_STATE);
            // Turning brace off removes any Slowness effect, not only the one that bracing
            // applied.
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        } else {
            data.addState(BRACE_STATE);
            HeroFx.play(player, SoundEvents.ANVIL_PLACE, 0.6f, 0.6f);
        }
        // Synced in both branches so clients see the brace state change.
        PlayerData.sync(player);
        return 0.5;
    }
}
