/*
 * Builds a hero power with four abilities: a vanish toggle, a temporary glass wall, a timed
 * damage-reducing bubble and a cone blast. State is kept in two places: the INVISIBLE_STATE and
 * BUBBLE_STATE flags on the player's PlayerData, and the static BUBBLE_UNTIL map of expiry game
 * times keyed by player UUID. The hooks' tick clears mob aggro while the player is vanished and
 * runs the bubble while it is up. reveal is reached from outgoing damage, onAttack, a second
 * vanish press and forceBlast, and it puts vanish on cooldown. The bubble ends through popBubble
 * on a second press or on expiry, and extract clears both flags and the map entry.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.joml.Vector3f;

/**
 * Invisible Woman power ({@code invisibility_sue_storm}, Sue Storm).
 * <p>Balance values come from {@link MarvelBalanceConfig}.</p>
 * <p>Vanish makes nearby mobs lose the player, and attacking breaks it (which
 * puts vanish on cooldown). A force field places a temporary section of
 * light-blue glass in front of the player; a force bubble reduces incoming
 * damage and pushes living entities and projectiles away. {@link #forceBlast}
 * flings targets in a cone.</p>
 */
public final class InvisibleWomanPower {
    public static final String ID = "invisibility_sue_storm";

    /** Vanished / unvanished. */
    public static final String INVISIBLE_STATE = "integrated_superheroes_invisible";
    /** The force dome is drawn up. */
    public static final String BUBBLE_STATE = "integrated_superheroes_bubble";
    /**
     * These keys are passed to HeroAbilities.setCooldown, so they must stay equal to the ability
     * ids registered in create.
     */
    private static final String VANISH = "vanish";
    private static final String FORCE_BUBBLE = "force_bubble";

    /**
     * Light-blue dust at scale 1.0, shared by every effect of this power.
     */
    private static final DustParticleOptions FORCE =
            new DustParticleOptions(new Vector3f(0.55f, 0.8f, 1.0f), 1.0f);
    /**
     * Holds the game-time tick at which each player's bubble expires. It is static and shared by
     * all players and levels, and entries are removed by popBubble and extract. If BUBBLE_STATE is
     * set but no entry exists, tickBubble pops the bubble on its next run.
     */
    private static final Map<UUID, Long> BUBBLE_UNTIL = new HashMap<>();

