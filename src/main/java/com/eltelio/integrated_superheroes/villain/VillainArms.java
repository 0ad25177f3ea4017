/*
 * Routes villain weapon use on ModCompat.SCORCHED_GUNS: when it is set, gun checks, shots and
 * grenades go to ScorchedGunsVillains. Otherwise they fall back to plain arrows and a thrown
 * snowball whose effect is scheduled on a timer. shoot and grenade choose the path on each call,
 * and detonate is reached only from the fallback's scheduled task.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsVillains;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Weapon plumbing: guns when Scorched Guns is present, arrows and explosives otherwise. */
public final class VillainArms {

    private VillainArms() {
    }

    /**
     * False whenever the compat flag is off, so no item counts as a gun then.
     */
    public static boolean gun(ItemStack stack) {
        return ModCompat.SCORCHED_GUNS && ScorchedGunsVillains.isGun(stack);
    }

    /** Weapons that can be knocked out of a villain's hands. */
    public static boolean disarmable(ItemStack stack) {
        // With the compat flag set only guns can be knocked away; without it crossbows, iron
        // swords and iron axes can.
        if (ModCompat.SCORCHED_GUNS) {
            return ScorchedGunsVillains.isGun(stack);
        }
        return stack.getItem() instanceof net.minecraft.world.item.CrossbowItem
                || stack.is(Items.IRON_SWORD) || stack.is(Items.IRON_AXE);
    }

    public static void shoot(Mob mob, ItemStack weapon, net.minecraft.world.phys.Vec3 at, float volume) {
        if (ModCompat.SCORCHED_GUNS) {
            ScorchedGunsVillains.shoot(mob, weapon, at, volume);
        } else {
            // Fallback shot: an arrow at speed 3.0 with 3.5 base damage.
            arrow(mob, at, 3.0F, 3.5, volume);
        }
    }

    public static void arrow(Mob mob, net.minecraft.world.phys.Vec3 at, float speed, double damage, float volume) {
        net.minecraft.world.entity.projectile.Arrow arrow = new net.minecraft.world.entity.projectile.Arrow(
                mob.level(), mob, new ItemStack(Items.ARROW), null);
        arrow.setBaseDamage(damage);
        // Disallowed so players cannot collect the villain's arrows.
        arrow.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;
        double dx = at.x - arrow.getX();
        double dy = at.y - arrow.getY();
        double dz = at.z - arrow.getZ();
        // Lifts the aim by 6% of the horizontal distance to offset arrow drop: a target 20 blocks
        // away is aimed 1.2 blocks high.
        double flat = Math.sqrt(dx * dx + dz * dz);
        arrow.shoot(dx, dy + flat * 0.06, dz, speed, 1.0F);
        mob.level().addFreshEntity(arrow);
        VillainFx.sound(mob, SoundEvents.CROSSBOW_SHOOT, volume, 1.0F);
    }

    public static void grenade(ServerLevel level, net.minecraft.world.entity.LivingEntity thrower,
                               net.minecraft.world.phys.Vec3 spot, boolean stun, float power) {
        if (ModCompat.SCORCHED_GUNS) {
            // The compat path takes no power argument.
            ScorchedGunsVillains.throwGrenade(level, thrower, spot, stun);
            return;
        }
        net.minecraft.world.entity.projectile.Snowball ball =
                new net.minecraft.world.entity.projectile.Snowball(level, thrower);
        ball.setItem(new ItemStack(stun ? Items.FIREWORK_STAR : Items.TNT));
        ball.addTag("integrated_superheroes_villain_cosmetic");
        net.minecraft.world.phys.Vec3 delta = spot.subtract(ball.position());
        // Velocity covers the distance to the spot in 14 ticks, plus 0.21 blocks per tick upward
        // (0.015 × 14) to loft the throw.
        double ticks = 14.0;
        ball.setDeltaMovement(delta.x / ticks, delta.y / ticks + 0.015 * ticks, delta.z / ticks);
        level.addFreshEntity(ball);
        // The effect is scheduled 16 ticks later at the target spot, not where the snowball lands.
        VillainWorld.later(level, 16, () -> detonate(level, thrower, spot, stun, power));
    }

    private static void detonate(ServerLevel level, net.minecraft.world.entity.LivingEntity thrower,
                                 net.minecraft.world.phys.Vec3 spot, boolean stun, float power) {
        // A plain grenade uses ExplosionInteraction.NONE, so no blocks break; the thrower is
        // credited only while still alive.
        if (!stun) {
            level.explode(thrower.isAlive() ? thrower : null, spot.x, spot.y + 0.2, spot.z,
                    power, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
            return;
        }
        level.sendParticles(ParticleTypes.FLASH, spot.x, spot.y + 0.5, spot.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CLOUD, spot.x, spot.y + 0.3, spot.z, 16, 1.0, 0.3, 1.0, 0.02);
        VillainFx.sound(level, spot, SoundEvents.FIREWORK_ROCKET_BLAST, 1.5F, 0.8F);
        // A stun grenade deals no damage; entities not on the villain side get 3 seconds of
        // blindness and 4 seconds of slowness III.
        for (net.minecraft.world.entity.LivingEntity victim : VillainWorld.victims(
                level, spot, 3.0, 2.5, e -> !Villains.isVillainSide(e))) {
            victim.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.BLINDNESS, 60, 0));
            victim.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 80, 2));
        }
    }
}
