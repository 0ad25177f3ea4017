/*
 * Implements exosuit abilities that call other mods: cryo, fire and arc charges through Ice and
 * Fire, a depth charge through Alex's Caves, and a magnet pulse, each with a vanilla substitute
 * when ModCompat reports the mod absent. Thrown charges carry their damage and kind in persistent
 * data through tag. onChargeDamage, fed by an incoming-damage event, reads those keys to cancel
 * hits on targets the owner may not hit, to replace the damage amount, and to apply freezing or
 * run chain. Direct arc hits and chain hops run inside HeroAbilities.runAsAbilityDamage, and
 * onChargeDamage checks that state so it does not process them again.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.AlexsCavesSuits;
import com.eltelio.integrated_superheroes.compat.IceAndFireCharges;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Mod-specific exosuit abilities. Cross-mod calls go through the compat package. */
public final class SuitIntegrationAbilities {
    /** Persistent keys that tag a thrown charge so the damage event can finish its work. */
    private static final String CHARGE_DAMAGE = "integrated_superheroes_suit_charge_damage";
    /**
     * CHARGE_KIND holds CRYO, ARC or "fire", and only the first two trigger extra effects in
     * onChargeDamage.
     */
    private static final String CHARGE_KIND = "integrated_superheroes_suit_charge_kind";
    private static final String CRYO = "cryo";
    private static final String ARC = "arc";

    private SuitIntegrationAbilities() {
    }

