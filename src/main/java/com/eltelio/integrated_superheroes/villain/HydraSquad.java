/*
 * Gives each Hydra agent a weighted-random role and matching weapons when it joins, then attaches
 * a per-agent goal. That goal tracks sight of a player, alerts the squad, raises alarms, lets
 * officers rally nearby agents and lets grenadiers throw grenades. Hurt and death hooks share two
 * static maps keyed by agent UUID. When Magneto attacks, the agent's gun is parked in one map, and
 * the goal tick hands it back later. The other map stores officer cooldowns, which limit how often
 * a death can call in a reinforcement. Reinforcements spawn at hidden spots and are flagged before
 * they join so that arming sees their role constraints.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsVillains;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.HeroStun;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.world.entity.HydraAgent;

/** The Hydra foot squad behaviour. */
public final class HydraSquad {
    /**
     * Persistent-data keys. Once KEY_ARMED is set, onJoin never arms the agent again, so an agent
     * that rejoins keeps its role and gear.
     */
    private static final String KEY_ARMED = "integrated_superheroes_hydra_armed";
    private static final String KEY_ROLE = "integrated_superheroes_hydra_role";
    private static final String KEY_FORCED_ROLE = "integrated_superheroes_hydra_forced_role";
    private static final String KEY_NO_OFFICER = "integrated_superheroes_hydra_no_officer";
    /**
     * The role id is appended to this prefix to form an entity tag, for example
     * integrated_superheroes_hydra_sniper.
     */
    private static final String TAG_PREFIX = "integrated_superheroes_hydra_";

    /**
     * Static and shared by every level. An entry is removed either when restoreDisarm hands the
     * stack back or when onDeath takes it.
     */
    private static final Map<UUID, Disarm> DISARMED = new HashMap<>();
    /**
     * Maps an officer to the game time until which it cannot call a reinforcement. Entries are
     * overwritten here but not removed.
     */
    private static final Map<UUID, Long> OFFICER_COOLDOWN = new HashMap<>();

    private HydraSquad() {
    }

    /** An agent stripped of its weapon by Magneto, and when to give it back. */
    private record Disarm(ItemStack stack, long until) {
    }

    /**
     * roll() uses the weights. All eight roles sum to 100, and without OFFICER the sum is 92.
     */
    public enum Role {
        // Scorched Guns weapon, fallback weapon, weight, aiDifficulty
        RIFLEMAN("scguns:makeshift_rifle", "minecraft:crossbow", 22, 2),
        ASSAULT("scguns:rusty_gnat", "minecraft:iron_sword", 16, 2),
        BREACHER("scguns:combat_shotgun", "minecraft:iron_axe", 12, 2),
        SNIPER("scguns:llr_director", "minecraft:crossbow", 10, 3),
        GRENADIER("scguns:umax_pistol", "minecraft:iron_sword", 12, 2),
        TROOPER("scguns:laser_musket", "minecraft:crossbow", 10, 2),
        CROSSBOWMAN("marvel:tesseract_crossbow", "marvel:tesseract_crossbow", 10, 2),
        OFFICER("scguns:flintlock_pistol", "minecraft:crossbow", 8, 3);

        final String gun;
        final String fallback;
        final int weight;
        final int aiDifficulty;

        Role(String gun, String fallback, int weight, int aiDifficulty) {
            this.gun = gun;
            this.fallback = fallback;
            this.weight = weight;
            this.aiDifficulty = aiDifficulty;
        }

        /**
         * CROSSBOWMAN names the same item for both the gun and the fallback, so its weapon does
         * not depend on Scorched Guns.
         */
        String weapon() {
            return ModCompat.SCORCHED_GUNS ? gun : fallback;
        }

        /**
         * The lowercase name is what gets stored under KEY_ROLE and used as the tag suffix, and
         * parse() reverses it.
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Returns null for an empty or unknown id. Callers read null as "no forced role" or "never
         * armed".
         */
        static Role parse(String id) {
            for (Role role : values()) {
                if (role.id().equals(id)) {
                    return role;
                }
            }
            return null;
        }
    }

    /**
     * Null for an agent that was never armed, for example when ARM_AGENTS is off.
     */
    public static Role role(Entity agent) {
        return Role.parse(agent.getPersistentData().getString(KEY_ROLE));
    }

    // === arming ===

