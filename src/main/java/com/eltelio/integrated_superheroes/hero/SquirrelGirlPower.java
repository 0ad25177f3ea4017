/*
 * Gives a player a swarm of summoned squirrels, built as a HeroPower with three abilities, a
 * radial wheel of standing orders, and hooks for ticking, removal and incoming damage. All
 * per-player state lives in static maps keyed by the player's UUID, plus one PlayerData state flag
 * that marks the swarm as out. The tick hook reapplies speed and jump every 20 ticks, runs swarm
 * and Tippy-Toe upkeep every 5 ticks and advances any gnaw job every tick. The extract hook
 * removes the squirrels, Tippy-Toe and the gnaw job, and deletes the player's entries from every
 * map.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.HeroEntities;
import com.eltelio.integrated_superheroes.registry.ModSounds;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Squirrel Girl (Doreen Green): a living swarm she commands. Call the swarm,
 * sic 'em on a target, squirrel pile to smother someone, or set the
 * swarm's standing orders — including Tippy-Toe on her shoulder and a
 * gnawing order that chews through blocks.
 */
public final class SquirrelGirlPower {
    /**
     * Compared against the player's primary power in has(), so every swarm query is false for
     * players whose primary power is different.
     */
    public static final String ID = "squirrel_powers_doreen_green";
    /**
     * Added by callSwarm and removed by callSwarm or extract; swarmOut needs both this state and
     * has().
     */
    public static final String SWARM_STATE = "integrated_superheroes_swarm";
    /**
     * Shared by the wheel registration and the ability entry, whose own action returns 0, so
     * picking the ability starts no cooldown itself.
     */
    public static final String ORDERS_ABILITY = "swarm_orders";

    // Swarm orders (the Swarm Orders radial wheel).
    public static final String DEFEND = "defend";
    public static final String FORAGE = "forage";
    public static final String GNAW = "gnaw";
    /**
     * Squirrels spawned while this order is active are told to sit straight away, in both
     * tickSwarm and callSwarm.
     */
    public static final String STAY = "stay";

    public static final double GNAW_REACH = 3;

    /**
     * Both effects use amplifier 0, the lowest level.
     */
    private static final Map<Holder<MobEffect>, Integer> EFFECTS = Map.of(
            MobEffects.MOVEMENT_SPEED, 0,
            MobEffects.JUMP, 0);
    /**
     * Pairs each effect with the toggle that HeroToggles.applyEffects receives alongside it.
     */
    private static final Map<Holder<MobEffect>, HeroPower.Toggle> EFFECT_TOGGLES = Map.of(
            MobEffects.MOVEMENT_SPEED, HeroToggles.SPEED,
            MobEffects.JUMP, HeroToggles.JUMP);

    /**
     * Option ids equal the order constants, so setOrder can look up a label by the stored order
     * and fall back to the raw id when no option matches.
     */
    private static final List<HeroWheels.Option> OPTIONS = List.of(
            new HeroWheels.Option(DEFEND, "Defend", () -> Items.SHIELD),
            new HeroWheels.Option(FORAGE, "Forage", () -> HeroFx.item("antarchy:ouranwood_acorn", Items.SWEET_BERRIES)),
            new HeroWheels.Option(GNAW, "Gnaw", () -> Items.OAK_LOG),
            new HeroWheels.Option(STAY, "Stay", () -> Items.LEAD));

    /** Per-player standing order. */
    private static final Map<UUID, String> ORDERS = new HashMap<>();
    /** Per-player next time (game ticks) a swarm squirrel may respawn. */
    private static final Map<UUID, Long> NEXT_SQUIRREL = new HashMap<>();
    /** Player id -> Tippy entity id (at most one, on the shoulder). */
    private static final Map<UUID, UUID> TIPPY = new HashMap<>();
    /** Player id -> game time Tippy may return after losing her. */
    private static final Map<UUID, Long> TIPPY_BACK = new HashMap<>();

    /** The swarm's in-progress gnaw job, one per player. */
    private static final Map<UUID, HeroGnaw> GNAWING = new HashMap<>();

    /**
     * Only static members, so no instances.
     */
    private SquirrelGirlPower() {
    }

