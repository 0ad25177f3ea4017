/*
 * Launches suit grenades and a hellfire bomb, using ScorchedGuns projectiles when
 * ModCompat.SCORCHED_GUNS is set and FallbackGrenade entities otherwise. Each launched entity is
 * tagged through markSuitOwned before it is added to the level. blocksFriendlyFire later reads
 * that tag from a damage event and, for a player owner, decides with SuitTargeting.canHit whether
 * the hit must be stopped. Both abilities spawn their projectiles, play effects and report FIRED.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.FallbackGrenade;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsWeapons;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Grenade launcher, hellfire bomb, and the owner friendly-fire records they stamp. */
public final class SuitGrenadeAbilities {
    /** Set on everything these abilities launch. */
    private static final String SUIT_OWNED = "integrated_superheroes_suit_owned";

    private SuitGrenadeAbilities() {
    }

    static void markSuitOwned(Entity entity) {
        entity.getPersistentData().putBoolean(SUIT_OWNED, true);
    }

    /**
     * True when a suit-owned entity deals damage to a target its owning player may not hit.
     */
    static boolean blocksFriendlyFire(LivingIncomingDamageEvent event) {
        Entity direct = event.getSource().getDirectEntity();
        // Damage with no direct entity, or from any entity not launched here, is never blocked.
        if (direct == null || !direct.getPersistentData().getBoolean(SUIT_OWNED)) {
            return false;
        }
        // Projectiles report their shooter as owner, and for any other tagged direct entity the
        // source's causing entity is used instead.
        Entity owner = direct instanceof Projectile projectile ? projectile.getOwner() : event.getSource().getEntity();
        LivingEntity target = event.getEntity();
        // A non-player owner, including a null owner, never blocks damage; for a player the result
        // is the negation of canHit.
        return owner instanceof ServerPlayer player && !SuitTargeting.canHit(player, target);
    }

    static SuitAbility.Result grenadeLauncher(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        int count = SuitAbilityConfig.GRENADE_LAUNCHER_GRENADES.get();
        float damage = context.damage(SuitAbilityConfig.GRENADE_LAUNCHER);
        float radius = SuitAbilityConfig.GRENADE_LAUNCHER_RADIUS.get().floatValue();
        for (int i = 0; i < count; i++) {
            // Grenades fan evenly across 16 degrees of yaw: with count 3, the values i = 0, 1, 2
            // give -8, 0 and +8 degrees. Count 1 skips the division by count - 1, so a single
            // grenade flies straight.
            float spread = count == 1 ? 0 : ((i / (float) (count - 1)) - 0.5f) * 16;
            Entity grenade;
            if (ModCompat.SCORCHED_GUNS) {
                // The third argument rises by 3 per grenade, so three grenades get 30, 33 and 36.
                Projectile shell = ScorchedGunsWeapons.grenade(level, player, 30 + i * 3, damage, radius);
                // Pitch drops by 6 degrees, which tilts the throw upward, with speed 1.6 and
                // inaccuracy 1.0.
                shell.shootFromRotation(player, player.getXRot() - 6, player.getYRot() + spread, 0, 1.6f, 1.0f);
                grenade = shell;
            } else {
                grenade = FallbackGrenade.create(level, player, 30 + i * 3)
                        .explosive(damage, radius)
                        .throwFrom(player, player.getXRot() - 6, player.getYRot() + spread, 1.6f);
            }
            // Tagging comes before addFreshEntity, so every hit by this grenade passes through
            // blocksFriendlyFire.
            markSuitOwned(grenade);
            level.addFreshEntity(grenade);
        }

        // The flash sits 0.3 below the eyes and 0.8 along the look vector, and it still shows when
        // count is zero or negative and no grenade was spawned.
        Vec3 muzzle = player.getEyePosition().add(0, -0.3, 0).add(player.getLookAngle().scale(0.8));
        SuitFx.burst(level, SuitFx.MUZZLE_FLASH, ParticleTypes.FLAME, muzzle, 1, 0, 0);
        SuitFx.sound(level, player.position(), SuitFx.GRENADE_LAUNCHER_FIRE, SoundEvents.DISPENSER_LAUNCH, 1f, 1f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result hellfireBomb(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        Entity bomb;
        if (ModCompat.SCORCHED_GUNS) {
            Projectile hellfire = ScorchedGunsWeapons.hellfireBomb(level, player, 40);
            hellfire.shootFromRotation(player, player.getXRot() - 8, player.getYRot(), 0, 1.3f, 1.0f);
            bomb = hellfire;
        } else {
            // The fallback bomb deals at least 8 damage, whatever the config gives, and always
            // uses radius 4 and incendiary.
            bomb = FallbackGrenade.create(level, player, 40)
                    .explosive(Math.max(8f, context.damage(SuitAbilityConfig.HELLFIRE_BOMB)), 4f).incendiary()
                    .throwFrom(player, player.getXRot() - 8, player.getYRot(), 1.3f);
        }
        markSuitOwned(bomb);
        level.addFreshEntity(bomb);
        SuitFx.sound(level, player.position(), SuitFx.GRENADE_PIN, SoundEvents.TRIPWIRE_CLICK_ON, 1f, 0.8f);
        // The fire-charge sound always plays as vanilla, after the pin click, which may come from
        // scguns.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.8f, 0.7f);
        return SuitAbility.Result.FIRED;
    }
}
