/*
 * Carries out the server-side effects of several Iron Man suit abilities. Each ability is a static
 * method that takes a SuitContext, reads its tuning from SuitAbilityConfig, acts on nearby
 * entities or blocks in the player's ServerLevel, sends particles and sounds, and returns a
 * SuitAbility.Result. Some abilities only record per-player state in SuitStates for other code to
 * act on: stealth and brace end times, the overcharge flag, the proton cannon's tick count and
 * damage, and the carried entity. protonCannon only arms the beam, while protonPulse draws one
 * pulse of it and applies its hits. Before each hit the target's invulnerableTime is reset, and
 * block breaking depends on the superpower griefing game rule and a hardness cap.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.FallbackGrenade;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsWeapons;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;
import net.tintankgames.marvel.world.level.MarvelGameRules;

/** Shared effect helpers used by Iron Man suit ability implementations. */
public final class SuitCombatAbilities {
    /** Common "big enemy" tag. */
    private static final TagKey<EntityType<?>> BOSSES = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    /**
     * Colour value passed to HeroAbilities.emissive for every point of the laser ring.
     */
    private static final int RING_COLOR = 0xFF4040;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SuitCombatAbilities() {
    }

    /**
     * True when the entity's type is in the common c:bosses tag; grapple and heavyThrow use it to
     * refuse targets.
     */
    static boolean isBoss(Entity entity) {
        return entity.getType().is(BOSSES);
    }