    /**
     * Registers the orders wheel as a side effect, with a filter that always returns true and
     * giveOrder as the handler, and then builds the power. Each ability action returns a cooldown
     * value from MarvelBalanceConfig, or 0 when the ability does nothing.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        HeroWheels.register(new HeroWheels.Wheel(ORDERS_ABILITY, OPTIONS, (player, id) -> true,
                SquirrelGirlPower::giveOrder));

        return new HeroPower(ID, "Squirrel Powers (Doreen Green)", syringe, MarvelBalanceConfig.SQUIRREL_GIRL,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability("call_swarm", "Call the Swarm", SquirrelGirlPower::callSwarm),
                        new HeroPower.Ability("sic_em", "Sic 'Em", SquirrelGirlPower::sicEm),
                        new HeroPower.Ability("squirrel_pile", "Squirrel Pile", SquirrelGirlPower::squirrelPile),
                        new HeroPower.Ability(ORDERS_ABILITY, "Swarm Orders", (player, slot) -> 0),
                        HeroToggles.WHEEL),
                List.of(HeroToggles.SPEED, HeroToggles.JUMP),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // tickCount % 20 runs the effect refresh once every 20 ticks.
                        if (player.tickCount % 20 == 0) {
                            HeroToggles.applyEffects(player, EFFECTS, EFFECT_TOGGLES);
                        }
                        // Swarm upkeep runs every fifth tick, so the respawn checks in tickSwarm
                        // happen at 5-tick granularity.
                        if (player.tickCount % 5 == 0) {
                            tickSwarm(player);
                        }
                        // Gnawing ticks every tick so that its progress stays smooth.
                        tickGnaw(player);
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Clearing the state first makes swarmOut false, so later upkeep spawns
                        // nothing for this player.
                        HeroPowers.data(player).removeState(SWARM_STATE);
                        SquirrelGirlPower.EFFECTS.keySet().forEach(effect -> {
                            MobEffectInstance current = player.getEffect(effect);
                            // Removes only infinite, ambient instances of the two effects, so the
                            // same effects from other sources with finite duration stay in place.
                            if (current != null && current.isInfiniteDuration() && current.isAmbient()) {
                                player.removeEffect(effect);
                            }
                        });
                        // squirrels() only searches a box 64 blocks around the player, so
                        // squirrels farther away are not vanished here.
                        SquirrelGirlPower.squirrels(player).forEach(SwarmSquirrel::vanish);
                        SwarmSquirrel tippy = SquirrelGirlPower.tippy(player);
                        if (tippy != null) {
                            tippy.vanish();
                        }
                        // Stops the gnaw job before the maps are cleared so that HeroGnaw.stop
                        // still runs on the level.
                        SquirrelGirlPower.stopGnaw(player);
                        SquirrelGirlPower.ORDERS.remove(player.getUUID());
                        SquirrelGirlPower.NEXT_SQUIRREL.remove(player.getUUID());
                        SquirrelGirlPower.TIPPY.remove(player.getUUID());
                        SquirrelGirlPower.TIPPY_BACK.remove(player.getUUID());
                    }

                    // Anything living that hurts the player becomes Tippy-Toe's target.
                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Ignores self-damage and damage from any SwarmSquirrel, including other
                        // players' squirrels; only a living attacker is handed to Tippy-Toe.
                        if (event.getSource().getEntity() instanceof LivingEntity attacker
                                && attacker != player && !(attacker instanceof SwarmSquirrel)) {
                            SwarmSquirrel tippy = SquirrelGirlPower.tippy(player);
                            if (tippy != null) {
                                tippy.defend(attacker);
                            }
                        }
                    }
                });
    }

    // --- Queries ---------------------------------------------------------

    public static boolean has(Player player) {
        return ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /** True while the player's swarm is toggled out. */
    public static boolean swarmOut(Player player) {
        return has(player) && HeroPowers.data(player).hasState(SWARM_STATE);
    }

    public static String order(Player player) {
        // A player who never gave an order counts as DEFEND.
        return ORDERS.getOrDefault(player.getUUID(), DEFEND);
    }

    public static boolean isTippy(Player player, SwarmSquirrel squirrel) {
        // Returns false when no Tippy is recorded, because equals(null) is false.
        return squirrel.getUUID().equals(TIPPY.get(player.getUUID()));
    }

    /** Marks Tippy-Toe as lost and schedules her return. */
    public static void tippyLost(ServerPlayer player) {
        // Clearing the id lets tickSwarm respawn her once the time set below has passed.
        TIPPY.remove(player.getUUID());
        // Seconds times 20 ticks, e.g. 30 seconds gives the current game time plus 600.
        TIPPY_BACK.put(player.getUUID(), player.serverLevel().getGameTime()
                + MarvelBalanceConfig.TIPPY_RESPAWN_SECONDS.get() * 20L);
        // true shows the text on the action bar, not in chat.
        player.displayClientMessage(Component.literal("§6Tippy-Toe is down! She'll be back."), true);
    }

