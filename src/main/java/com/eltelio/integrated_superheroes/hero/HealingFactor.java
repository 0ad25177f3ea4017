package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shared mechanics for Wolverine's and Deadpool's healing factor.
 *
 * <p>A lethal hit does not kill a factor player while revives remain. Instead the death is
 * cancelled, health is left at 1, and the player lies downed for a configured time before
 * standing up again. While downed the player cannot move, jump, attack, use items or
 * interact, and mobs drop them as a target.
 */
public final class HealingFactor {
    public static final String WOLVERINE = "weapon_x_logan";

    private static final ResourceLocation DOWNED_MODIFIER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "healing_factor_downed");

    /**
     * Keyed by player UUID and held only in memory. An entry outlives the downed state to keep the
     * stack count. It is removed on clear, on a real death, or when the player loses the factor.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /** Set while a snap kill runs. */
    private static final ThreadLocal<Boolean> SNAPPING = ThreadLocal.withInitial(() -> false);

    private HealingFactor() {
    }

    public static void register() {
        // Registered at high priority so a death is turned into a downed state before
        // default-priority listeners run.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, HealingFactor::onPlayerDeath);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onHeal);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onTarget);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onAttack);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onLeftClickBlock);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(HealingFactor::onLogout);
    }

    /** Anyone with either factor: Deadpool or Wolverine. */
    public static boolean covers(Player player) {
        String primary = HeroPowers.data(player).getPrimaryPower();
        return "weapon_x_wade_wilson".equals(primary) || WOLVERINE.equals(primary);
    }

    /** Narration, advancements and the death screen only belong to Deadpool. */
    private static boolean isDeadpool(Player player) {
        return "weapon_x_wade_wilson".equals(HeroPowers.data(player).getPrimaryPower());
    }

    private static List<ModConfigSpec.DoubleValue> downedSeconds(Player player) {
        return isDeadpool(player) ? MarvelBalanceConfig.DEADPOOL_DOWNED_SECONDS : MarvelBalanceConfig.WOLVERINE_DOWNED_SECONDS;
    }

    private static List<ModConfigSpec.DoubleValue> standHealth(Player player) {
        return isDeadpool(player) ? MarvelBalanceConfig.DEADPOOL_STAND_HEALTH : MarvelBalanceConfig.WOLVERINE_STAND_HEALTH;
    }

    public static int maxRevives(Player player) {
        // The revive count is the length of the downed-seconds list. Each tier indexes both that
        // list and the stand-health list, so the stand-health list needs at least as many entries.
        return downedSeconds(player).size();
    }

    private static long now(ServerPlayer player) {
        // Server ticks, 20 per second. Every timestamp in State uses this clock.
        return player.server.getTickCount();
    }

    public static boolean isDowned(Player player) {
        State state = STATES.get(player.getUUID());
        return state != null && state.downed;
    }

    /** Revives used recently; the count decays over time while not downed. */
    public static int stacks(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state == null) {
            return 0;
        }
        // Decay is applied lazily whenever stacks are read or a death is handled.
        decay(state, now(player));
        return state.stacks;
    }

    /** No regen at all while downed, and for a while after standing up. */
    public static boolean regenPaused(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state != null && (state.downed || now(player) < state.regenPausedUntil);
    }

    /**
     * Runs the kill as a snap: damage bypassing invulnerability does not make the death
     * stick, and a resulting downed state uses the snap duration.
     */
    public static void snap(Runnable kill) {
        boolean previous = SNAPPING.get();
        SNAPPING.set(true);
        try {
            kill.run();
        } finally {
            SNAPPING.set(previous);
        }
    }

    private static void decay(State state, long now) {
        // For example, 30 seconds gives 600 ticks. Two stacks with 1300 ticks elapsed lose both,
        // and lastStackChange advances 1200, so the leftover 100 ticks still count. A period of
        // zero clears every stack at once.
        long period = (long) (MarvelBalanceConfig.HEALING_FACTOR_STACK_DECAY_SECONDS.get() * 20.0);
        while (!state.downed && state.stacks > 0 && now - state.lastStackChange >= period) {
            state.stacks--;
            state.lastStackChange += period;
        }
    }

    private static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            onDeath(player, event);
        }
    }

    /** @return true when the death was converted into a downed state. */
    public static boolean onDeath(ServerPlayer player, LivingDeathEvent event) {
        // Another listener already cancelled this death, so the state is left untouched.
        if (event.isCanceled()) {
            return false;
        }
        if (!covers(player)) {
            // Without a factor there is nothing to keep.
            STATES.remove(player.getUUID());
            return false;
        }
        long now = now(player);
        State state = STATES.computeIfAbsent(player.getUUID(), uuid -> new State());
        decay(state, now);

        DamageSource source = event.getSource();
        boolean snap = SNAPPING.get();
        // Damage that bypasses invulnerability makes the death stick, unless it comes from a snap.
        boolean bypass = !snap && source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);

        // Already down: stay down at one health.
        if (state.downed && !bypass) {
            event.setCanceled(true);
            player.setHealth(1.0F);
            return true;
        }

        // With three configured tiers, a fourth death before any stack decays is real.
        if (!bypass && state.stacks < maxRevives(player)) {
            event.setCanceled(true);
            state.stacks++;
            state.lastStackChange = now;
            enterDowned(player, state, snap, source, now);
            return true;
        }

        // Revives used up, or the damage sticks: a real death.
        realDeath(player, source);
        return false;
    }

    private static void realDeath(ServerPlayer player, DamageSource source) {
        // The state is removed before release, so nothing lingers after a real death. Speed, jump
        // and pose are only restored if they had been held.
        State state = STATES.remove(player.getUUID());
        if (state != null && state.downed) {
            release(player);
        }
        if (!isDeadpool(player)) {
            return;
        }
        // Sends the same payload value that stand() sends.
        PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.UP));
        DeadpoolNarration.say(player, "real_death");
        DeadpoolAdvancements.award(player, "okay_fine");
        if (source.getEntity() instanceof Bee) {
            DeadpoolAdvancements.award(player, "not_the_hero_we_deserve");
        }
    }

    private static void enterDowned(ServerPlayer player, State state, boolean snap, DamageSource source, long now) {
        // stacks has already been incremented, so the first revive uses index 0. The min keeps the
        // index inside the lists.
        int tier = Math.min(state.stacks, maxRevives(player)) - 1;
        double seconds = snap ? MarvelBalanceConfig.HEALING_FACTOR_SNAP_SECONDS.get()
                : downedSeconds(player).get(tier).get();

        state.downed = true;
        state.ready = false;
        state.snapped = snap;
        state.standHealth = standHealth(player).get(tier).get().floatValue();
        // Always at least one tick. For example, 2.5 seconds gives 50 ticks.
        state.downedUntil = now + Math.max(1, (long) (seconds * 20.0));

        // One heart holds the body together.
        player.setHealth(1.0F);
        player.clearFire();

        player.stopUsingItem();

        // Lying on the ground.
        player.setForcedPose(Pose.SWIMMING);

        // Immobilise, and drop out of any mob's targeting.
        hold(player);
        dropTargets(player);

        // A snap turns the player invisible for the downed time and leaves ash.
        if (snap) {
            // Lasts 5 ticks past the downed time so it does not wear off before stand() removes
            // it.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, (int) (state.downedUntil - now) + 5, 0, false, false, false));
            player.serverLevel().sendParticles(ParticleTypes.ASH, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.8, 0.4, 0.03);
        }

        if (!isDeadpool(player)) {
            return;
        }

        if (source.getEntity() instanceof Bee) {
            DeadpoolAdvancements.award(player, "not_the_hero_we_deserve");
        }

        if (snap) {
            DeadpoolNarration.say(player, "snap");
        } else {
            PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.DOWNED));
            DeadpoolAdvancements.award(player, "nah");
            DeadpoolNarration.say(player, "downed");
        }
    }

    private static void hold(ServerPlayer player) {
        // ADD_MULTIPLIED_TOTAL with -1 scales the final value to zero. The fixed id makes repeat
        // calls replace rather than stack, and release() removes by the same id.
        AttributeModifier freeze = new AttributeModifier(DOWNED_MODIFIER, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.addOrUpdateTransientModifier(freeze);
        }
        // Jumping is frozen too.
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) {
            jump.addOrUpdateTransientModifier(freeze);
        }
    }

    private static void release(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(DOWNED_MODIFIER);
        }
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) {
            jump.removeModifier(DOWNED_MODIFIER);
        }
        player.setForcedPose(null);
    }

    private static void dropTargets(ServerPlayer player) {
        // Only mobs within 48 blocks that currently target this player are cleared.
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(48.0), candidate -> candidate.getTarget() == player)) {
            mob.setTarget(null);
            mob.setLastHurtByMob(null);
        }
    }

    /** Server tick: keeps the downed pose, keeps mobs off, stands up when the time expires. */
    public static void tick(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state == null || !state.downed) {
            return;
        }
        // The factor was lost while down, so the player stands silently and the entry is dropped.
        if (!covers(player)) {
            stand(player, state, false);
            // stand() no longer sees Deadpool here, so the clear payload is sent directly.
            PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.UP));
            STATES.remove(player.getUUID());
            return;
        }
        long now = now(player);

        player.setForcedPose(Pose.SWIMMING);

        // Every 10 ticks, half a second, mobs are swept again. onTarget only stops targets that go
        // through the change-target event.
        if (player.tickCount % 10 == 0) {
            dropTargets(player);
        }

        // ready means the death screen is up and waiting. readyUntil bounds that wait.
        if (!state.ready && now >= state.downedUntil) {
            // Time is up. Deadpool gets the death screen unless snapped; everyone else stands.
            if (isDeadpool(player) && !state.snapped) {
                state.ready = true;
                state.readyUntil = now + (long) (MarvelBalanceConfig.HEALING_FACTOR_NAH_TIMEOUT_SECONDS.get() * 20.0);
                PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.READY));
                DeadpoolNarration.say(player, "death_screen");
            } else {
                stand(player, state, true);
            }
        } else if (state.ready && now >= state.readyUntil) {
            // The death screen was not answered in time.
            stand(player, state, true);
        }
    }

    /** "Nah": accepting the death screen stands him up. */
    public static void requestStand(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        // Ignored unless the death screen is actually showing.
        if (state != null && state.downed && state.ready) {
            stand(player, state, true);
        }
    }

    private static void stand(ServerPlayer player, State state, boolean announce) {
        state.downed = false;
        state.ready = false;
        release(player);
        // For example, a fraction of 0.25 with 20 max health stands at 5. Health never drops below
        // 1.
        player.setHealth(Math.max(1.0F, player.getMaxHealth() * state.standHealth));

        // Healing stays paused for a while after standing up.
        state.regenPausedUntil = now(player) + (long) (MarvelBalanceConfig.HEALING_FACTOR_REGEN_PAUSE_SECONDS.get() * 20.0);

        if (state.snapped) {
            player.removeEffect(MobEffects.INVISIBILITY);
            player.serverLevel().sendParticles(ParticleTypes.ASH, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.8, 0.4, -0.03);
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_BREATH, player.getSoundSource(), 1.0F, 0.8F);

        if (!isDeadpool(player)) {
            return;
        }
        PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.UP));

        if (!announce) {
            return; // no line, no advancement
        }
        // All revives are spent, so the next lethal hit before a stack decays is a real death.
        boolean lastLife = state.stacks >= maxRevives(player);
        DeadpoolNarration.say(player, lastLife ? "last_revive" : "stand");
        DeadpoolAdvancements.award(player, "unalive_unsuccessful");
        if (lastLife) {
            DeadpoolAdvancements.award(player, "regenerating_degenerate");
        }
    }

    public static void clear(ServerPlayer player) {
        // Drops the entry entirely, including the stack count, unlike the logout path.
        State state = STATES.remove(player.getUUID());
        if (state != null && state.downed) {
            stand(player, state, false);
            // Extraction has already cleared the primary power, so stand() no longer sees
            // Deadpool and the clear payload is sent here.
            PacketDistributor.sendToPlayer(player, new DeadpoolDownedPayload(DeadpoolDownedPayload.UP));
        }
    }

    /** Whether incoming damage is blocked because the player is downed (called before damage applies). */
    public static boolean blocksDamage(LivingIncomingDamageEvent event) {
        // Damage that bypasses invulnerability still lands on a downed player. Outside a snap,
        // onDeath then makes that death real.
        return event.getEntity() instanceof ServerPlayer player && isDowned(player) && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    private static void onHeal(LivingHealEvent event) {
        // Cancels every heal event during the pause, not only natural regeneration.
        if (event.getEntity() instanceof ServerPlayer player && regenPaused(player)) {
            event.setCanceled(true);
        }
    }

    /** Mobs will not acquire a target that is down. */
    private static void onTarget(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    /** A downed player cannot attack. */
    private static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer player && isDowned(player)) {
            event.setCanceled(true);
        }
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The player stands silently but the entry stays, so stacks carry over to a later
            // login while the server keeps running.
            State state = STATES.get(player.getUUID());
            if (state != null && state.downed) {
                stand(player, state, false);
            }
        }
    }

    /**
     * Times are in server ticks from now(). standHealth is a fraction of max health.
     */
    private static final class State {
        private int stacks;
        private long lastStackChange;
        private boolean downed;
        private boolean ready;
        private boolean snapped;
        private long downedUntil;
        private long readyUntil;
        private float standHealth;
        private long regenPausedUntil;
    }
}