    private InvisibleWomanPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(
                ID,
                "Invisibility (Sue Storm)",
                syringe,
                MarvelBalanceConfig.SUE,
                List.of(),
                List.of(
                        new HeroPower.Ability(VANISH, "Vanish", InvisibleWomanPower::vanish),
                        new HeroPower.Ability("force_field", "Force Field", InvisibleWomanPower::forceField),
                        new HeroPower.Ability(FORCE_BUBBLE, "Force Bubble", InvisibleWomanPower::forceBubble),
                        new HeroPower.Ability("force_blast", "Force Blast", InvisibleWomanPower::forceBlast)
                ),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Runs the aggro scan only every 10th tick, which is twice a second at 20
                        // ticks per second.
                        if (isInvisible(player) && player.tickCount % 10 == 0) {
                            loseMobs(player);
                        }
                        if (hasBubble(player)) {
                            tickBubble(player);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        PlayerData data = HeroPowers.data(player);
                        data.removeState(INVISIBLE_STATE);
                        data.removeState(BUBBLE_STATE);
                        BUBBLE_UNTIL.remove(player.getUUID());
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Damage tagged as bypassing invulnerability passes at full strength even
                        // inside the bubble.
                        if (!hasBubble(player) || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                            return;
                        }
                        // With a multiplier of 0.5, an incoming 8 damage becomes 4.
                        event.setAmount(event.getAmount()
                                * MarvelBalanceConfig.BUBBLE_DAMAGE_MULTIPLIER.get().floatValue());
                        var c = player.position().add(0, 1, 0);
                        player.serverLevel().sendParticles(FORCE, c.x, c.y, c.z, 10, 0.8, 0.8, 0.8, 0.0);
                        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_HIT, 1f, 1.4f);
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // reveal returns early when the player is not vanished, so ordinary hits
                        // outside vanish set no cooldown.
                        reveal(player); // attacking breaks the vanish
                    }
                }
        );
    }

    /** True while Sue is vanished. */
    public static boolean isInvisible(Player player) {
        // The attachment check comes first, so a player without PlayerData reports false before
        // HeroPowers.data is reached.
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && HeroPowers.data(player).hasState(INVISIBLE_STATE);
    }

    private static boolean hasBubble(Player player) {
        return HeroPowers.data(player).hasState(BUBBLE_STATE);
    }

    /** Drop the vanish and put it on cooldown. */
    public static void reveal(ServerPlayer player) {
        PlayerData data = HeroPowers.data(player);
        // The early return keeps the vanish cooldown from being set on every attack made while
        // visible.
        if (!data.hasState(INVISIBLE_STATE)) {
            return;
        }
        data.removeState(INVISIBLE_STATE);
        PlayerData.sync(player);
        HeroAbilities.setCooldown(player, VANISH,
                MarvelBalanceConfig.VANISH_COOLDOWN.get());
        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 0.8f, 1.3f);
    }

    /** Any outgoing attack breaks the vanish. */
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isInvisible(player)) {
            reveal(player);
        }
    }

    /** Mobs can't target an invisible Sue. */
    public static void onTarget(LivingChangeTargetEvent event) {
        // The check applies to any player who carries INVISIBLE_STATE. Cancelling the event keeps
        // the mob's previous target.
        if (event.getNewAboutToBeSetTarget() instanceof Player target && isInvisible(target)) {
            event.setCanceled(true);
        }
    }

    private static void loseMobs(ServerPlayer player) {
        // Two passes within 48 blocks: first, goal-based mobs whose getTarget is this player are
        // cleared and their navigation stopped; second, brain-driven entities whose ATTACK_TARGET
        // memory holds this player have that memory erased.
        for (var mob : player.serverLevel().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(48),
                m -> m.getTarget() == player)) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
        for (var brained : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(48),
                e -> e.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                        && e.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET)
                        .filter(living -> living == player).isPresent())) {
            brained.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
    }

    /** Toggle invisibility: reappear if vanished, otherwise go invisible. */
    private static double vanish(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        // A second press while vanished reappears instead of vanishing again.
        if (data.hasState(INVISIBLE_STATE)) {
            reveal(player); // reappearing puts vanish on cooldown
            // reveal has already set the cooldown, and the same configured value is also returned
            // here.
            return MarvelBalanceConfig.VANISH_COOLDOWN.get();
        }
        data.addState(INVISIBLE_STATE);
        PlayerData.sync(player);
        loseMobs(player);
        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 0.8f, 0.7f);
        // Going invisible returns only 0.5, so the full vanish cost is paid on reappearing.
        return 0.5;
    }

    /** A wall of force erected in front of Sue (up to 15 temporary glass blocks). */
    private static double forceField(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        Vec3 look = player.getLookAngle();
        // Uses only the horizontal part of the look vector. When looking straight up or down it is
        // nearly zero, so the yaw-based direction is used instead.
        Vec3 flat = new Vec3(look.x, 0, look.z);
        if (flat.lengthSqr() < 1.0E-4) {
            flat = Vec3.directionFromRotation(0f, player.getYRot());
        }
        flat = flat.normalize();
        // Rotates the forward vector 90° in the horizontal plane, turning (x, z) into (-z, x). For
        // example, forward (1, 0, 0) gives side (0, 0, 1).
        Vec3 side = new Vec3(-flat.z, 0, flat.x);
        // The wall is centred three blocks ahead of the player's feet.
        Vec3 origin = player.position().add(flat.scale(3.0));
        var glass = Blocks.LIGHT_BLUE_STAINED_GLASS.defaultBlockState();
        int ticks = MarvelBalanceConfig.FORCE_FIELD_TICKS.get();
        int placed = 0;
        // Tries a 5-wide by 3-high grid, which is 15 positions. A block is placed only where the
        // current block is replaceable, no living entity overlaps the cell and TempBlocks.place
        // succeeds.
        for (int w = -2; w <= 2; w++) {
            for (int h = 0; h < 3; h++) {
                var pos = BlockPos.containing(origin.add(side.scale(w)).add(0, h, 0));
                var state = level.getBlockState(pos);
                if (state.canBeReplaced() && level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(pos)).isEmpty()
                        && TempBlocks.place(level, player, pos, glass, ticks)) {
                    placed++;
                }
            }
        }
        // If every cell was blocked, it returns 0.0 and plays no effects, rather than returning
        // the force-field cooldown.
        if (placed == 0) {
            return 0.0;
        }
        level.sendParticles(FORCE, origin.x, origin.y + 1.5, origin.z, 30, 1.5, 1.0, 1.5, 0.0);
        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_RESONATE, 1f, 1.2f);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.FORCE_FIELD_COOLDOWN.get();
    }

    /** Toggle the dome. It ends on the bubble cooldown whether popped early or expired. */
    private static double forceBubble(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        // A press while the bubble is up pops it early and returns the bubble cooldown.
        if (data.hasState(BUBBLE_STATE)) {
            popBubble(player);
            return MarvelBalanceConfig.BUBBLE_COOLDOWN.get();
        }
        data.addState(BUBBLE_STATE);
        PlayerData.sync(player);
        // Converts seconds to ticks at 20 per second, truncating any fraction. For example, 7.5
        // seconds at game time 1000 expires at tick 1150.
        BUBBLE_UNTIL.put(player.getUUID(),
                player.serverLevel().getGameTime()
                    + (long) (MarvelBalanceConfig.BUBBLE_SECONDS.get() * 20.0));
        HeroFx.play(player, SoundEvents.BEACON_ACTIVATE, 0.8f, 1.6f);
        return 0.5;
    }

    private static void popBubble(ServerPlayer player) {
        HeroPowers.data(player).removeState(BUBBLE_STATE);
        PlayerData.sync(player);
        BUBBLE_UNTIL.remove(player.getUUID());
        HeroFx.play(player, SoundEvents.BEACON_DEACTIVATE, 0.8f, 1.6f);
    }

    /** Keep the dome up until it expires: deflect projectiles, push back living entities, draw the dome. */
    private static void tickBubble(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        var until = BUBBLE_UNTIL.get(player.getUUID());
        // A missing entry counts as expired. Expiry sets the cooldown here directly, while an
        // early pop gets it from forceBubble's return value.
        if (until == null || level.getGameTime() >= until) {
            popBubble(player);
            HeroAbilities.setCooldown(player, FORCE_BUBBLE,
                    MarvelBalanceConfig.BUBBLE_COOLDOWN.get());
            return;
        }
        double radius = MarvelBalanceConfig.BUBBLE_RADIUS.get();
        Vec3 center = player.position().add(0, 1, 0);

        // The broad box is inflated by radius + 1. The exact test below then measures from a
        // centre one block above the player's feet.
        for (Entity other : level.getEntities(player, player.getBoundingBox().inflate(radius + 1))) {
            // Measures to the entity's mid-height, so tall and short entities are judged by their
            // centre.
            Vec3 offset = other.position().add(0, other.getBbHeight() * 0.5, 0).subtract(center);
            double dist = offset.length();
            // Skips entities at the centre, because normalizing a near-zero offset has no usable
            // direction.
            if (dist > radius + 0.5 || dist < 0.001) {
                continue;
            }
            Vec3 out = offset.normalize();
            // Projectiles owned by this player are not reflected. Because they are Projectiles,
            // they also skip the push branch.
            if (other instanceof Projectile projectile && projectile.getOwner() != player) {
                // Reflect incoming projectiles off the dome surface.
                Vec3 motion = projectile.getDeltaMovement();
                // Only projectiles moving inward (negative dot product) are reflected, using v −
                // 2(v·n)n damped by 0.6. For example, v = (0, 0, −1) with n = (0, 0, 1) becomes
                // (0, 0, 0.6).
                if (motion.dot(out) < 0) {
                    projectile.setDeltaMovement(
                            motion.subtract(out.scale(2.0 * motion.dot(out))).scale(0.6));
                    // Flags the changed velocity so the server sends it to clients.
                    projectile.hurtMarked = true;
                    level.sendParticles(FORCE, other.getX(), other.getY(), other.getZ(),
                            4, 0.1, 0.1, 0.1, 0.0);
                }
            } else if (other instanceof LivingEntity living && living.isAlive()) {
                // Velocity is overwritten every tick with 0.6 horizontally outward plus 0.2
                // upward, so anything inside keeps being pushed.
                living.setDeltaMovement(out.x * 0.6, 0.2, out.z * 0.6);
                living.hurtMarked = true;
            }
        }

        // Every third tick, 14 random points are drawn on the sphere's surface. Using acos(2u − 1)
        // for the polar angle spreads them evenly instead of bunching them at the poles.
        if (player.tickCount % 3 == 0) { // surface dome particles
            for (int i = 0; i < 14; i++) {
                double theta = level.random.nextDouble() * Math.PI * 2;
                double phi = Math.acos(2 * level.random.nextDouble() - 1);
                double x = Math.sin(phi) * Math.cos(theta) * radius;
                double y = Math.cos(phi) * radius;
                double z = Math.sin(phi) * Math.sin(theta) * radius;
                level.sendParticles(FORCE, center.x + x, center.y + y, center.z + z, 1, 0, 0, 0, 0.0);
            }
        }
    }

    /** A telekinetic ram that flings targets in a cone. */
    private static double forceBlast(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        double range = MarvelBalanceConfig.FORCE_BLAST_RANGE.get();
        float damage = MarvelBalanceConfig.FORCE_BLAST_DAMAGE.get().floatValue();
        Vec3 look = player.getLookAngle();

        // Each target returned by HeroAbilities.cone for this range and a 25.0 angle is damaged
        // and flung.
        for (LivingEntity target : HeroAbilities.cone(player, range, 25.0)) {
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            // Knockback follows the horizontal look direction scaled by 2.2, with a fixed 0.6
            // lift, whether or not the hurt call landed.
            target.setDeltaMovement(look.x * 2.2, 0.6, look.z * 2.2);
            target.hurtMarked = true;
        }
        Vec3 start = player.getEyePosition().subtract(0, 0.3, 0);
        // Draws one particle burst per whole block of range, widening with distance. A range of
        // 6.7 gives six bursts.
        for (int i = 1; i <= (int) range; i++) {
            Vec3 p = start.add(look.scale(i));
            level.sendParticles(FORCE, p.x, p.y, p.z, 4, i * 0.15, i * 0.15, i * 0.15, 0.0);
        }
        HeroFx.play(player, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1f, 1.2f);
        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_RESONATE, 1f, 0.8f);
        HeroAnimations.play(player, "web_shoot_both");
        // The blast ends vanish and puts it on cooldown, but only if the player was vanished.
        reveal(player); // an attacking Sue is visible
        return MarvelBalanceConfig.FORCE_BLAST_COOLDOWN.get();
    }
}