    /** The block the swarm is currently gnawing, or null. */
    public static BlockPos gnawTarget(Player player) {
        HeroGnaw gnaw = GNAWING.get(player.getUUID());
        // Null when no gnaw job is stored for the player.
        return gnaw == null ? null : gnaw.target();
    }

    // --- Swarm upkeep ------------------------------------------------------

    private static List<SwarmSquirrel> squirrels(ServerPlayer player) {
        // Only living, non-Tippy squirrels owned by this player inside a box grown by 64 blocks
        // count, so swarm size checks ignore squirrels that have wandered farther off.
        return player.serverLevel().getEntitiesOfClass(SwarmSquirrel.class,
                player.getBoundingBox().inflate(64),
                squirrel -> squirrel.isAlive() && !squirrel.isTippy() && squirrel.ownedBy(player));
    }

    private static SwarmSquirrel tippy(ServerPlayer player) {
        UUID id = TIPPY.get(player.getUUID());
        if (id == null) {
            return null;
        }
        // ServerLevel.getEntity by UUID only finds loaded entities, so Tippy in an unloaded chunk
        // reads as missing.
        Entity entity = player.serverLevel().getEntity(id);
        if (entity instanceof SwarmSquirrel squirrel && squirrel.isAlive()) {
            return squirrel;
        }
        // Drops the stale id so that tickSwarm will spawn a replacement Tippy.
        TIPPY.remove(player.getUUID());
        return null;
    }

    private static void tickSwarm(ServerPlayer player) {
        // Tippy is handled before the swarmOut check, so she spawns even when the swarm is not
        // called, but not for spectators. She spawns only after TIPPY_BACK, which defaults to 0
        // and so allows an immediate first spawn.
        long now = player.serverLevel().getGameTime();
        // Tippy-Toe: always available, one at a time, on the shoulder.
        if (tippy(player) == null && now >= TIPPY_BACK.getOrDefault(player.getUUID(), 0L) && !player.isSpectator()) {
            // Tippy uses a plain spawn at the player's own block and then mounts the shoulder.
            SwarmSquirrel tippy = spawn(player, true, false);
            if (tippy != null) {
                TIPPY.put(player.getUUID(), tippy.getUUID());
                tippy.mountShoulder(player);
            }
        }
        // Everything below is swarm refill, which only runs while the swarm is out.
        if (!swarmOut(player)) {
            return;
        }
        // One spawn per respawn interval until the swarm is full again.
        if (squirrels(player).size() < MarvelBalanceConfig.SWARM_SIZE.get()
                && now >= NEXT_SQUIRREL.getOrDefault(player.getUUID(), 0L)) {
            // At most one squirrel is added per respawn interval. The interval is scheduled even
            // if create returned null, e.g. 2.5 seconds gives now plus 50 ticks, truncated to long
            // after the multiply.
            SwarmSquirrel squirrel = spawn(player, false, true);
            if (squirrel != null && STAY.equals(order(player))) {
                squirrel.setOrderedToSit(true);
            }
            NEXT_SQUIRREL.put(player.getUUID(), now
                    + (long) (MarvelBalanceConfig.SWARM_RESPAWN_SECONDS.get() * 20));
        }
    }

    /**
     * @param dramatic may glide in from above or burst out of the ground; otherwise a plain spawn.
     */
    private static SwarmSquirrel spawn(ServerPlayer player, boolean tippy, boolean dramatic) {
        ServerLevel level = player.serverLevel();
        SwarmSquirrel squirrel = HeroEntities.SWARM_SQUIRREL.get().create(level);
        if (squirrel == null) {
            return null;
        }
        // Tippy and swarm squirrels read separate bite damage settings but share one health
        // setting.
        float bite = (tippy ? MarvelBalanceConfig.TIPPY_BITE_DAMAGE.get()
                : MarvelBalanceConfig.SWARM_BITE_DAMAGE.get()).floatValue();
        squirrel.setup(player, tippy, bite, MarvelBalanceConfig.SWARM_SQUIRREL_HEALTH.get());

        // Tippy starts at the player's block; swarm squirrels use a random open spot from
        // groundNear.
        BlockPos ground = tippy ? player.blockPosition() : groundNear(player);
        BlockPos sky = ground.above(8);
        // Gliding needs a dramatic spawn, open sky at the ground spot, two empty blocks 8 above
        // it, and a coin flip, so about half of the eligible spawns glide.
        boolean glide = dramatic
                && level.canSeeSky(ground)
                && level.isEmptyBlock(sky) && level.isEmptyBlock(sky.above())
                && level.random.nextBoolean();
        // The +0.5 offsets center the squirrel on the block; the yaw is random from 0 to 360.
        if (glide) {
            squirrel.moveTo(sky.getX() + 0.5, sky.getY(), sky.getZ() + 0.5,
                    level.random.nextFloat() * 360, 0);
        } else {
            squirrel.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5,
                    level.random.nextFloat() * 360, 0);
        }
        // The entity joins the level before startGliding or setDeltaMovement is called.
        level.addFreshEntity(squirrel);

