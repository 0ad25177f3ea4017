/*
 * Fills the RogueMemories registry with one memory per Antarchy mob id, built through the RogueKit
 * builder chain: memory(path, name), then active and passive parts, then build. Most actives are
 * stock RogueKit shapes (shoot, cone, nova, beam, leap, dash, toss, buff) given numbers and on-hit
 * actions chained with and. The rest are lambdas that take the player, spawn Antarchy or vanilla
 * entities directly into its server level, play a sound and return an int. The particle and
 * royalBolt helpers are shared by several entries, and some built memories are registered under
 * more than one id. Nothing is registered until register is called.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.antarchy.content.entity.OctopusBombEntity;
import com.eltelio.antarchy.content.entity.brutalfly.BrutalflyOrbEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalBlackHoleEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalBoltEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalElementalProjectileEntity;
import com.eltelio.antarchy.content.entity.royal.RoyalIceSpikeEntity;
import com.eltelio.antarchy.content.entity.royal.beam.RoyalBeamElement;
import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.RogueKit;
import com.eltelio.integrated_superheroes.hero.RogueMemories;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.Vec3;

/**
 * Mob memories for the Antarchy mod, all defined data-style through
 * {@link RogueKit}. Some entity types are resolved through namespaced id
 * strings.
 */
public final class RogueAntarchyMemories {
    /**
     * The private constructor blocks instances, so the class is only reached through its static
     * register method.
     */
    private RogueAntarchyMemories() {}

    /**
     * Prefixes the id with the antarchy namespace and hands the vanilla fallback to
     * HeroFx.particle together with it, so callers write only the bare name, such as "stinky_gas".
     */
    private static ParticleOptions particle(String id, ParticleOptions fallback) {
        return HeroFx.particle("antarchy:" + id, fallback);
    }

    /** A straight royal-bolt shot carrying the given element. */
    private static RogueMemory.Active royalBolt(RoyalBeamElement element) {
        // The element is captured by the factory lambda, so each call builds a separate shoot
        // active bound to one element; the prince entry is the only caller, with LIGHTNING.
        return RogueKit.shoot((player, level) -> {
            // The entity is created from its namespaced id string rather than a compiled-in
            // EntityType.
            Entity bolt = RogueKit.entity("antarchy:royal_bolt").create(player, level);
            // The pattern match sets the element only when the created entity really is a
            // RoyalBoltEntity; any other result skips this step.
            if (bolt instanceof RoyalBoltEntity royal) {
                royal.setElement(element);
            }
            // The bolt is returned as created, unchanged if it was not a RoyalBoltEntity, and
            // RogueKit.shoot receives whatever this factory yields.
            return bolt;
        }, 1.6, 3, 6, 2.5, SoundEvents.BLAZE_SHOOT);
    }