    static void onJoin(HydraAgent agent) {
        CompoundTag data = agent.getPersistentData();
        // Set on every join, whether or not arming is enabled.
        data.putBoolean("integrated_superheroes_villain", true);
        if (VillainConfig.ARM_AGENTS.get() && !data.getBoolean(KEY_ARMED)) {
            data.putBoolean(KEY_ARMED, true);
            // A role forced by spawnAt overrides the random roll.
            Role role = Role.parse(data.getString(KEY_FORCED_ROLE));
            if (role == null) {
                role = roll(agent, data.getBoolean(KEY_NO_OFFICER));
            }
            arm(agent, role);
        }
        // Gun-armed agents get the gunner AI instead of their own combat goals
        if (VillainArms.gun(agent.getMainHandItem())) {
            Villains.stripCombatGoals(agent, false);
            ScorchedGunsVillains.reassessGunner(agent);
        }
        // Priority 0 with no flags, so this goal runs beside the movement and combat goals without
        // claiming any control.
        agent.goalSelector.addGoal(0, new SquadGoal(agent));
    }

    /**
     * Weighted pick. For example, with a total of 100 and a pick of 45: RIFLEMAN leaves 23,
     * ASSAULT leaves 7, and BREACHER goes below zero, so BREACHER is chosen. Because the pick is
     * always below the total, the final RIFLEMAN return is not reached.
     */
    private static Role roll(HydraAgent agent, boolean noOfficer) {
        int total = 0;
        for (Role role : Role.values()) {
            if (noOfficer && role == Role.OFFICER) {
                continue;
            }
            total += role.weight;
        }
        // nextInt(total) returns a value from 0 to total minus 1, so each role's chance equals its
        // weight divided by the total.
        int pick = agent.getRandom().nextInt(total);
        for (Role role : Role.values()) {
            if (noOfficer && role == Role.OFFICER) {
                continue;
            }
            pick -= role.weight;
            if (pick < 0) {
                return role;
            }
        }
        return Role.RIFLEMAN;
    }