        // A dramatic spawn that does not glide becomes the burst from the ground; Tippy's plain
        // spawn gets neither effect.
        if (glide) {
            squirrel.startGliding(ground);
        } else if (dramatic) {
            // Burst up out of the block beneath the spawn spot.
            BlockState below = level.getBlockState(ground.below());
            // Block particles are skipped over air, but the sound below still plays, using the
            // break sound of whatever block is there.
            if (!below.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, below),
                        ground.getX() + 0.5, ground.getY() + 0.1, ground.getZ() + 0.5, 12, 0.25, 0.1, 0.25, 0.1);
            }
            // 0.35 upward with small random sideways pushes (Gaussian, scaled by 0.1) makes the
            // hop out of the ground.
            squirrel.setDeltaMovement(level.random.nextGaussian() * 0.1, 0.35, level.random.nextGaussian() * 0.1);
            level.playSound(null, ground, below.getSoundType().getBreakSound(),
                    squirrel.getSoundSource(), 0.6f, 1.4f);
        }
        return squirrel;
    }

    /** A random open spot near the player for a ground spawn, or the player's own position. */
    private static BlockPos groundNear(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos origin = player.blockPosition();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double distance = 2 + level.random.nextDouble() * 3;
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * distance);
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pos = new BlockPos(x, origin.getY() + dy, z);
                if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())
                        && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                    return pos;
                }
            }
        }
        return origin;
    }

    /**
     * Toggles the swarm. When the swarm is out it scatters it and stops the gnaw job; otherwise it
     * spawns a full swarm at once. Both branches sync PlayerData and return the same call
     * cooldown.
     */
    private static double callSwarm(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        if (data.hasState(SWARM_STATE)) {
            data.removeState(SWARM_STATE);
            squirrels(player).forEach(SwarmSquirrel::vanish);
            stopGnaw(player);
            HeroFx.play(player, ModSounds.SWARM_SQUIRREL_BEG.get(), 0.8f, 0.8f);
            player.displayClientMessage(Component.literal("§6The swarm scatters."), true);
        } else {
            data.addState(SWARM_STATE);
            // Fill the swarm immediately with dramatic spawns.
            int size = MarvelBalanceConfig.SWARM_SIZE.get();
            // Spawns SWARM_SIZE squirrels in one go, each one dramatic and each checked against
            // the STAY order.
            for (int i = 0; i < size; i++) {
                SwarmSquirrel squirrel = spawn(player, false, true);
                if (squirrel != null && STAY.equals(order(player))) {
                    squirrel.setOrderedToSit(true);
                }
            }
            // Setting the next respawn time here keeps tickSwarm from adding another squirrel
            // right after the call.
            NEXT_SQUIRREL.put(player.getUUID(), player.serverLevel().getGameTime()
                    + (long) (MarvelBalanceConfig.SWARM_RESPAWN_SECONDS.get() * 20));
            HeroFx.play(player, ModSounds.SWARM_SQUIRREL_IDLE.get(), 1.2f, 1.0f);
            HeroFx.play(player, ModSounds.SWARM_SQUIRREL_BEG.get(), 1.0f, 1.3f);
            HeroAnimations.play(player, "web_shoot_both");
            player.displayClientMessage(Component.literal("§6Squirrels, assemble!"), true);
        }
        // Syncs the state change of either branch to the client.
        PlayerData.sync(player);
        return MarvelBalanceConfig.SWARM_CALL_COOLDOWN.get();
    }

    /** The living thing in the player's crosshair, if any (own squirrels don't count). */
    private static LivingEntity aimed(ServerPlayer player, double range) {
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 8);
        return beam.targets().stream()
                .filter(entity -> !(entity instanceof SwarmSquirrel s && s.ownedBy(player)))
                .findFirst().orElse(null);
    }

    /**
     * Also reports failure when the swarm state is set but no owned squirrel is within the
     * 64-block search box.
     */
    private static boolean needSwarm(ServerPlayer player) {
        if (!swarmOut(player) || squirrels(player).isEmpty()) {
            player.displayClientMessage(Component.literal("§7Call the swarm first."), true);
            return false;
        }
        return true;
    }

    /**
     * With an entity in the crosshair, every squirrel stops sitting and focuses on it. Otherwise
     * the swarm guards the block space in front of the block being looked at. A block miss returns
     * 0, with no sound, animation or cooldown.
     */
    private static double sicEm(ServerPlayer player, int slot) {
        if (!needSwarm(player)) {
            return 0;
        }
        double range = MarvelBalanceConfig.SIC_EM_RANGE.get();
        LivingEntity target = aimed(player, range);
        List<SwarmSquirrel> swarm = squirrels(player);
        if (target != null) {
            swarm.forEach(squirrel -> {
                // Standing up here does not change the stored order, so a STAY order stays
                // recorded.
                squirrel.setOrderedToSit(false);
                squirrel.focus(target);
            });
            Vec3 top = target.position().add(0, target.getBbHeight() + 0.3, 0);
            player.serverLevel().sendParticles(ParticleTypes.ANGRY_VILLAGER, top.x, top.y, top.z, 3, 0.3, 0.2, 0.3, 0);
            player.displayClientMessage(Component.literal("§6Sic 'em!"), true);
        } else {
            // Nobody in view — guard the spot you're looking at.
            Vec3 eye = player.getEyePosition();
            BlockHitResult hit = player.level().clip(new ClipContext(eye,
                    eye.add(player.getLookAngle().scale(range)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                    player));
            if (hit.getType() == HitResult.Type.MISS) {
                return 0;
            }
            // relative(hit face) gives the open space next to the hit, e.g. hitting the top of a
            // block at y=64 guards y=65.
            BlockPos guard = hit.getBlockPos().relative(hit.getDirection());
            swarm.forEach(squirrel -> {
                squirrel.setOrderedToSit(false);
                squirrel.guard(guard);
            });
            player.serverLevel().sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    guard.getX() + 0.5, guard.getY() + 0.3, guard.getZ() + 0.5, 8, 0.4, 0.2, 0.4, 0);
            player.displayClientMessage(Component.literal("§6Guard that spot!"), true);
        }
        HeroFx.play(player, ModSounds.SWARM_SQUIRREL_BEG.get(), 1.0f, 1.5f);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.SIC_EM_COOLDOWN.get();
    }

    /**
     * Needs a target in the crosshair within SIC_EM_RANGE, or it returns 0. Squirrels are sorted
     * nearest-first by distance to the target and each gets its sorted index, so the closest
     * squirrel gets index 0.
     */
    private static double squirrelPile(ServerPlayer player, int slot) {
        if (!needSwarm(player)) {
            return 0;
        }
        LivingEntity target = aimed(player, MarvelBalanceConfig.SIC_EM_RANGE.get());
        if (target == null) {
            return 0;
        }
        int ticks = MarvelBalanceConfig.PILE_TICKS.get();
        float damage = MarvelBalanceConfig.PILE_BITE_DAMAGE.get().floatValue();
        List<SwarmSquirrel> swarm = squirrels(player).stream()
                .sorted(Comparator.comparingDouble(squirrel -> squirrel.distanceToSqr(target)))
                .toList();
        for (int i = 0; i < swarm.size(); i++) {
            SwarmSquirrel squirrel = swarm.get(i);
            squirrel.setOrderedToSit(false);
            // Clears any guard spot from Sic 'Em so the pile is the squirrel's only job.
            squirrel.clearGuard();
            squirrel.pile(target, ticks, damage, i);
        }
        // The stun only applies to targets that HeroAbilities.canControl accepts, while the bites
        // from the pile apply either way.
        if (HeroAbilities.canControl(target)) {
            HeroStun.stun(target, ticks);
        }
        // The award needs at least SWARM_SIZE squirrels found nearby taking part.
        if (swarm.size() >= MarvelBalanceConfig.SWARM_SIZE.get()) {
            HeroAdvancements.award(player, "street_level/squirrel_girl/squirrel_pile");
        }
        HeroFx.play(target, ModSounds.SWARM_SQUIRREL_BEG.get(), 1.5f, 1.1f);
        HeroFx.play(target, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 1.6f);
        HeroAnimations.play(player, "web_shoot_both");
        player.displayClientMessage(Component.literal("§6Squirrel pile!"), true);
        return MarvelBalanceConfig.PILE_COOLDOWN.get();
    }

    // --- Swarm orders ----------------------------------------------------

    private static void giveOrder(ServerPlayer player, String choice) {
        // Any running gnaw job is ended first, so a new gnaw order replaces the old job and other
        // orders end it.
        stopGnaw(player);
        String order = choice;
        // When no block is aimed at, the gnaw order becomes DEFEND, so GNAW is only stored
        // alongside a live job.
        if (GNAW.equals(choice) && !startGnaw(player)) {
            player.displayClientMessage(Component.literal("§7Look at a block for the swarm to gnaw."), true);
            order = DEFEND;
        }
        setOrder(player, order);
    }

    /** Applies a standing order — shared by the wheel and the gnaw completion. */
    private static void setOrder(ServerPlayer player, String order) {
        ORDERS.put(player.getUUID(), order);
        boolean stay = STAY.equals(order);
        squirrels(player).forEach(squirrel -> {
            squirrel.clearGuard();
            squirrel.setOrderedToSit(stay);
            squirrel.setTarget(null);
            squirrel.getNavigation().stop();
        });
        String label = OPTIONS.stream().filter(option -> option.id().equals(order))
                .map(HeroWheels.Option::label).findFirst().orElse(order);
        player.displayClientMessage(Component.literal("§6Swarm: " + label), true);
        HeroFx.play(player, ModSounds.SWARM_SQUIRREL_IDLE.get(), 0.8f, 1.2f);
    }

    // --- Gnaw ----------------------------------------------------------

    /** Aims at a block to gnaw; false when there's nothing to gnaw. */
    private static boolean startGnaw(ServerPlayer player) {
        // Uses the Sic 'Em range and accepts every block state; a null result means nothing was
        // aimed at.
        HeroGnaw gnaw = HeroGnaw.aim(player, MarvelBalanceConfig.SIC_EM_RANGE.get(), state -> true, crackId(player));
        if (gnaw == null) {
            return false;
        }
        GNAWING.put(player.getUUID(), gnaw);
        return true;
    }

    private static void stopGnaw(ServerPlayer player) {
        // Removing before stopping means a second call finds nothing and does no work.
        HeroGnaw gnaw = GNAWING.remove(player.getUUID());
        if (gnaw != null) {
            gnaw.stop(player.serverLevel());
        }
    }

    /**
     * Gives each player a distinct negative number, e.g. entity id 5 gives -1005.
     */
    private static int crackId(ServerPlayer player) {
        return -1000 - player.getId();
    }

    /**
     * Called every tick. It ends the job once the swarm is recalled or the order is no longer
     * GNAW, which covers orders changed through the wheel.
     */
    private static void tickGnaw(ServerPlayer player) {
        HeroGnaw gnaw = GNAWING.get(player.getUUID());
        if (gnaw == null) {
            return;
        }
        if (!swarmOut(player) || !GNAW.equals(order(player))) {
            stopGnaw(player);
            return;
        }
        // The counter returns how many owned squirrels are within 3 blocks of the gnaw center
        // (squared distance under 9).
        HeroGnaw.Step step = gnaw.tick(player,
                center -> squirrels(player).stream().filter(s -> s.distanceToSqr(center) < 9).count(),
                MarvelBalanceConfig.GNAW_TICKS_PER_HARDNESS.get(),
                MarvelBalanceConfig.GNAW_DROPS.get(),
                MarvelBalanceConfig.GNAW_MAX_BLOCKS.get());
        // On completion the swarm goes back to DEFEND through setOrder, which also resets every
        // squirrel.
        if (step == HeroGnaw.Step.DONE) {
            stopGnaw(player);
            setOrder(player, DEFEND);
            player.displayClientMessage(Component.literal("§6The swarm finished gnawing."), true);
        } else if (step == HeroGnaw.Step.BROKE) {
            // Each broken block adds 1 to a counter with a goal of 100.
            HeroAdvancements.count(player, "street_level/squirrel_girl/nuts_about_you", 1, 100);
        }
    }
}