    /**
     * Each reg call pairs one mob id string with a built RogueMemory, and the list runs in a fixed
     * order from royals through shooters to passive creatures.
     */
    public static void register() {
        // ---- Royals ----
        RogueMemories.reg("antarchy:queen", RogueKit.memory("antarchy/queen", "The Queen")
                .active("Black Hole", p -> {
                    // The level is fetched once because the spawn, the particle line and the
                    // projectile factory all need the same ServerLevel.
                    ServerLevel level = p.serverLevel();
                    Vec3 look = p.getLookAngle();
                    // The spawn point is 2.5 blocks along the look direction from the eyes. At eye
                    // height 1.62 looking level along +X, that puts it at (x+2.5, y+1.62, z).
                    Vec3 origin = p.getEyePosition().add(look.scale(2.5));
                    // The black hole gets look scaled by 0.6 as its motion and the player's UUID
                    // as its third argument, and RogueKit.add puts it into the level.
                    RogueKit.add(level, RoyalBlackHoleEntity.createProjectile(level, origin, look.scale(0.6), p.getUUID()));
                    HeroFx.play(p, SoundEvents.WARDEN_SONIC_CHARGE, 1.5f, 0.6f);
                    // The particles fill the gap between the eyes and the spawn point with spacing
                    // 0.5, using the Antarchy impact particle or REVERSE_PORTAL in its place.
                    HeroAbilities.particleLine(level, p.getEyePosition(), origin,
                            particle("lucid_bolt_impact_small", ParticleTypes.REVERSE_PORTAL), 0.5);
                    // Returns 25, the largest value any active lambda in this registry hands back;
                    // the others return 6, 8 or 10.
                    return 25;
                })
                .passives(RogueKit.noFall(), RogueKit.resist(0.8, e -> true))
                .build());

        // Royal Volley fires one elemental projectile per element, so a single use spawns up to
        // four of them.
        RogueMemories.reg("antarchy:king", RogueKit.memory("antarchy/king", "The King")
                .active("Royal Volley", p -> {
                    ServerLevel level = p.serverLevel();
                    // The array order decides which element flies on which yaw offset: FIRE is
                    // leftmost and KING_GOLD rightmost.
                    RoyalBeamElement[] elements = { RoyalBeamElement.FIRE, RoyalBeamElement.ICE,
                            RoyalBeamElement.LIGHTNING, RoyalBeamElement.KING_GOLD };
                    for (int i = 0; i < elements.length; i++) {
                        // The yaw offset is -12 + i*8, so the four shots leave at -12, -4, +4 and
                        // +12 degrees from the player's yaw. That is a symmetric 24-degree fan
                        // with 8 degrees between shots, all at the player's own pitch.
                        Vec3 dir = Vec3.directionFromRotation(p.getXRot(), p.getYRot() - 12 + i * 8);
                        // Each projectile starts one block out along its own direction, not the
                        // centre look, so the fan is already spread apart at spawn.
                        Vec3 origin = p.getEyePosition().add(dir.scale(1.0));
                        RoyalElementalProjectileEntity projectile = RoyalElementalProjectileEntity.create(
                                level, p, elements[i], origin, dir);
                        // A null from the factory skips only that element, and the other shots of
                        // the volley still fire.
                        if (projectile == null) {
                            continue;
                        }
                        // The owner is set explicitly after create, before the shot is launched
                        // and added to the level.
                        projectile.setOwner(p);
                        // The vanilla Projectile.shoot call gives speed 1.4 with inaccuracy 0, so
                        // each shot keeps exactly its fan direction.
                        projectile.shoot(dir.x, dir.y, dir.z, 1.4f, 0f);
                        RogueKit.add(level, projectile);
                    }
                    HeroFx.play(p, SoundEvents.EVOKER_CAST_SPELL, 1.5f, 0.7f);
                    // The return value is 6, and the sound and return happen even when every
                    // projectile came back null.
                    return 6;
                })
                .passives(RogueKit.resist(0.8, e -> true), RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());

        // The only memory here that reuses the royalBolt helper, with the bolt element fixed to
        // LIGHTNING.
        RogueMemories.reg("antarchy:prince", RogueKit.memory("antarchy/prince", "The Prince")
                .active("Royal Bolts", royalBolt(RoyalBeamElement.LIGHTNING))
                .passive(RogueKit.noFall())
                .build());

        // Ice Spikes drops a spike under every affected target in the cone. When none qualifies,
        // it drops a single spike in front of the player so the ability never fizzles silently.
        RogueMemories.reg("antarchy:princess", RogueKit.memory("antarchy/princess", "The Princess")
                .active("Ice Spikes", p -> {
                    ServerLevel level = p.serverLevel();
                    // Records whether any target qualified, which decides if the fallback spike
                    // below runs.
                    boolean struck = false;
                    // HeroAbilities.cone supplies the candidate list, and every candidate that
                    // passes the filter gets its own spike.
                    for (LivingEntity target : HeroAbilities.cone(p, 18, 40)) {
                        // Entities that RogueKit.affects rejects for this player are skipped and
                        // do not count toward struck.
                        if (RogueKit.affects(p, target)) {
                            RogueKit.add(level, RoyalIceSpikeEntity.create(level, target.position(), p));
                            struck = true;
                        }
                    }
                    // Reached when the cone was empty or every entity in it was filtered out.
                    if (!struck) {
                        // The look vector is flattened by zeroing y, normalized and scaled to 4,
                        // so the spike lands four blocks ahead at foot level. Looking 30 degrees
                        // downward still places it a full 4 blocks horizontally.
                        Vec3 spot = p.position().add(p.getLookAngle().multiply(1, 0, 1).normalize().scale(4));
                        RogueKit.add(level, RoyalIceSpikeEntity.create(level, spot, p));
                    }
                    HeroFx.play(p, SoundEvents.GLASS_BREAK, 1.2f, 0.6f);
                    return 6;
                })
                .passive(RogueKit.noFall())
                .build());

        // ---- Basilisk: damaging gaze petrifies ----
        RogueMemories.reg("antarchy:basilisk", RogueKit.memory("antarchy/basilisk", "Basilisk")
                .active("Petrifying Gaze",
                        RogueKit.cone(14, 25, 12, ParticleTypes.WITCH, SoundEvents.ELDER_GUARDIAN_CURSE, 12,
                                RogueKit.stun(60)
                                        .and(RogueKit.apply("antarchy:paralyzed", 60, 0))
                                        .and(RogueKit.apply(MobEffects.POISON, 100, 1))
                                        .and(RogueKit.apply(MobEffects.MOVEMENT_SLOWDOWN, 120, 2))))
                .passive(RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 60, 0)))
                .build());