    private static void arm(HydraAgent agent, Role role) {
        CompoundTag data = agent.getPersistentData();
        data.putString(KEY_ROLE, role.id());
        agent.addTag(TAG_PREFIX + role.id());
        ItemStack weapon = new ItemStack(HeroFx.item(role.weapon()));
        if (ModCompat.SCORCHED_GUNS) {
            // Tunes the gunner AI per role
            ScorchedGunsVillains.prepareGunner(weapon, data, role.aiDifficulty);
        }
        agent.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        // The main-hand weapon drops with the configured chance, and the officer's offhand sword
        // below never drops.
        agent.setDropChance(EquipmentSlot.MAINHAND, VillainConfig.GUN_DROP_CHANCE.get().floatValue());
        if (role == Role.OFFICER) {
            agent.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(HeroFx.item("minecraft:diamond_sword")));
            agent.setDropChance(EquipmentSlot.OFFHAND, 0f);
        }
    }

    // === cross-role responses ===

    /** Player attacks alert nearby agents; Magneto also disarms the agent for a while. */
    static void onHurt(HydraAgent agent, DamageSource source) {
        // Only attacks by a player who is a valid target count.
        if (!(source.getEntity() instanceof Player player) || !Villains.validTarget(player)) {
            return;
        }
        if (!(agent.level() instanceof ServerLevel level)) {
            return;
        }
        // Every agent within the alert radius that has no target is set on the attacker before any
        // disarm.
        alert(level, agent.position(), VillainConfig.ALERT_RADIUS.get(), player);
        // Magneto rips the gun out of the agent's hand; it gets it back 100 ticks later.
        if (Loadout.magneto(player) && VillainArms.disarmable(agent.getMainHandItem())
                && !DISARMED.containsKey(agent.getUUID())) {
            // A copy is stored because the slot is emptied on the next line.
            DISARMED.put(agent.getUUID(), new Disarm(agent.getMainHandItem().copy(), level.getGameTime() + 100L));
            agent.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            VillainFx.sound(agent, SoundEvents.ITEM_BREAK, 0.8f, 0.6f);
            VillainFx.sparks(level, agent.position().add(0, 1.2, 0), 8);
        }
    }

    /** A dead agent may drop its taken gun, and a nearby officer may call in one reinforcement. */
    static void onDeath(ServerLevel level, HydraAgent agent, DamageSource source) {
        // The entry is always removed, so no disarm outlives the agent. The taken gun then drops
        // with the same configured chance as a held weapon.
        Disarm disarm = DISARMED.remove(agent.getUUID());
        if (disarm != null && agent.getRandom().nextFloat() < VillainConfig.GUN_DROP_CHANCE.get()) {
            agent.spawnAtLocation(disarm.stack());
        }
        // Reinforcements are capped per alarm
        HydraAlarm.Alarm alarm = HydraAlarm.active(level, agent.position());
        // Nothing happens without an active alarm nearby or once the alarm's reinforcement cap is
        // reached.
        if (alarm == null || alarm.spawned >= VillainConfig.REINFORCEMENTS_PER_ALARM.get()) {
            return;
        }
        long now = level.getGameTime();
        // Scans living officers within 24 blocks of the dead agent. Only the first officer that is
        // off cooldown acts, because the method returns after it.
        for (HydraAgent officer : level.getEntitiesOfClass(HydraAgent.class,
                agent.getBoundingBox().inflate(24.0),
                e -> e.isAlive() && e != agent && role(e) == Role.OFFICER)) {
            // An officer that has never called reinforcements defaults to 0, so it is ready.
            if (OFFICER_COOLDOWN.getOrDefault(officer.getUUID(), 0L) > now) {
                continue; // this officer is still on cooldown
            }
            // The 400-tick cooldown is set before the spawn attempt, so a failed spawn still costs
            // the officer its cooldown.
            OFFICER_COOLDOWN.put(officer.getUUID(), now + 400L);
            LivingEntity killer = source.getEntity() instanceof LivingEntity living ? living : null;
            int spawned = reinforce(level, officer, 1, killer, null);
            // Only agents actually spawned count toward the cap. If no spot is found, nothing is
            // added.
            alarm.spawned += spawned;
            if (spawned > 0) {
                VillainFx.sound(officer, SoundEvents.NOTE_BLOCK_FLUTE.value(), 1.5f, 1.6f);
            }
            // Returns even when the spawn failed, so no second officer is tried.
            return;
        }
    }

    // === reinforcements ===

    /** Spawns up to count agents at hidden spots near a mob: rolled roles by default, or a forced role. */
    public static int reinforce(ServerLevel level, Mob near, int count, LivingEntity target, Role role) {
        // Each iteration searches for its own spot, so the returned count can be lower than count.
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            Vec3 spot = hiddenSpot(level, near.position(), target);
            if (spot != null && spawnAt(level, spot, target, role) != null) {
                spawned++;
            }
        }
        return spawned;
    }

    /** Spawns one Hydra agent at an exact spot, optionally on a preset role. */
    public static HydraAgent spawnAt(ServerLevel level, Vec3 spot, LivingEntity target, Role role) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("marvel:hydra_agent"));
        // Returns null if the registry entry does not create a HydraAgent.
        if (!(type.create(level) instanceof HydraAgent agent)) {
            return null;
        }
        // The yaw is random and the pitch is level.
        agent.moveTo(spot.x, spot.y, spot.z, level.random.nextFloat() * 360f, 0f);
        agent.getPersistentData().putBoolean(KEY_NO_OFFICER, true); // reinforcements never roll officer
        if (role != null) {
            agent.getPersistentData().putString(KEY_FORCED_ROLE, role.id());
        }
        // onJoin reads KEY_NO_OFFICER and KEY_FORCED_ROLE, so both are written before spawn
        // finalization and before the agent is added.
        agent.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(spot)), MobSpawnType.REINFORCEMENT, null);
        // If the level rejects the entity, null is returned and no target is set.
        if (!level.addFreshEntity(agent)) {
            return null;
        }
        if (target != null && target.isAlive()) {
            agent.setTarget(target);
        }
        return agent;
    }

    /** A standable spot 6-14 blocks from around, out of the target's sight if one is found. */
    private static Vec3 hiddenSpot(ServerLevel level, Vec3 around, LivingEntity target) {
        // The first standable spot found is kept as a fallback, even if the target can see it.
        Vec3 fallback = null;
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // The distance falls between 6 (inclusive) and 14 (exclusive), in a random direction
            // around the centre.
            double distance = 6 + level.random.nextDouble() * 8;
            int x = Mth.floor(around.x + Math.cos(angle) * distance);
            int z = Mth.floor(around.z + Math.sin(angle) * distance);
            // Each column is scanned from 3 blocks above down to 4 blocks below, and only the
            // highest standable block in that column is considered.
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos pos = BlockPos.containing(x, around.y + dy, z);
                // A spot is standable when the block below blocks motion and both the feet block
                // and the head block have no collision shape.
                if (level.getBlockState(pos.below()).blocksMotion()
                        && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                        && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                    Vec3 spot = Vec3.atBottomCenterOf(pos);
                    if (fallback == null) {
                        fallback = spot;
                    }
                    if (target == null || !visible(level, target, spot)) {
                        return spot;
                    }
                    // A visible spot ends this column and starts a new random attempt.
                    break;
                }
            }
        }
        // Null only if none of the 30 attempts found any standable block.
        return fallback;
    }

    /**
     * Casts a ray from the viewer's eyes to 1.6 blocks above the spot against visual block shapes,
     * ignoring fluids. A MISS means nothing blocks the view, so the spot is visible.
     */
    private static boolean visible(ServerLevel level, LivingEntity viewer, Vec3 spot) {
        Vec3 eye = viewer.getEyePosition();
        Vec3 head = spot.add(0, 1.6, 0);
        return level.clip(new ClipContext(eye, head, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, viewer)).getType() == HitResult.Type.MISS;
    }

    /** Aggros every nearby Hydra agent without a target onto the intruder. */
    static void alert(ServerLevel level, Vec3 center, double radius, LivingEntity intruder) {
        // The box extends radius blocks from the centre on each axis. Agents already fighting keep
        // their current target.
        for (HydraAgent other : level.getEntitiesOfClass(HydraAgent.class,
                new AABB(center, center).inflate(radius),
                e -> e.isAlive() && e.getTarget() == null)) {
            other.setTarget(intruder);
        }
    }

    // === boss orders ===

    /** The Hydra salute: nearby agents freeze to face the boss, then get speed and strength. */
    public static void salute(ServerLevel level, Mob boss, double radius) {
        // Unlike alert, this covers every living agent in range, including those in combat.
        for (HydraAgent agent : level.getEntitiesOfClass(HydraAgent.class,
                boss.getBoundingBox().inflate(radius), Entity::isAlive)) {
            // The 20-tick stun matches the 20-tick delay below, so the buffs begin as the stun
            // ends.
            HeroStun.stun(agent, 20);
            agent.getLookControl().setLookAt(boss);
            // After the stun: speed and strength for 200 ticks
            VillainWorld.later(level, 20, () -> {
                if (agent.isAlive()) {
                    agent.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
                    agent.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0));
                }
            });
        }
        // The message range is 8 blocks beyond the salute radius, so players near the outer agents
        // also receive it.
        VillainFx.line(level, boss.position(), radius + 8.0, "integrated_superheroes.villains.hydra.hail", ChatFormatting.DARK_RED);
    }

    /** Sends agents near the boss to stand between it and the threat. */
    public static void guard(ServerLevel level, Mob boss, LivingEntity threat) {
        if (threat == null) {
            return;
        }
        // Midpoint of the boss and the threat. Each agent adds Gaussian noise to x and z so they
        // spread out around it, while y stays at the midpoint height.
        Vec3 middle = boss.position().add(threat.position()).scale(0.5);
        for (HydraAgent agent : level.getEntitiesOfClass(HydraAgent.class,
                boss.getBoundingBox().inflate(12.0), Entity::isAlive)) {
            agent.getNavigation().moveTo(
                    middle.x + level.random.nextGaussian(), middle.y, middle.z + level.random.nextGaussian(), 1.3);
        }
    }

    // === the per-agent brain ===

    private static final class SquadGoal extends Goal {
        private final HydraAgent agent;
        private final Role role;
        /**
         * sightStart is 0 while the target is not in view.
         */
        private long sightStart;
        /**
         * alerted stays true for the life of this goal, so each agent triggers the squad alert
         * once.
         */
        private boolean alerted;
        private long nextGrenade;
        /**
         * grenadeWindup counts down from 20 to the throw.
         */
        private int grenadeWindup;
        /**
         * grenadeSpot is captured when the windup starts, so the grenade lands where the target
         * stood then.
         */
        private Vec3 grenadeSpot;
        private boolean stun;

        SquadGoal(HydraAgent agent) {
            this.agent = agent;
            // The role is read once. onJoin arms the agent before creating this goal.
            this.role = role(agent);
            // Declaring no flags keeps this goal from being blocked by, or blocking, goals that
            // hold movement, look or target.
            setFlags(EnumSet.noneOf(Goal.Flag.class));
        }

        @Override
        public boolean canUse() {
            return agent.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return agent.isAlive();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            if (!(agent.level() instanceof ServerLevel level)) {
                return;
            }
            long now = level.getGameTime();
            // The gun is restored first, even when the agent has no target.
            restoreDisarm(level, now);
            LivingEntity target = agent.getTarget();
            boolean sees = target instanceof Player player && Villains.validTarget(player) && agent.hasLineOfSight(target);
            // 20 ticks of sight alert the squad; from 60 ticks on the alarm is raised every second
            if (sees) {
                if (sightStart == 0) {
                    sightStart = now;
                }
                if (!alerted && now - sightStart >= 20) {
                    alerted = true;
                    alert(level, agent.position(), VillainConfig.ALERT_RADIUS.get(), target);
                }
                // Example: sight begins at tick 100. The alert fires at tick 120, then from tick
                // 160 the alarm is raised on each tick that is a multiple of 20.
                if (now - sightStart >= 60 && now % 20 == 0) {
                    HydraAlarm.raise(level, agent.position(), target);
                }
            } else {
                sightStart = 0L;
            }
            // The 40-tick effects are renewed every 20 ticks, so nearby agents keep them while the
            // officer lives.
            if (role == Role.OFFICER && now % 20 == 0) {
                rally(level);
            }
            if (role == Role.GRENADIER) {
                grenadeTick(level, now, target, sees);
            }
        }

        /**
         * Puts the stored copy back into the main hand, replacing whatever is there.
         */
        private void restoreDisarm(ServerLevel level, long now) {
            Disarm disarm = DISARMED.get(agent.getUUID());
            if (disarm != null && now >= disarm.until()) {
                DISARMED.remove(agent.getUUID());
                agent.setItemSlot(EquipmentSlot.MAINHAND, disarm.stack());
            }
        }

        /** Officers bolster the squad around them. */
        private void rally(ServerLevel level) {
            DustParticleOptions red = new DustParticleOptions(VillainFx.RED, 1f);
            for (HydraAgent other : level.getEntitiesOfClass(HydraAgent.class,
                    agent.getBoundingBox().inflate(12.0), e -> e.isAlive() && e != agent)) {
                // Both false arguments hide the effect's ambient status and its particles. The red
                // dust below marks the rally instead.
                other.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, false, false));
                other.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, false, false));
                level.sendParticles(red, other.getX(), other.getY(1.1), other.getZ(), 2, 0.2, 0.2, 0.2, 0.0);
            }
            level.sendParticles(red, agent.getX(), agent.getY(1.2), agent.getZ(), 4, 0.25, 0.3, 0.25, 0.0);
        }

        private void grenadeTick(ServerLevel level, long now, LivingEntity target, boolean sees) {
            // During the windup no new grenade is planned. A ring is drawn on every other tick,
            // and the grenade is thrown when the count reaches zero.
            if (grenadeWindup > 0) {
                if (grenadeSpot != null && grenadeWindup % 2 == 0) {
                    VillainFx.ring(level, grenadeSpot, stun ? 2.0 : 2.5, stun ? VillainFx.WHITE : VillainFx.ORANGE);
                }
                if (--grenadeWindup == 0 && grenadeSpot != null) {
                    throwGrenade(level);
                }
                return;
            }
            // A grenade is only planned while the target is seen and the cooldown has passed.
            if (!sees || now < nextGrenade) {
                return;
            }
            double distance = agent.distanceTo(target);
            // Targets closer than 2.5 or farther than 20 blocks are skipped.
            if (distance < 2.5 || distance > 20) {
                return;
            }
            // The next grenade waits 160 to 239 ticks from the start of this windup, which already
            // covers the 20-tick windup.
            nextGrenade = now + 160L + agent.getRandom().nextInt(80);
            // For example, a target 4 blocks away gets a stun grenade with a white 2.0 ring, while
            // one 10 blocks away gets a normal grenade with an orange 2.5 ring.
            stun = distance < 6; // close range: stun grenade
            grenadeSpot = target.position();
            grenadeWindup = 20;
        }

        private void throwGrenade(ServerLevel level) {
            VillainArms.grenade(level, agent, grenadeSpot, stun, 2.0f);
            agent.swing(InteractionHand.OFF_HAND);
            VillainFx.sound(agent, SoundEvents.SNOWBALL_THROW, 1f, 0.6f);
            // Clearing the spot stops a later tick from throwing again without a new windup.
            grenadeSpot = null;
        }
    }
}