    static SuitAbility.Result cryoCharge(SuitContext context) {
        if (ModCompat.ICE_AND_FIRE) {
            // The ice charge goes through the shared private launcher, tagged CRYO.
            return fireCharge(context, IceAndFireCharges.ice(context.player().level()), CRYO,
                    SuitAbilityConfig.CRYO_CHARGE, SoundEvents.GLASS_BREAK);
        }
        // Without Ice and Fire, a tagged snowball stands in for the ice charge.
        ServerPlayer player = context.player();
        Snowball snowball = new Snowball(player.level(), player);
        // Setting the item makes the projectile render as a snowball.
        snowball.setItem(new ItemStack(Items.SNOWBALL));
        snowball.shootFromRotation(player, player.getXRot(), player.getYRot(), 0, 2.0f, 0.5f);
        // The CRYO tag is what lets onChargeDamage give this snowball the configured damage and
        // the slow-and-freeze effect, since a plain snowball hurts almost nothing.
        tag(snowball, context.damage(SuitAbilityConfig.CRYO_CHARGE), CRYO);
        player.level().addFreshEntity(snowball);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.8f, 1.2f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result fireCharge(SuitContext context) {
        Level level = context.player().level();
        // Kind "fire" matches neither CRYO nor ARC, so onChargeDamage only swaps in the configured
        // damage. The shared launcher then resets the small fireball's position and velocity.
        return fireCharge(context,
                ModCompat.ICE_AND_FIRE
                        ? IceAndFireCharges.fire(level)
                        : new SmallFireball(level, context.player(), context.player().getLookAngle()),
                "fire", SuitAbilityConfig.FIRE_CHARGE, SoundEvents.BLAZE_SHOOT);
    }

    static SuitAbility.Result arcCharge(SuitContext context) {
        if (ModCompat.ICE_AND_FIRE) {
            return fireCharge(context, IceAndFireCharges.lightning(context.player().level()), ARC,
                    SuitAbilityConfig.ARC_CHARGE, SoundEvents.TRIDENT_THUNDER.value());
        }
        // Without Ice and Fire: a visual bolt where you aim, damage to the first valid
        // target on the line, then a chain to the next one.
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        // Fallback reach is a fixed 32 blocks, cut short at the first block collider along the
        // look line, with fluids ignored.
        double range = 32;
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        var block = level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }
        // Searches the box swept from eye to end, grown by 1, for the closest living entity that
        // canHit allows. The last argument caps the search at the squared beam length, so targets
        // behind the blocking block are skipped.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end,
                player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1),
                entity -> entity instanceof LivingEntity living && SuitTargeting.canHit(player, living),
                eye.distanceToSqr(end));
        // With no target, the bolt lands on the block that was hit or at the 32-block endpoint in
        // the air.
        Vec3 strike = hit != null ? hit.getEntity().position() : end;
        LightningBolt bolt =
                EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(strike.x, strike.y, strike.z);
            // A visual-only bolt deals no damage and lights no fire, so all damage comes from the
            // explicit hurt below.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        HeroAbilities.particleLine(level, eye.add(0, -0.3, 0), strike, ParticleTypes.ELECTRIC_SPARK, 0.5);
        if (hit != null && hit.getEntity() instanceof LivingEntity target) {
            float damage = context.damage(SuitAbilityConfig.ARC_CHARGE);
            // Clearing invulnerableTime lets this hit land even if the target was hurt moments
            // before.
            target.invulnerableTime = 0;
            // onChargeDamage returns early while isAbilityDamage is true, so it leaves this hit
            // alone.
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            // The same damage then jumps once to the nearest other valid target.
            chain(player, target, damage);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.8f, 1.2f);
        return SuitAbility.Result.FIRED;
    }

    private static void tag(Entity charge, float damage, String kind) {
        CompoundTag tag = charge.getPersistentData();
        // onChargeDamage treats the presence of CHARGE_DAMAGE as the mark of a suit charge and
        // reads CHARGE_KIND only after it, so both keys are written together.
        tag.putFloat(CHARGE_DAMAGE, damage);
        tag.putString(CHARGE_KIND, kind);
    }

    private static SuitAbility.Result fireCharge(SuitContext context, AbstractHurtingProjectile charge, String kind,
                                                 SuitAbilityConfig.Settings settings, SoundEvent sound) {
        ServerPlayer player = context.player();
        Vec3 look = player.getLookAngle();
        // The charge spawns one block ahead of the eyes and 0.3 lower, so it starts in front of
        // the player.
        Vec3 from = player.getEyePosition().add(look.scale(1.0)).add(0, -0.3, 0);
        // The owner must be a ServerPlayer for onChargeDamage to act; without one, the tag is
        // ignored and the projectile's own damage applies.
        charge.setOwner(player);
        charge.moveTo(from.x, from.y, from.z, player.getYRot(), player.getXRot());
        // The charge starts at 1.5 blocks per tick along the look, and accelerationPower 0.1 keeps
        // adding thrust while it flies.
        charge.setDeltaMovement(look.scale(1.5));
        charge.accelerationPower = 0.1;
        tag(charge, context.damage(settings), kind);
        player.level().addFreshEntity(charge);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                sound, SoundSource.PLAYERS, 0.8f, 1.2f);
        return SuitAbility.Result.FIRED;
    }

    static void onChargeDamage(LivingIncomingDamageEvent event) {
        Entity direct = event.getSource().getDirectEntity();
        // Only charges tagged here, and not damage already dealt by an ability itself.
        if (!(direct instanceof Projectile charge) || !charge.getPersistentData().contains(CHARGE_DAMAGE)
                || !(charge.getOwner() instanceof ServerPlayer owner) || HeroAbilities.isAbilityDamage()) {
            return;
        }
        LivingEntity target = event.getEntity();
        // A target the owner may not hit takes nothing at all, not even the charge's own impact
        // damage.
        if (!SuitTargeting.canHit(owner, target)) {
            event.setCanceled(true);
            return;
        }
        float damage = charge.getPersistentData().getFloat(CHARGE_DAMAGE);
        // The stored amount replaces whatever the projectile would deal, so a snowball or fireball
        // hits for the configured value.
        event.setAmount(damage);
        target.invulnerableTime = 0;
        String kind = charge.getPersistentData().getString(CHARGE_KIND);
        if (CRYO.equals(kind)) {
            if (ModCompat.ICE_AND_FIRE) {
                // Ice and Fire's frozen effect lasts 100 ticks at amplifier 0.
                target.addEffect(new MobEffectInstance(IceAndFireCharges.frozen(), 100, 0));
            } else {
                // Slowness at amplifier 2, which is level III, for 100 ticks, plus powder-snow
                // freezing.
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
                // Frozen ticks rise to 100 past the freeze threshold and never go down; with a
                // threshold of 140 they become at least 240.
                target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + 100));
            }
        } else if (ARC.equals(kind)) {
            // Thrown arc charges chain the same stored damage once.
            chain(owner, target, damage);
        }
    }

    /** Chain lightning: one re-shock to the nearest other valid target within the configured range. */
    private static void chain(ServerPlayer owner, LivingEntity from, float damage) {
        double range = SuitAbilityConfig.ARC_CHAIN_RANGE.get();
        // The inflated box is a cube, so the distanceToSqr check trims it to a sphere: with range
        // 6, an entity near a box corner about 10.4 blocks away passes the box but fails the 36
        // limit.
        LivingEntity next = from.level().getEntitiesOfClass(LivingEntity.class,
                        from.getBoundingBox().inflate(range),
                        entity -> entity != from && SuitTargeting.canHit(owner, entity)
                                && entity.distanceToSqr(from) <= range * range).stream()
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(from)))
                .orElse(null);
        // Also returns on a client level, because particles and damage are sent through
        // ServerLevel.
        if (next == null || !(from.level() instanceof ServerLevel level)) {
            return;
        }
        HeroAbilities.particleLine(level, from.getBoundingBox().getCenter(), next.getBoundingBox().getCenter(),
                ParticleTypes.ELECTRIC_SPARK, 0.3);
        next.invulnerableTime = 0;
        // There is only one hop, since chain never calls itself.
        HeroAbilities.runAsAbilityDamage(() -> next.hurt(owner.damageSources().playerAttack(owner), damage));
    }

    // --- Alex's Caves ---------------------------------------------------------

    /** Without Alex's Caves, primed TNT stands in for the depth charge. */
    static SuitAbility.Result depthCharge(SuitContext context) {
        ServerPlayer player = context.player();
        // Out of water, the ability launches nothing and reports FAILED with an action-bar
        // message.
        if (!player.isInWater()) {
            player.displayClientMessage(Component.literal("\u00a7cDepth charges only work underwater"), true);
            return SuitAbility.Result.FAILED;
        }
        if (ModCompat.ALEXS_CAVES) {
            AlexsCavesSuits.depthCharge(player);
        } else {
            // The fallback TNT spawns just below eye level, with the player as its owner.
            var charge = new PrimedTnt(
                    player.level(), player.getX(), player.getEyeY() - 0.2, player.getZ(), player);
            // A 30-tick fuse, and the TNT is pushed one block per tick along the look.
            charge.setFuse(30);
            charge.setDeltaMovement(player.getLookAngle().scale(1.0));
            player.level().addFreshEntity(charge);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.DISPENSER_LAUNCH, SoundSource.PLAYERS, 1.0f, 0.8f);
        return SuitAbility.Result.FIRED;
    }

    static SuitAbility.Result magnetPulse(SuitContext context) {
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        double radius = SuitAbilityConfig.MAGNET_PULSE_RADIUS.get();
        // The search box reaches radius blocks past the player's bounding box on every side.
        AABB area = player.getBoundingBox().inflate(radius);
        Vec3 center = player.position().add(0, 1, 0);

        // Pull loose items and experience orbs toward the player.
        for (Entity loose : level.getEntities(player, area,
                entity -> entity instanceof ItemEntity || entity instanceof ExperienceOrb)) {
            // A unit vector toward a point one block above the feet, scaled to 0.9 with 0.2 of
            // lift. hurtMarked makes the server send the new velocity to clients.
            loose.setDeltaMovement(center.subtract(loose.position()).normalize().scale(0.9).add(0, 0.2, 0));
            loose.hurtMarked = true;
        }
        // Pull armored targets the player may hit.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
                entity -> SuitTargeting.canHit(player, entity) && wearsArmor(entity))) {
            // The magnetizing effect only applies when Alex's Caves registers it.
            HeroFx.effect("alexscaves:magnetizing")
                    .ifPresent(effect -> target.addEffect(new MobEffectInstance(effect, 60, 0)));
            // Armored targets get the same pull, with slightly more lift (0.25).
            target.setDeltaMovement(center.subtract(target.position()).normalize().scale(0.9).add(0, 0.25, 0));
            target.hurtMarked = true;
            HeroAbilities.particleLine(level, center, target.getBoundingBox().getCenter(),
                    ParticleTypes.ELECTRIC_SPARK, 0.5);
        }
        // 40 sparks spread over 0.3 of the radius horizontally and 0.5 vertically around the pull
        // point.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y, center.z,
                40, radius * 0.3, 0.5, radius * 0.3, 0.1);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.8f);
        return SuitAbility.Result.FIRED;
    }

    private static boolean wearsArmor(LivingEntity entity) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Only ArmorItem counts, so a carved pumpkin or mob head in the head slot does not
            // make a target pullable.
            if (entity.getItemBySlot(slot).getItem() instanceof ArmorItem) {
                return true;
            }
        }
        return false;
    }
}