        // Fires an Antarchy lucid_bolt resolved by id. The passive applies the antarchy:inverted
        // effect for 80 ticks at amplifier 0 through onHit.
        RogueMemories.reg("antarchy:lucid", RogueKit.memory("antarchy/lucid", "Lucid")
                .active("Lucid Bolt", RogueKit.shoot(RogueKit.entity("antarchy:lucid_bolt"),
                        1.5, 3, 10, 3.0, SoundEvents.ILLUSIONER_CAST_SPELL))
                .passive(RogueKit.onHit(RogueKit.apply("antarchy:inverted", 80, 0)))
                .build());

        // An area howl that applies dread and Weakness II for 200 ticks and then untarget to each
        // hit entity, while the passive keeps Night Vision on.
        RogueMemories.reg("antarchy:nightmare", RogueKit.memory("antarchy/nightmare", "Nightmare")
                .active("Dread Howl",
                        RogueKit.nova(9, 10, particle("nightmare_fire_flame", ParticleTypes.SOUL_FIRE_FLAME),
                                SoundEvents.WARDEN_ROAR, 12,
                                RogueKit.apply("antarchy:dread", 200, 0)
                                        .and(RogueKit.apply(MobEffects.WEAKNESS, 200, 1))
                                        .and(RogueKit.untarget())))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());