    /**
     * Clears the target of every Mob within radius of the player's bounding box that is currently
     * targeting this player; mobs targeting anything else are left alone.
     */
    static void loseTrackOf(ServerPlayer player, double radius) {
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(radius),
                mob -> mob.getTarget() == player)) {
            mob.setTarget(null);
        }
    }

    static SuitAbility.Result flares(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        double radius = SuitAbilityConfig.FLARES_RADIUS.get();
        // Keeps projectiles not owned by the player whose owner is absent or not allied, so a
        // skeleton's arrow or an ownerless shot is removed, but the player's own or a teammate's
        // projectiles are left.
        List<Projectile> missiles = level.getEntitiesOfClass(Projectile.class, player.getBoundingBox().inflate(radius),
                shot -> {
                    Entity shooter = shot.getOwner();
                    return shooter != player && (shooter == null || !player.isAlliedTo(shooter));
                });
        for (Projectile missile : missiles) {
            level.sendParticles(ParticleTypes.FIREWORK, missile.getX(), missile.getY(), missile.getZ(),
                    6, 0.1, 0.1, 0.1, 0.05);
            // The projectile is removed outright, after its particles are sent at its position, so
            // it deals no hit.
            missile.discard();
        }
        // Uses a fixed 16-block radius, independent of FLARES_RADIUS.
        loseTrackOf(player, 16.0);
        if (SuitAbilityConfig.FLARES_FLASHBANG.get()) {
            Entity flashbang;
            if (ModCompat.SCORCHED_GUNS) {
                Projectile grenade = ScorchedGunsWeapons.flashbang(level, player, 25);
                // Subtracting 10 from the pitch aims the grenade a little above the look
                // direction; the fallback branch uses the same pitch offset and speed of 1.4.
                grenade.shootFromRotation(player, player.getXRot() - 10.0F, player.getYRot(), 0.0F, 1.4F, 1.0F);
                flashbang = grenade;
            } else {
                // Without Scorched Guns, a built-in fallback grenade is thrown instead.
                flashbang = FallbackGrenade.create(level, player, 25)
                        .flashbang(8.0F)
                        .throwFrom(player, player.getXRot() - 10.0F, player.getYRot(), 1.4F);
            }
            // The grenade is marked as suit-owned before it is added to the world.
            SuitGrenadeAbilities.markSuitOwned(flashbang);
            level.addFreshEntity(flashbang);
            SuitFx.sound(level, player.position(), "item.grenade.pin", SoundEvents.TRIPWIRE_CLICK_ON, 1.0f, 1.0f);
        }
        level.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + 1.0, player.getZ(),
                60, 1.5, 1.0, 1.5, 0.15);
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.0, player.getZ(),
                20, 1.5, 1.0, 1.5, 0.05);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS, 1.2f, 0.8f);
        // Always reports FIRED, even when no projectiles were found.
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result laserRing(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        // Repulsor damage times the LASER_RING multiplier, for example 8 × 1.5 = 12.
        float damage = context.damage(SuitAbilityConfig.LASER_RING);
        double radius = SuitAbilityConfig.LASER_RING_RADIUS.get();
        for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
            if (!SuitTargeting.canHit(player, target)) {
                continue;
            }

            // Resetting invulnerableTime stops a hit taken just before from cancelling this
            // damage.
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() ->
                    target.hurt(player.damageSources().playerAttack(player), damage));
        }
        double y = player.getY() + 1.1;
        ParticleOptions beam = SuitFx.particle("small_laser", ParticleTypes.ELECTRIC_SPARK);
        // One ring for each whole block of radius, each with r × 12 points; a radius of 3.5 gives
        // rings at 1, 2 and 3 with 12, 24 and 36 points, and a radius below 1 draws none.
        for (double r = 1.0; r <= radius; r += 1.0) {
            int points = (int) (r * 12);
            for (int i = 0; i < points; i++) {
                double angle = 2.0 * Math.PI * i / points;
                double x = player.getX() + Math.cos(angle) * r;
                double z = player.getZ() + Math.sin(angle) * r;
                level.sendParticles(HeroAbilities.emissive(RING_COLOR, 1.2f), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
                if (r == Math.floor(radius)) {
                    // Only the outermost ring also gets the laser particle.
                    level.sendParticles(beam, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
        SuitFx.burst(level, "plasma_ring", ParticleTypes.FLASH,
                new Vec3(player.getX(), y, player.getZ()), 1, 0.0, 0.0);
        SuitFx.sound(level, player.position(), "item.laser.fire", MarvelSoundEvents.IRON_MAN_UNIBEAM_SHOOT.get(), 1.2f, 1.0f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result stealth(SuitContext context) {
        ServerPlayer player = context.player();
        int ticks = SuitAbilityConfig.STEALTH_TICKS.get();
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, ticks, 0, false, false, true));
        // Stores the absolute game time at which stealth ends, for example game time 1000 plus 200
        // ticks gives 1200.
        SuitStates.get(player).stealthUntil = player.level().getGameTime() + ticks;
        // Nearby mobs already targeting the player drop their target.
        loseTrackOf(player, 32.0);
        player.serverLevel().sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 1.0, player.getZ(),
                30, 0.4, 0.8, 0.4, 0.02);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.8f, 1.6f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result overcharge(SuitContext context) {
        ServerPlayer player = context.player();
        SuitStates.State state = SuitStates.get(player);
        // The flag is a single arm; a second use while it is still set is refused with FAILED, and
        // it is not cleared here.
        if (state.overchargeArmed) {
            player.displayClientMessage(Component.literal("\u00A7eUnibeam already overcharged"), true);
            return SuitAbility.Result.FAILED;
        }
        state.overchargeArmed = true;
        player.displayClientMessage(Component.literal("\u00A7bUnibeam overcharged: next shot drains the suit"), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                MarvelSoundEvents.IRON_MAN_UNIBEAM_CHARGE.get(), SoundSource.PLAYERS, 1.0f, 0.7f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result brace(SuitContext context) {
        ServerPlayer player = context.player();
        int ticks = SuitAbilityConfig.BRACE_TICKS.get();
        // Amplifier 2 is Resistance III and amplifier 4 is Slowness V, both lasting BRACE_TICKS.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, ticks, 2, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 4, false, false, true));
        // Absolute game time when the brace ends, computed the same way as stealthUntil.
        SuitStates.get(player).braceUntil = player.level().getGameTime() + ticks;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS, 0.8f, 0.6f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result hydraulicPunch(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        Vec3 direction = player.getLookAngle();
        Vec3 center = player.getEyePosition().add(direction.scale(2.5));
        // A zero-size box at a point 2.5 blocks ahead of the eyes, inflated by 1.5 on every side,
        // gives a 3 × 3 × 3 block hit zone.
        AABB area = new AABB(center, center).inflate(1.5);
        float damage = context.damage(SuitAbilityConfig.HYDRAULIC_PUNCH);
        int stun = SuitAbilityConfig.HYDRAULIC_PUNCH_STUN_TICKS.get();
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
                entity -> SuitTargeting.canHit(player, entity))) {
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() ->
                    target.hurt(player.damageSources().playerAttack(player), damage));
            // Vanilla knockback pushes away from the given x and z, so the negated look direction
            // drives targets along the player's look.
            target.knockback(1.6, -direction.x, -direction.z);
            // Alex's Caves stun when available, heavy slowness otherwise.
            if (stun > 0) {
                // Amplifier 9 slowness is the fallback when no alexscaves:stunned effect is found;
                // no stun is applied when the tick count is 0 or less.
                HeroFx.effect("alexscaves:stunned").ifPresentOrElse(
                        effect -> target.addEffect(new MobEffectInstance(effect, stun, 0)),
                        () -> target.addEffect(new MobEffectInstance(
                                MobEffects.MOVEMENT_SLOWDOWN, stun, 9)));
            }
        }
        if (level.getGameRules().getBoolean(MarvelGameRules.RULE_SUPERPOWERGRIEFING)) {
            double maxHardness = SuitAbilityConfig.HYDRAULIC_PUNCH_MAX_HARDNESS.get();
            BlockPos origin = BlockPos.containing(center);
            // Visits the 27 block positions in the 3 × 3 × 3 cube around the block containing the
            // punch centre.
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, -1, -1), origin.offset(1, 1, 1))) {
                BlockState state = level.getBlockState(pos);
                float hardness = state.getDestroySpeed(level, pos);
                // Air, blocks with negative hardness such as unbreakable ones, blocks harder than
                // the cap and blocks holding a block entity are skipped; the others are broken
                // with drops, and the player is credited.
                if (!state.isAir() && hardness >= 0.0f && hardness <= maxHardness
                        && level.getBlockEntity(pos) == null) {
                    level.destroyBlock(pos, true, player);
                }
            }
        }
        SuitFx.burst(level, "sonic_blast", ParticleTypes.EXPLOSION, center, 1, 0.0, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 2, 0.5, 0.5, 0.5, 0.0);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.8f, 1.2f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PISTON_EXTEND, SoundSource.PLAYERS, 1.0f, 0.6f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result grapple(SuitContext context) {
        ServerPlayer player = context.player();
        // The living entity under the crosshair within GRAPPLE_RANGE, or null if there is none.
        LivingEntity target = SuitTargeting.crosshair(player, SuitAbilityConfig.GRAPPLE_RANGE.get());
        if (target == null || isBoss(target)) {
            player.displayClientMessage(Component.literal(target == null ? "\u00A7cNo target" : "\u00A7cToo heavy to grapple"), true);
            return SuitAbility.Result.FAILED;
        }

        Vec3 pull = player.position().subtract(target.position());
        // Pull speed grows with distance and is capped: 10 blocks gives 1.8, and from about 13.9
        // blocks on it stays at 2.5.
        double speed = Math.min(2.5, pull.length() * 0.18);
        // The target is sent toward the player with an added upward push of 0.35.
        target.setDeltaMovement(pull.normalize().scale(speed).add(0.0, 0.35, 0.0));
        // Flags the changed velocity so it is sent to clients.
        target.hurtMarked = true;
        Vec3 hand = player.getEyePosition().add(0.0, -0.4, 0.0);
        // Tether visual: Scorched Guns' trauma hook when present, a particle line otherwise.
        if (ModCompat.SCORCHED_GUNS) {
            ScorchedGunsWeapons.traumaHook(player, hand, target.getBoundingBox().getCenter());
        } else {
            HeroAbilities.particleLine(player.serverLevel(), hand,
                    target.getBoundingBox().getCenter(), ParticleTypes.ENCHANTED_HIT, 0.25);
        }
        // The CRIT line is drawn in both branches, on top of the tether visual.
        HeroAbilities.particleLine(player.serverLevel(), hand,
                target.getBoundingBox().getCenter(), ParticleTypes.CRIT, 0.4);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.0f, 0.7f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result heavyThrow(SuitContext context) {
        ServerPlayer player = context.player();
        // A second use while carrying throws the held entity and returns FINISHED; a first use
        // grabs one and returns STARTED.
        if (SuitStates.isCarrying(player)) {
            SuitStates.throwCarried(player);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.0f, 0.6f);
            return SuitAbility.Result.FINISHED;
        }

        // Picks the nearest hittable, non-boss entity up to 2.5 blocks wide within a 3.5-block,
        // 60-degree cone, compared by squared distance.
        LivingEntity target = HeroAbilities.cone(player, 3.5, 60.0).stream()
                .filter(entity -> SuitTargeting.canHit(player, entity)
                        && !isBoss(entity) && entity.getBbWidth() <= 2.5f)
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .orElse(null);
        if (target == null) {
            player.displayClientMessage(Component.literal("\u00A7cNothing to grab"), true);
            return SuitAbility.Result.FAILED;
        }

        // The throw damage is computed now, when the entity is grabbed, from the current repulsor
        // damage.
        SuitStates.grab(player, target, context.damage(SuitAbilityConfig.HEAVY_THROW));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 1.0f, 0.6f);
        return SuitAbility.Result.STARTED;
    }

    static SuitAbility.Result rally(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        int ticks = SuitAbilityConfig.RALLY_TICKS.get();
        double radius = SuitAbilityConfig.RALLY_RADIUS.get();
        // isAlly counts the player too, so the user is buffed along with allies in range.
        for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius), entity -> isAlly(player, entity))) {
            // Both buffs use amplifier 0, so level I, for RALLY_TICKS.
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, ticks, 0));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, ticks, 0));
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ally.getX(), ally.getY() + ally.getBbHeight(),
                    ally.getZ(), 6, 0.3, 0.3, 0.3, 0.0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAID_HORN.value(), SoundSource.PLAYERS, 0.6f, 1.4f);
        return SuitAbility.Result.FIRED;
    }

    /**
     * Checks in order: the player itself or a team ally, a tamed entity whose owner UUID matches
     * the player, and finally any player the suit is not allowed to hit.
     */
    private static boolean isAlly(ServerPlayer player, LivingEntity entity) {
        if (entity == player || player.isAlliedTo(entity)) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && player.getUUID().equals(ownable.getOwnerUUID())) {
            return true;
        }
        return entity instanceof Player && !SuitTargeting.canHit(player, entity);
    }

    static SuitAbility.Result protonCannon(SuitContext context) {
        ServerPlayer player = context.player();
        SuitStates.State state = SuitStates.get(player);
        // A new beam cannot start while the previous one still has ticks left.
        if (state.protonTicks > 0) {
            return SuitAbility.Result.FAILED;
        }
        state.protonTicks = SuitAbilityConfig.PROTON_CANNON_TICKS.get();
        // Damage per hit is the suit's unibeam damage times the PROTON_CANNON multiplier, fixed
        // when the beam starts.
        state.protonDamage = (float) (context.unibeam()
                * SuitAbilityConfig.PROTON_CANNON.damageMultiplier().get());
        ServerLevel level = player.serverLevel();
        SuitFx.burst(level, "plasma_ring", ParticleTypes.FLASH, beamOrigin(player), 1, 0.0, 0.0);
        SuitFx.sound(level, player.position(), "item.beam.fire",
                MarvelSoundEvents.IRON_MAN_UNIBEAM_SHOOT.get(), 1.2f, 0.8f);
        return SuitAbility.Result.FIRED;
    }

    private static Vec3 beamOrigin(ServerPlayer player) {
        // A point 0.7 blocks ahead of the eyes along the look direction, lowered by 0.35.
        return player.getEyePosition().add(player.getLookAngle().scale(0.7)).subtract(0.0, 0.35, 0.0);
    }

    /**
     * One pulse of the Proton Cannon beam: a piercing, block-clipped ray recomputed from the
     * player's current position and look direction. Damage and block breaking only happen on
     * ticks that fall on the configured hit interval.
     */
    static void protonPulse(ServerPlayer player, int ticksLeft, float damage) {
        ServerLevel level = player.serverLevel();
        Vec3 start = beamOrigin(player);
        Vec3 look = player.getLookAngle();
        double range = SuitAbilityConfig.PROTON_CANNON_RANGE.get();
        // Traces against block collision shapes, ignoring fluids, from the origin to the
        // configured range.
        BlockHitResult block = level.clip(new ClipContext(start, start.add(look.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The beam ends at the block it hit, or at full range on a miss.
        Vec3 end = block.getType() == HitResult.Type.MISS
                ? start.add(look.scale(range)) : block.getLocation();
        HeroAbilities.particleLine(level, start, end,
                SuitFx.particle("laser", ParticleTypes.ELECTRIC_SPARK), 0.6);
        level.sendParticles(SuitFx.particle("plasma_explosion", ParticleTypes.FLASH),
                end.x, end.y, end.z, 1, 0.0, 0.0, 0.0, 0.0);
        // Visuals are drawn on every call, but hits only land when ticksLeft is a multiple of the
        // interval; with an interval of 5 that is at 20, 15, 10 and so on.
        if (ticksLeft % SuitAbilityConfig.PROTON_CANNON_HIT_INTERVAL.get() != 0) {
            return;
        }
        // A coarse box around the segment finds candidates, then each target's box inflated by 0.6
        // must intersect the segment, so every entity along the beam is hit.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(start, end).inflate(1.0), entity -> SuitTargeting.canHit(player, entity)
                        && entity.getBoundingBox().inflate(0.6).clip(start, end).isPresent())) {
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() ->
                    target.hurt(player.damageSources().playerAttack(player), damage));
        }
        // Only the single block the ray stopped on can be broken, and it uses the same hardness
        // cap as the hydraulic punch.
        if (block.getType() != HitResult.Type.MISS
                && level.getGameRules().getBoolean(MarvelGameRules.RULE_SUPERPOWERGRIEFING)) {
            double maxHardness = SuitAbilityConfig.HYDRAULIC_PUNCH_MAX_HARDNESS.get();
            BlockPos pos = block.getBlockPos();
            BlockState state = level.getBlockState(pos);
            float hardness = state.getDestroySpeed(level, pos);
            if (hardness >= 0.0f && hardness <= maxHardness && level.getBlockEntity(pos) == null) {
                level.destroyBlock(pos, true, player);
            }
        }
        // The hit sound plays at the beam's end point, not at the player.
        SuitFx.sound(level, end, "item.laser.fire", SoundEvents.BEACON_POWER_SELECT, 0.6f, 1.4f);
    }
}
