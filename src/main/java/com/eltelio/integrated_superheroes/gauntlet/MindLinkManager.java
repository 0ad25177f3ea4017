/*
 * Runs a link in which a player directly steers one living entity for a limited time. activate
 * picks the aimed entity and either hands a player target to MindControlManager or freezes a mob's
 * AI. It then records a Link in LINKS, keyed by the controller's UUID. Each call to tick checks
 * every link and ends broken or expired ones; for mobs it applies the controller's latest input
 * from MindControlManager. end is the one teardown path used by recast, tick, onControllerHurt and
 * clear: it undoes the target changes, tells the client and starts the ability cooldown.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MindLinkManager {
    /**
     * Maximum controller-to-target distance in blocks; tick compares squared distances, so the
     * real bound is 4096.
     */
    private static final double MAX_DISTANCE = 64.0;
    /**
     * Minimum ticks between repeated attacks while attack is held; a fresh press ignores it.
     */
    private static final int ATTACK_INTERVAL = 10;

    /**
     * The concurrent map lets tick and clear iterate snapshots while end removes entries. Each
     * controller has at most one link.
     */
    private static final Map<UUID, Link> LINKS = new ConcurrentHashMap<>();

    private MindLinkManager() {}

    public static boolean isLinked(UUID controller) {
        return LINKS.containsKey(controller);
    }

    /**
     * Linear scan over all links, used so two controllers cannot bind the same entity.
     */
    public static boolean isLinkedTarget(UUID target) {
        return LINKS.values().stream().anyMatch(link -> link.target().equals(target));
    }

    /**
     * Recasting while linked ends the link instead of making a new one. This check comes before
     * the cooldown check, so the toggle works even while the ability is cooling down.
     */
    public static void activate(GauntletCast cast) {
        ServerPlayer player = cast.player();
        if (LINKS.containsKey(player.getUUID())) {
            end(player.server, player.getUUID(), "mind_link_end");
            return;
        }
        if (cast.onCooldown()) {
            return;
        }
        LivingEntity target = GauntletAim.living(player, 48.0);
        // A miss, a protected entity and an entity already bound by another controller all give
        // the same message, and none of them starts a cooldown.
        if (target == null || GauntletAim.isProtectedEntity(target) || isLinkedTarget(target.getUUID())) {
            cast.message("mind_no_target");
            return;
        }
        // Link length in ticks: 400 normally, 800 with infinity.
        int duration = cast.infinity() ? 800 : 400;
        boolean playerTarget = target instanceof ServerPlayer;
        // MindControlManager may refuse a player target. A mob is locked, loses its target and has
        // its AI switched off, so only drive moves it. Any other living entity is rejected.
        if (playerTarget) {
            if (!MindControlManager.control(player, target, duration, true)) {
                cast.message("mind_no_target");
                return;
            }
        } else if (target instanceof Mob mob) {
            GauntletEntityLocks.remember(mob);
            mob.setTarget(null);
            mob.setNoAi(true);
        } else {
            cast.message("mind_no_target");
            return;
        }
        // Expiry uses overworld game time, the same clock tick reads, so the value is comparable
        // whichever dimension the pair is in.
        long now = player.server.overworld().getGameTime();
        LINKS.put(player.getUUID(), new Link(target.getUUID(), target.level().dimension(), now + duration, playerTarget,
                cast.infinity(), new boolean[1], new long[1]));
        MindControlManager.seedInput(player);
        // The client gets the target's network id rather than its UUID, with active set to true;
        // end later sends -1 and false.
        PacketDistributor.sendToPlayer(player, new MindLinkPayload(target.getId(), true));
        GauntletFx.burst(cast.level(), target.getEyePosition(), "mind", 30, 0.4);
        GauntletFx.cast(player, "mind", SoundEvents.EVOKER_PREPARE_WOLOLO, 0.6f);
        cast.message("mind_link", target.getDisplayName());
    }

    public static void tick(MinecraftServer server) {
        if (LINKS.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        // Iterates a snapshot so end can remove entries mid-loop. The Link objects are shared with
        // the live map, so writes to their arrays persist.
        for (Map.Entry<UUID, Link> entry : Map.copyOf(LINKS).entrySet()) {
            ServerPlayer controller = server.getPlayerList().getPlayer(entry.getKey());
            Link link = entry.getValue();
            ServerLevel level = server.getLevel(link.dimension());
            Entity entity = level == null ? null : level.getEntity(link.target());
            // The link ends if the controller is gone or dead, time is up, or the target is
            // missing, not living or dead. It also ends if the two are in different levels, over
            // 64 blocks apart, or the equipped gauntlet lacks the mind stone.
            if (controller == null || !controller.isAlive() || now >= link.expiry()
                    || !(entity instanceof LivingEntity target) || !target.isAlive() || controller.level() != target.level()
                    || controller.distanceToSqr(target) > MAX_DISTANCE * MAX_DISTANCE || !hasMindGauntlet(controller)) {
                // Only expiry reports the normal end; every other cause reports the link as lost.
                end(server, entry.getKey(), now >= link.expiry() ? "mind_link_end" : "mind_link_lost");
                continue;
            }
            controller.setDeltaMovement(Vec3.ZERO);
            // Player targets are steered through MindControlManager, so only mob targets are moved
            // here.
            if (!link.playerTarget() && target instanceof Mob mob) {
                drive(controller, mob, link, now);
            }
            if (now % 5L == 0L) {
                level.sendParticles(GauntletFx.dust("mind", 0.8f), target.getX(),
                        target.getY() + target.getBbHeight() + 0.3D, target.getZ(), 2, 0.15D, 0.05D, 0.15D, 0.0D);
            }
        }
    }

    private static boolean hasMindGauntlet(ServerPlayer player) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        return !gauntlet.isEmpty() && InfinityGauntletStones.hasStone(gauntlet, "mind");
    }

    /**
     * Applies one tick of controller input to a mob: it copies the look direction, builds and
     * applies a velocity, then handles attacks. It does nothing until an input record exists.
     */
    private static void drive(ServerPlayer controller, Mob mob, Link link, long now) {
        MindControlInputPayload input = MindControlManager.input(controller.getUUID());
        if (input == null) {
            return;
        }
        float yaw = input.yaw();
        float pitch = input.pitch();
        mob.setYRot(yaw);
        mob.setYHeadRot(yaw);
        mob.yBodyRot = yaw;
        mob.setXRot(pitch);

        // Starts from the mob's own movement attribute, times 1.4 when sprinting and 1.5 with
        // infinity. For example, 0.25 * 1.4 * 1.5 = 0.525, which is then clamped to 0.12..0.80.
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * (input.sprint() ? 1.4D : 1.0D)
                * (link.infinity() ? 1.5D : 1.0D);
        speed = Math.clamp(speed, 0.12D, 0.80D);

        double forward = (input.up() ? 1.0D : 0.0D) - (input.down() ? 1.0D : 0.0D);
        double strafe = (input.left() ? 1.0D : 0.0D) - (input.right() ? 1.0D : 0.0D);
        double radians = Math.toRadians(yaw);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        // Rotates the key direction by yaw. At yaw 0, forward is +Z and left is +X; at yaw 90,
        // forward becomes -X.
        Vec3 horizontal = new Vec3(strafe * cos - forward * sin, 0.0D, forward * cos + strafe * sin);
        // Normalizing keeps diagonal movement at the same speed as straight movement. The
        // threshold skips the zero vector, which cannot be normalized.
        if (horizontal.lengthSqr() > 0.0001D) {
            horizontal = horizontal.normalize().scale(speed);
        }

        Vec3 current = mob.getDeltaMovement();
        double vertical = current.y;
        // Mobs that ignore gravity or are flying types follow the look pitch instead of falling.
        boolean flying = mob.isNoGravity() || mob instanceof FlyingMob || mob instanceof FlyingAnimal;
        if (flying) {
            // With forward held, positive pitch (looking down) descends and looking up climbs;
            // jump adds 60% of speed upward.
            vertical = -Math.sin(Math.toRadians(pitch)) * speed * forward + (input.jump() ? speed * 0.6D : 0.0D);
        } else if (input.jump() && (mob.onGround() || mob.isInWater() || mob.isInLava())) {
            // A jump from the ground gives 0.42 plus jump boost; in water or lava it gives a small
            // 0.12 lift.
            vertical = mob.isInWater() || mob.isInLava() ? 0.12D : 0.42D + mob.getJumpBoostPower();
        } else if (mob.onGround()) {
            vertical = 0.0D;
        } else {
            // In the air without flight, subtracts the mob's gravity and then applies 0.98 drag.
            vertical = (vertical - mob.getGravity()) * 0.98D;
        }
        mob.setDeltaMovement(horizontal.x, vertical, horizontal.z);
        mob.move(MoverType.SELF, mob.getDeltaMovement());
        // Drops leftover downward speed after landing, so it does not carry into the next tick.
        if (mob.onGround() && mob.getDeltaMovement().y < 0.0D) {
            mob.setDeltaMovement(mob.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D));
        }

        // Edge detection: pressed is true only on the first tick attack is held, and attacking
        // stores this tick's state for the next comparison.
        boolean pressed = input.attack() && !link.attacking()[0];
        link.attacking()[0] = input.attack();
        // Fires on each new press, then every 10 ticks while held. For example, holding from tick
        // 100 attacks at ticks 100, 110 and 120.
        if (input.attack() && (pressed || now - link.lastAttack()[0] >= ATTACK_INTERVAL)) {
            link.lastAttack()[0] = now;
            attack(controller, mob);
        }
    }

    /**
     * Creepers ignite instead of swinging. Ranged mobs shoot whatever their view ray hits within
     * 32 blocks; other mobs strike within 3 blocks plus their width.
     */
    private static void attack(ServerPlayer controller, Mob mob) {
        if (mob instanceof Creeper creeper) {
            creeper.ignite();
            return;
        }
        mob.swing(InteractionHand.MAIN_HAND, true);
        // Ranged mobs still play the swing animation but fire nothing if no entity is in line.
        if (mob instanceof RangedAttackMob ranged) {
            LivingEntity aimed = lookedAt(controller, mob, 32.0D);
            if (aimed != null) {
                ranged.performRangedAttack(aimed, 1.0f);
            }
            return;
        }
        LivingEntity victim = lookedAt(controller, mob, 3.0D + mob.getBbWidth());
        if (victim == null) {
            return;
        }
        // Mobs without an attack damage attribute deal a flat 2.0 mob-attack damage instead of a
        // normal melee hit.
        if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            mob.doHurtTarget(victim);
        } else {
            victim.hurt(mob.damageSources().mobAttack(mob), 2.0f);
        }
    }

    /**
     * Ray-picks a pickable living entity along the mob's view, which drive set from the
     * controller's yaw and pitch. It never returns the mob or the controller.
     */
    private static LivingEntity lookedAt(ServerPlayer controller, Mob mob, double range) {
        Vec3 eye = mob.getEyePosition();
        Vec3 end = eye.add(mob.getViewVector(1.0f).scale(range));
        // The search box sweeps the mob's box along the ray and is grown by one block, so entities
        // near the ray are considered.
        AABB search = mob.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0D);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(mob, eye, end, search,
                entity -> entity instanceof LivingEntity && entity != mob && entity != controller && entity.isPickable(),
                range * range);
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    public static void onControllerHurt(ServerPlayer player) {
        if (LINKS.containsKey(player.getUUID())) {
            end(player.server, player.getUUID(), "mind_link_lost");
        }
    }

    /**
     * Returns at once when the controller has no link, so repeated calls do nothing.
     */
    public static void end(MinecraftServer server, UUID controllerId, String messageKey) {
        Link link = LINKS.remove(controllerId);
        if (link == null) {
            return;
        }
        ServerLevel level = server.getLevel(link.dimension());
        Entity entity = level == null ? null : level.getEntity(link.target());
        // A player target is released through MindControlManager. A mob is stopped, gets NoAi from
        // the stored lock tag (false when absent) and is unlocked. A target that is not loaded is
        // left as it is.
        if (link.playerTarget()) {
            MindControlManager.release(link.target());
        } else if (entity instanceof Mob mob) {
            mob.setDeltaMovement(Vec3.ZERO);
            CompoundTag lock = mob.getPersistentData().getCompound("integrated_superheroes_lock");
            mob.setNoAi(lock.getBoolean("NoAi"));
            GauntletEntityLocks.forget(mob);
        }
        ServerPlayer controller = server.getPlayerList().getPlayer(controllerId);
        // When the controller is offline, the client packet, message, particles and cooldown are
        // all skipped.
        if (controller == null) {
            return;
        }
        PacketDistributor.sendToPlayer(controller, new MindLinkPayload(-1, false));
        if (level != null && entity != null) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL, entity.getX(), entity.getEyeY(),
                    entity.getZ(), 20, 0.2D, 0.2D, 0.2D, 0.05D);
        }
        controller.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet." + messageKey), true);
        // The cooldown starts when the link ends, using the infinity flag saved in the link.
        GauntletAbility ability = GauntletAbilities.get("mind", 3);
        if (ability != null) {
            GauntletAbilityController.addAbilityCooldown(controller, "mind", 3, ability.cooldownTicks(link.infinity()));
        }
    }

    /**
     * Each link is ended with the normal message before the map is emptied, so targets are
     * restored first.
     */
    public static void clear(MinecraftServer server) {
        for (UUID controller : Map.copyOf(LINKS).keySet()) {
            end(server, controller, "mind_link_end");
        }
        LINKS.clear();
    }

    /**
     * Record fields cannot change, so the per-link attack state lives in one-element arrays that
     * drive updates in place.
     */
    private record Link(UUID target, ResourceKey<Level> dimension, long expiry, boolean playerTarget, boolean infinity,
                        boolean[] attacking, long[] lastAttack) {
    }
}