        // The leap's impact action runs once for each target given to it: a cosmetic lightning
        // strike on the target followed by 10 damage through RogueKit.hurt.
        RogueMemories.reg("antarchy:kraken", RogueKit.memory("antarchy/kraken", "Kraken")
                .active("Kraken Slam",
                        RogueKit.leap(1.1, 0.5, 5.5, 28, ParticleTypes.SPLASH, SoundEvents.ELDER_GUARDIAN_AMBIENT,
                                10, (p, target) -> {
                                    // EntityType.create can return null, and the null check below
                                    // then skips only the visual bolt while the damage still
                                    // applies.
                                    LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(p.serverLevel());
                                    if (bolt != null) {
                                        // The bolt is placed at the target's current coordinates
                                        // before it is added to the level.
                                        bolt.moveTo(target.getX(), target.getY(), target.getZ());
                                        // A visual-only bolt draws the flash and thunder but, in
                                        // vanilla behaviour, deals no damage and starts no fire,
                                        // so RogueKit.hurt is the only damage source here.
                                        bolt.setVisualOnly(true);
                                        p.serverLevel().addFreshEntity(bolt);
                                    }
                                    // The damage sits outside the null check, so it lands even
                                    // when no bolt could be created.
                                    RogueKit.hurt(p, target, 10);
                                }))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0)))
                .build());

        // Seismic Leap chains knock 1.8 and launch 0.5 with and as its impact action, and noFall
        // is its passive.
        RogueMemories.reg("antarchy:toreterror", RogueKit.memory("antarchy/toreterror", "Toreterror")
                .active("Seismic Leap", RogueKit.leap(1.6, 1.0, 6.0, 30,
                        ParticleTypes.CLOUD, SoundEvents.RAVAGER_ROAR, 9,
                        RogueKit.knock(1.8).and(RogueKit.launch(0.5))))
                .passive(RogueKit.noFall())
                .build());

        // A dash active paired with Haste III (amplifier 2) and Night Vision passives.
        RogueMemories.reg("antarchy:molevore", RogueKit.memory("antarchy/molevore", "Molevore")
                .active("Spin Drill", RogueKit.dash(1.9, 12, 28, 1.2, ParticleTypes.POOF,
                        SoundEvents.ROOTED_DIRT_BREAK, 6))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2), RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());

        RogueMemories.reg("antarchy:hercules_beetle", RogueKit.memory("antarchy/hercules_beetle", "Hercules Beetle")
                .active("Launch", RogueKit.toss(5.0, 1.9, 28, 5))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0)))
                .build());

        // ---- Spitters / shooters ----
        RogueMemories.reg("antarchy:brutalfly", RogueKit.memory("antarchy/brutalfly", "Brutalfly")
                .active("Toxic Orb", RogueKit.shoot((p, level) -> {
                    // The orb comes from the antarchy:brutalfly_orb id, and only a real
                    // BrutalflyOrbEntity gets a variant.
                    Entity orb = RogueKit.entity("antarchy:brutalfly_orb").create(p, level);
                    if (orb instanceof BrutalflyOrbEntity brutalOrb) {
                        // nextBoolean makes the choice a coin flip: POISON or STICKY, each with
                        // one-in-two odds on every shot.
                        brutalOrb.setOrbVariant(p.getRandom().nextBoolean()
                                ? BrutalflyOrbEntity.OrbVariant.POISON
                                : BrutalflyOrbEntity.OrbVariant.STICKY);
                    }
                    // The orb is returned whether or not the variant was set, and RogueKit.shoot
                    // gets it as created.
                    return orb;
                }, 1.3, 1, 0, 3.0, SoundEvents.SLIME_SQUISH))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());

        // The active delegates all gust behaviour to AntarchyWindVortex.gale. Its passives are
        // noFall together with Slow Falling.
        RogueMemories.reg("antarchy:vortex", RogueKit.memory("antarchy/vortex", "Vortex")
                .active("Wind Vortex", p -> {
                    // gale receives the eye position, the look direction and the player, so the
                    // gust starts at the eyes and follows the aim.
                    AntarchyWindVortex.gale(p.serverLevel(), p.getEyePosition(), p.getLookAngle(), p);
                    // BREEZE_WIND_CHARGE_BURST is held as a registry holder, so value() unwraps
                    // the SoundEvent that HeroFx.play takes.
                    HeroFx.play(p, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.2f, 0.8f);
                    return 8;
                })
                .passives(RogueKit.noFall(), RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());

        RogueMemories.reg("antarchy:manticore", RogueKit.memory("antarchy/manticore", "Manticore")
                .active("Tail Sting", RogueKit.beam(7, 20, 1, ParticleTypes.CRIT,
                        SoundEvents.BEE_STING, 3, RogueKit.apply(MobEffects.POISON, 120, 1)
                                .and(RogueKit.apply(MobEffects.WITHER, 60, 0))))
                .passive(RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 80, 0)))
                .build());

        // Same beam shape as the manticore but with smaller numbers and Poison only. The climb
        // passive replaces the on-hit poison.
        RogueMemories.reg("antarchy:scorpion", RogueKit.memory("antarchy/scorpion", "Scorpion")
                .active("Venom Sting", RogueKit.beam(5, 14, 1, ParticleTypes.CRIT,
                        SoundEvents.SPIDER_AMBIENT, 3, RogueKit.apply(MobEffects.POISON, 120, 1)))
                .passive(RogueKit.climb())
                .build());

        // A cone active that poisons and knocks back at once, with a 0.75 resist passive and an
        // on-hit Poison II.
        RogueMemories.reg("antarchy:emperor_scorpion", RogueKit.memory("antarchy/emperor_scorpion", "Emperor Scorpion")
                .active("Emperor's Sting",
                        RogueKit.cone(6, 40, 26, ParticleTypes.CRIT, SoundEvents.RAVAGER_ATTACK, 5,
                                RogueKit.apply(MobEffects.POISON, 160, 2).and(RogueKit.knock(1.0))))
                .passives(RogueKit.resist(0.75, e -> true), RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 80, 1)))
                .build());

        // Acid Spit is the whole memory; no passive is attached to this entry.
        RogueMemories.reg("antarchy:spit_bug", RogueKit.memory("antarchy/spit_bug", "Spit Bug")
                .active("Acid Spit", RogueKit.shoot(RogueKit.entity("antarchy:spit_bug_projectile"),
                        1.5, 3, 6, 2.0, SoundEvents.LLAMA_SPIT))
                .build());

        // Nova active stacking antarchy:stinky for 200 ticks, Nausea for 160 ticks and untarget on
        // every hit entity.
        RogueMemories.reg("antarchy:stink_bug", RogueKit.memory("antarchy/stink_bug", "Stink Bug")
                .active("Stench", RogueKit.nova(6, 4, particle("stinky_gas", ParticleTypes.SNEEZE),
                        SoundEvents.SLIME_SQUISH, 8,
                        RogueKit.apply("antarchy:stinky", 200, 0)
                                .and(RogueKit.apply(MobEffects.CONFUSION, 160, 0))
                                .and(RogueKit.untarget())))
                .build());

        // Built into a local before registration; it is registered once, under antarchy:mantis
        // only.
        RogueMemory mantisDef = RogueKit.memory("antarchy/mantis", "Mantis")
                .active("Scythe Slash", RogueKit.cone(4.5, 70, 20, ParticleTypes.SWEEP_ATTACK,
                        SoundEvents.PLAYER_ATTACK_SWEEP, 3, RogueKit.apply("antarchy:bleeding", 100, 0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 0)))
                .build();
        // Registers the mantis memory built just above.
        RogueMemories.reg("antarchy:mantis", mantisDef);

        // A wider, stronger cone than the mantis's: 6 against 4.5 and 90 against 70 for the first
        // two arguments, with bleeding at amplifier 1 for 160 ticks plus knock 0.8.
        RogueMemories.reg("antarchy:alpha_mantis", RogueKit.memory("antarchy/alpha_mantis", "Alpha Mantis")
                .active("Alpha Scythes",
                        RogueKit.cone(6, 90, 34, ParticleTypes.SWEEP_ATTACK, SoundEvents.PLAYER_ATTACK_SWEEP, 4,
                                RogueKit.apply("antarchy:bleeding", 160, 1).and(RogueKit.knock(0.8))))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1), RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());

        RogueMemories.reg("antarchy:wasp", RogueKit.memory("antarchy/wasp", "Wasp")
                .active("Sting Dive", RogueKit.dash(1.7, 8, 14, 0.4, ParticleTypes.CRIT,
                        SoundEvents.BEE_LOOP_AGGRESSIVE, 3))
                .passives(RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 80, 0)),
                        RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());

        // Carpet Bomb sets off four explosions along the horizontal facing direction, starting at
        // the player's feet line.
        RogueMemories.reg("antarchy:bomber", RogueKit.memory("antarchy/bomber", "Bomber")
                .active("Carpet Bomb", p -> {
                    Vec3 look = p.getLookAngle();
                    // Pitch is dropped so the bombs fall level with the player's feet. Looking
                    // straight up or down leaves a zero vector, so the body yaw gives the line.
                    Vec3 flat = new Vec3(look.x, 0, look.z).normalize();
                    // A normalized flat vector has a squared length of 1, while a vertical look
                    // normalizes to zero. The 0.5 threshold therefore only separates those two
                    // cases before falling back to yaw with pitch 0.
                    if (flat.lengthSqr() < 0.5) flat = Vec3.directionFromRotation(0, p.getYRot());
                    // Loop from 1 to 4 inclusive, so no blast lands on the player's own position.
                    for (int i = 1; i <= 4; i++) {
                        // Offsets are i*3.0, placing blasts 3, 6, 9 and 12 blocks ahead, each sent
                        // through RogueKit.explodeAt with 2.0f, 18 and false.
                        RogueKit.explodeAt(p, p.position().add(flat.scale(i * 3.0)), 2.0f, 18, false);
                    }
                    return 10;
                })
                .passive(RogueKit.noFall())
                .build());

        // Spawns a single Antarchy octopus bomb and launches it along the look direction.
        RogueMemories.reg("antarchy:octopus_bomb", RogueKit.memory("antarchy/octopus_bomb", "Octopus Bomb")
                .active("Octo-Bomb", p -> {
                    ServerLevel level = p.serverLevel();
                    // The bomb is created from its id string; anything other than an
                    // OctopusBombEntity is neither spawned nor launched.
                    Entity bomb = RogueKit.entity("antarchy:octopus_bomb").create(p, level);
                    if (bomb instanceof OctopusBombEntity octoBomb) {
                        // The origin is one block out from the eyes, since the look vector is unit
                        // length.
                        Vec3 origin = p.getEyePosition().add(p.getLookAngle());
                        // Positions the bomb with the player's yaw and zero pitch before it enters
                        // the world.
                        octoBomb.moveTo(origin.x, origin.y, origin.z, p.getYRot(), 0);
                        // The bomb is added to the level before the launch call, so the launch
                        // acts on an entity already in the world.
                        level.addFreshEntity(octoBomb);
                        // The launch velocity is the look vector scaled by 1.4, with the player
                        // passed as the first argument.
                        octoBomb.launchAsExplosiveProjectile(p, p.getLookAngle().scale(1.4));
                    }
                    // Sound and return value follow whether or not a bomb was actually spawned.
                    HeroFx.play(p, SoundEvents.SQUID_SQUIRT, 1, 0.8f);
                    return 6;
                })
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());

        // The factory builds a vanilla LargeFireball with a zero movement vector and explosion
        // power 1. RogueKit.shoot receives this factory along with its own numbers.
        RogueMemories.reg("antarchy:missile_squid", RogueKit.memory("antarchy/missile_squid", "Missile Squid")
                .active("Ink Missile", RogueKit.shoot((p, level) -> new LargeFireball(level, p, Vec3.ZERO, 1),
                        1.6, 1, 0, 5, SoundEvents.SQUID_SQUIRT))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());

        // Dash active paired with Dolphin's Grace and Water Breathing passives.
        RogueMemories.reg("antarchy:stratoshark", RogueKit.memory("antarchy/stratoshark", "Stratoshark")
                .active("Shark Dive", RogueKit.dash(2.0, 10, 26, 1.0, ParticleTypes.BUBBLE,
                        SoundEvents.DOLPHIN_ATTACK, 5))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0), RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());

        // A passive-only memory: each onHit call heals the player by 1.5 health, and the target is
        // ignored.
        RogueMemories.reg("antarchy:bed_bug", RogueKit.memory("antarchy/bed_bug", "Bed Bug")
                .passive(RogueKit.onHit((p, target) -> p.heal(1.5f)))
                .build());

        // ---- Passive creatures: species-flavoured character effects ----
        RogueMemory antDef = RogueKit.memory("antarchy/ant", "Ant Colony")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 1),
                        RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build();
        // One shared antDef object is registered under all four ids, so these four mobs yield the
        // identical memory instance.
        for (String ant : List.of("antarchy:red_ant", "antarchy:brown_ant", "antarchy:rainbow_ant", "antarchy:termite")) {
            RogueMemories.reg(ant, antDef);
        }

        // Passive only: Haste at amplifier 2.
        RogueMemories.reg("antarchy:moleworm", RogueKit.memory("antarchy/moleworm", "Moleworm")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2)))
                .build());

        // A beam whose hit action is pull 1.2, with no passive attached.
        RogueMemories.reg("antarchy:flytrap", RogueKit.memory("antarchy/flytrap", "Flytrap")
                .active("Snap", RogueKit.beam(8, 18, 1, ParticleTypes.COMPOSTER,
                        SoundEvents.GENERIC_EAT, 3, RogueKit.pull(1.2)))
                .build());

        RogueMemories.reg("antarchy:crawling_blight", RogueKit.memory("antarchy/crawling_blight", "Crawling Blight")
                .active("Blight", RogueKit.nova(5, 8, ParticleTypes.MYCELIUM, SoundEvents.SCULK_BLOCK_SPREAD, 8,
                        RogueKit.apply(MobEffects.WITHER, 100, 0).and(RogueKit.apply(MobEffects.POISON, 100, 0))))
                .build());

        // Nova chaining Blindness for 120 ticks, Darkness for 160 ticks and untarget; Night Vision
        // is the passive.
        RogueMemories.reg("antarchy:skulking_fright", RogueKit.memory("antarchy/skulking_fright", "Skulking Fright")
                .active("Fright", RogueKit.nova(8, 6, ParticleTypes.SCULK_SOUL, SoundEvents.WARDEN_NEARBY_CLOSER, 10,
                        RogueKit.apply(MobEffects.BLINDNESS, 120, 0)
                                .and(RogueKit.apply(MobEffects.DARKNESS, 160, 0))
                                .and(RogueKit.untarget())))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());

        // Passive only: Jump Boost IV (amplifier 3) plus noFall.
        RogueMemories.reg("antarchy:springbug", RogueKit.memory("antarchy/springbug", "Springbug")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 3)), RogueKit.noFall())
                .build());

        // A dash active with a Resistance II passive (amplifier 1).
        RogueMemories.reg("antarchy:rolly_polly", RogueKit.memory("antarchy/rolly_polly", "Rolly Polly")
                .active("Roll", RogueKit.dash(1.6, 12, 12, 1.5, ParticleTypes.POOF, SoundEvents.ARMADILLO_ROLL, 4))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 1)))
                .build());

        // Shared glider memory, Slow Falling plus noFall, built once for the loop below.
        RogueMemory gliderDef = RogueKit.memory("antarchy/glider", "Glider")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)), RogueKit.noFall())
                .build();
        // Registers the single gliderDef under all four glider ids.
        for (String glider : List.of("antarchy:flying_squirrel", "antarchy:butterfly", "antarchy:caterpillar", "antarchy:reverie")) {
            RogueMemories.reg(glider, gliderDef);
        }

        // Passive-only memory with two passives: Night Vision and a trail of the Antarchy firefly
        // particle, or GLOW in its place, given the value 4.
        RogueMemories.reg("antarchy:glimmer", RogueKit.memory("antarchy/glimmer", "Glimmer")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)),
                        RogueKit.trail(particle("firefly", ParticleTypes.GLOW), 4))
                .build());

        // Shared memory giving Speed II and Jump Boost II, reused by the loop below.
        RogueMemory runnerDef = RogueKit.memory("antarchy/runner", "Swift Hooves")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1), RogueKit.fx(MobEffects.JUMP, 1)))
                .build();
        // The three runner ids all receive the same runnerDef instance.
        for (String runner : List.of("antarchy:ouranwood_deer", "antarchy:elka", "antarchy:easter_bunny")) {
            RogueMemories.reg(runner, runnerDef);
        }

        // Passive only: Water Breathing, Dolphin's Grace and Resistance I.
        RogueMemories.reg("antarchy:dorrie", RogueKit.memory("antarchy/dorrie", "Dorrie")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0), RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0)))
                .build());

        // Same as Dorrie's passive without the Resistance effect.
        RogueMemories.reg("antarchy:cheep", RogueKit.memory("antarchy/cheep", "Cheep")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0), RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0)))
                .build());

        // Buff active handing out three MobEffectInstances, all lasting 200 ticks: Regeneration
        // II, Speed II and Strength I.
        RogueMemories.reg("antarchy:dr_trayaurus", RogueKit.memory("antarchy/dr_trayaurus", "Dr. Trayaurus")
                .active("Experimental Brew",
                        RogueKit.buff(30, SoundEvents.BREWING_STAND_BREW,
                                new MobEffectInstance(MobEffects.REGENERATION, 200, 1),
                                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1),
                                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0)))
                .build());
    }
}
