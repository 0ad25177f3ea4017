/*
 * Builds Rogue memories for Ice and Fire mob ids with the RogueKit builder and hands each to
 * RogueMemories.reg under the mob's id. Dragons go through the shared dragon helper, which adds
 * the same fall and damage passives to each element's charge and element passive. The ice memory
 * and the lesser dread memory are built once and registered under several ids. The gorgon's gaze
 * uses petrify, which swaps eligible mobs for Ice and Fire stone statues on the server. Nothing is
 * registered until register is called, and each call builds fresh memory objects.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;
import com.eltelio.integrated_superheroes.hero.RogueKit;
import com.eltelio.integrated_superheroes.hero.RogueMemories;
import com.iafenvoy.iceandfire.entity.StoneStatueEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Rogue memories for Ice and Fire mobs.
 */
public final class RogueIceAndFireMemories {
    /**
     * Private and empty so the class is never instantiated; all use goes through its static
     * methods.
     */
    private RogueIceAndFireMemories() {
    }

    // Replaces the target with a stone statue of itself; targets that can't be
    // petrified take a heavy stun and slowness instead
    private static RogueKit.Hit petrify() {
        return (caster, target) -> {
            // Petrifies only when the config flag is on, the target is a non-player Mob that
            // HeroAbilities.canControl allows and that has no custom name, and the caster is in a
            // ServerLevel. Failing any check, for example a named mob, falls through to the stun
            // below.
            if (MarvelBalanceConfig.PETRIFY_MOBS.get()
                    && !(target instanceof Player) && target instanceof Mob mob
                    && HeroAbilities.canControl(target) && !mob.hasCustomName()
                    && caster.level() instanceof ServerLevel level) {
                // The statue is built from the still-present target and placed at its position,
                // yaw, pitch and body yaw before the target is removed, so it keeps the target's
                // pose.
                var statue = StoneStatueEntity.buildStatueEntity(target);
                statue.absMoveTo(target.getX(), target.getY(), target.getZ(),
                        target.getYRot(), target.getXRot());
                statue.yBodyRot = target.yBodyRot;
                level.addFreshEntity(statue);
                // Sends twenty cloud particles centred at half the target's height, spread over
                // half its width sideways and half its height vertically, at speed 0.02.
                level.sendParticles(ParticleTypes.CLOUD, target.getX(),
                        target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                        20, target.getBbWidth() * 0.5, target.getBbHeight() * 0.5,
                        target.getBbWidth() * 0.5, 0.02);
                // Removing with KILLED takes the original mob out of the world. The return skips
                // the fallback, so a petrified mob is not also stunned.
                target.remove(Entity.RemovalReason.KILLED);
                return;
            }
            // This is the fallback for players, non-Mob entities, named or uncontrollable mobs, a
            // disabled config or a non-server level: RogueKit.stun(80), then Slowness at amplifier
            // 4 (level V) for 160 ticks, which is eight seconds, with the caster as the source.
            RogueKit.stun(80).hit(caster, target);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 4), caster);
        };
    }

    /**
     * Gives every dragon memory the same shape: the id becomes iceandfire/ plus the path (for
     * example iceandfire/fire_dragon), and the active shoots whatever the given spawner creates,
     * using fixed shot arguments and the ender dragon shoot sound. The passives put the element
     * passive first, then noFall and resist(0.8) for any damage source.
     */
    private static RogueMemory dragon(String path, String name, String ability,
                                      RogueKit.Spawner charge, RogueMemory.Passive elementPassive) {
        return RogueKit.memory("iceandfire/" + path, name)
                .active(ability, RogueKit.shoot(charge, 1.6, 1, 0, 3, SoundEvents.ENDER_DRAGON_SHOOT))
                .passives(elementPassive,
                        RogueKit.noFall(),
                        RogueKit.resist(0.8, source -> true))
                .build();
    }

    public static void register() {
        // The fire dragon's element passive bundles immunity to the IS_FIRE tag, constant Fire
        // Resistance at amplifier 0, and RogueKit.ignite(4) applied on hit.
        RogueMemories.reg("iceandfire:fire_dragon", dragon("fire_dragon", "Fire Dragon",
                "Fire Charge", (player, level) -> IceAndFireCharges.fire(level),
                RogueMemory.Passive.all(RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0)),
                        RogueKit.onHit(RogueKit.ignite(4)))));
        // Built once and registered under both the ice dragon and black frost dragon ids, so both
        // mobs share this one object, including its iceandfire/ice_dragon path and its Ice Charge.
        var ice = dragon("ice_dragon", "Ice Dragon", "Ice Charge",
                (player, level) -> IceAndFireCharges.ice(level),
                RogueMemory.Passive.all(RogueKit.immune(DamageTypeTags.IS_FREEZING),
                        RogueKit.onHit((caster, target) -> {
                            // Applies Ice and Fire's frozen effect for 60 ticks only to targets
                            // that HeroAbilities.canControl accepts; other targets are hit without
                            // it.
                            if (HeroAbilities.canControl(target)) {
                                target.addEffect(new MobEffectInstance(IceAndFireCharges.frozen(), 60, 0), caster);
                            }
                        })));
        RogueMemories.reg("iceandfire:ice_dragon", ice);
        RogueMemories.reg("iceandfire:black_frost_dragon", ice);
        // Lightning passes a single immunity directly as its element passive, so unlike fire and
        // ice it needs no Passive.all wrapper.
        RogueMemories.reg("iceandfire:lightning_dragon", dragon("lightning_dragon", "Lightning Dragon",
                "Lightning Charge", (player, level) -> IceAndFireCharges.lightning(level),
                RogueKit.immune(DamageTypes.LIGHTNING_BOLT)));

        // the stone-mob gaze set
        RogueMemories.reg("iceandfire:gorgon", RogueKit.memory("iceandfire/gorgon", "Gorgon")
                .active("Petrifying Gaze", RogueKit.cone(16, 20, 0,
                        ParticleTypes.WHITE_ASH, SoundEvents.ELDER_GUARDIAN_CURSE, 15,
                        petrify()))
                .build());
        // Chains Wither at amplifier 1 (level II) for 160 ticks with RogueKit.stun(40) into one
        // hit through and.
        RogueMemories.reg("iceandfire:cockatrice", RogueKit.memory("iceandfire/cockatrice", "Cockatrice")
                .active("Withering Gaze", RogueKit.cone(14, 20, 8,
                        ParticleTypes.WITCH, SoundEvents.CHICKEN_HURT, 8,
                        RogueKit.apply(MobEffects.WITHER, 160, 1).and(RogueKit.stun(40))))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());

        RogueMemories.reg("iceandfire:cyclops", RogueKit.memory("iceandfire/cyclops", "Cyclops")
                .active("Giant's Grab", RogueKit.toss(5, 1.6, 34, 6))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 1)))
                .build());
        RogueMemories.reg("iceandfire:deathworm", RogueKit.memory("iceandfire/deathworm", "Death Worm")
                .active("Sand Burst", RogueKit.leap(1.4, 0.6, 5, 26,
                        ParticleTypes.POOF, SoundEvents.SAND_BREAK, 8, RogueKit.launch(0.6)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2)))
                .build());
        // Poisons at amplifier 1 (Poison II) for 160 ticks; the passive Regeneration is also at
        // amplifier 1.
        RogueMemories.reg("iceandfire:hydra", RogueKit.memory("iceandfire/hydra", "Hydra")
                .active("Hydra Breath", RogueKit.cone(10, 35, 16,
                        ParticleTypes.SNEEZE, SoundEvents.HOGLIN_ANGRY, 4,
                        RogueKit.apply(MobEffects.POISON, 160, 1)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.REGENERATION, 1)))
                .build());
        RogueMemories.reg("iceandfire:sea_serpent", RogueKit.memory("iceandfire/sea_serpent", "Sea Serpent")
                .active("Bubble Breath", RogueKit.cone(12, 30, 22,
                        ParticleTypes.BUBBLE, SoundEvents.ELDER_GUARDIAN_AMBIENT, 5,
                        RogueKit.knock(1.5)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0)))
                .build());
        // Runs untarget, then stun(60), and then, for players only, Ice and Fire's siren charm for
        // 100 ticks; non-player targets get only the first two.
        RogueMemories.reg("iceandfire:siren", RogueKit.memory("iceandfire/siren", "Siren")
                .active("Siren Song", RogueKit.nova(12, 0, ParticleTypes.NOTE,
                        SoundEvents.NOTE_BLOCK_CHIME.value(), 12,
                        RogueKit.untarget().and(RogueKit.stun(60))
                                .and((caster, target) -> { if (target instanceof Player)
                                    target.addEffect(new MobEffectInstance(
                                            IceAndFireCharges.sirenCharm(), 100, 0), caster); })))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        // Fires the entity registered as iceandfire:stymphalian_feather, which RogueKit.entity
        // resolves from its id string.
        RogueMemories.reg("iceandfire:stymphalian_bird", RogueKit.memory("iceandfire/stymphalian_bird", "Stymphalian Bird")
                .active("Feather Volley", RogueKit.shoot(
                        RogueKit.entity("iceandfire:stymphalian_feather"), 2.2, 5, 15, 3,
                        SoundEvents.PARROT_FLY))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());
        RogueMemories.reg("iceandfire:troll", RogueKit.memory("iceandfire/troll", "Troll")
                .active("Troll Smash", RogueKit.leap(0.9, 0.4, 5, 34,
                        ParticleTypes.CLOUD, SoundEvents.RAVAGER_STEP, 8, RogueKit.stun(30)))
                .passives(RogueKit.resist(0.8, source -> true),
                        RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());

        // the dread mobs; the lesser ones share a single memory
        RogueMemories.reg("iceandfire:dread_lich", RogueKit.memory("iceandfire/dread_lich", "Dread Lich")
                .active("Lich Skulls", RogueKit.shoot(
                        RogueKit.entity("iceandfire:dread_lich_skull"), 1.4, 3, 10, 4,
                        SoundEvents.EVOKER_CAST_SPELL))
                .passive(RogueKit.immune(DamageTypes.WITHER))
                .build());
        // Dread has passives only and no active: on hit it applies Wither at amplifier 0 for 60
        // ticks, alongside Strength at amplifier 0 and freezing immunity.
        var dread = RogueKit.memory("iceandfire/dread", "Dread")
                .passives(RogueKit.onHit(RogueKit.apply(MobEffects.WITHER, 60, 0)),
                        RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)),
                        RogueKit.immune(DamageTypeTags.IS_FREEZING))
                .build();
        // Registers the one dread object under each of these six ids, so all six share its
        // iceandfire/dread path and its passives.
        for (String id : java.util.List.of("iceandfire:dread_knight", "iceandfire:dread_ghoul",
                "iceandfire:dread_thrall", "iceandfire:dread_scuttler",
                "iceandfire:dread_beast", "iceandfire:dread_horse")) {
            RogueMemories.reg(id, dread);
        }
        RogueMemories.reg("iceandfire:dread_queen", RogueKit.memory("iceandfire/dread_queen", "Dread Queen")
                .active("Dread Command", RogueKit.roar(10, 24, 60, 1.5,
                        ParticleTypes.SNOWFLAKE, SoundEvents.WITHER_AMBIENT, 15))
                .passives(RogueKit.immune(DamageTypeTags.IS_FREEZING),
                        RogueKit.resist(0.75, source -> true))
                .build());

        RogueMemories.reg("iceandfire:ghost", RogueKit.memory("iceandfire/ghost", "Ghost")
                .active("Haunt", player -> {
                    // Grants Invisibility for 160 ticks at amplifier 0 before the nova runs.
                    player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 160, 0));
                    // Builds the nova each time Haunt fires and returns its use result directly,
                    // so Haunt's result is whatever that nova reports.
                    return RogueKit.nova(8, 8, ParticleTypes.SOUL, SoundEvents.SOUL_ESCAPE.value(),
                            10, RogueKit.apply(MobEffects.BLINDNESS, 100, 0).and(RogueKit.untarget()))
                            .use(player);
                })
                .passive(RogueKit.noFall())
                .build());
        RogueMemories.reg("iceandfire:pixie", RogueKit.memory("iceandfire/pixie", "Pixie")
                .active("Pixie Charge", RogueKit.shoot(
                        RogueKit.entity("iceandfire:pixie_charge"), 1.4, 3, 8, 2,
                        SoundEvents.AMETHYST_BLOCK_CHIME))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());
        RogueMemories.reg("iceandfire:amphithere", RogueKit.memory("iceandfire/amphithere", "Amphithere")
                .active("Wing Gust", RogueKit.cone(10, 45, 8,
                        ParticleTypes.CLOUD, SoundEvents.ENDER_DRAGON_FLAP, 5, RogueKit.knock(2)))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)),
                        RogueKit.noFall())
                .build());
        // Hippogryph registers passives only: Speed and Jump Boost at amplifier 1, Slow Falling,
        // and noFall.
        RogueMemories.reg("iceandfire:hippogryph", RogueKit.memory("iceandfire/hippogryph", "Hippogryph")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1),
                                RogueKit.fx(MobEffects.JUMP, 1),
                                RogueKit.fx(MobEffects.SLOW_FALLING, 0)),
                        RogueKit.noFall())
                .build());
        RogueMemories.reg("iceandfire:hippocampus", RogueKit.memory("iceandfire/hippocampus", "Hippocampus")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0)))
                .build());
    }
}
