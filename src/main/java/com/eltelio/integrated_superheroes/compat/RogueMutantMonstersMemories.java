/*
 * Builds Rogue memories for Mutant Monsters mob ids with the RogueKit builder and registers each
 * through RogueMemories.reg under the mob's id. Several actives are custom lambdas that run
 * effects in turn and return a number as the active's result. That number is either a fixed value
 * or one passed through from a nova's use. The skeleton and snow golem shots pass spawner lambdas
 * that build a new projectile for each shot.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.HeroShockwaves;
import com.eltelio.integrated_superheroes.hero.RogueKit;
import com.eltelio.integrated_superheroes.hero.RogueMemories;

import fuzs.mutantmonsters.world.entity.projectile.MutantArrow;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.Vec3;

/**
 * Rogue memories for Mutant Monsters mobs.
 */
public final class RogueMutantMonstersMemories {

    /**
     * Private constructor keeps this static-only holder from being instantiated.
     */
    private RogueMutantMonstersMemories() {
    }

    public static void register() {
        RogueMemories.reg("mutantmonsters:mutant_creeper", RogueKit.memory("mutantmonsters/mutant_creeper", "Mutant Creeper")
                .active("Mutated Blast", player -> {
                    // The blast is centred half a block above the player's feet, with 5f, 60 and
                    // false passed to RogueKit.explodeAt. The shake then runs at the player's own
                    // position.
                    Vec3 at = player.position().add(0, 0.5, 0);
                    RogueKit.explodeAt(player, at, 5f, 60, false);
                    HeroFx.shake(player.serverLevel(), player.position(), 24, 0.8f, 14);
                    // Returns a fixed 18 as the active's result, whatever the blast hit.
                    return 18;
                })
                .passives(RogueKit.immune(DamageTypeTags.IS_EXPLOSION),
                        RogueKit.noFall(),
                        RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 2)))
                .build());

        RogueMemories.reg("mutantmonsters:mutant_zombie", RogueKit.memory("mutantmonsters/mutant_zombie", "Mutant Zombie")
                .active("Seismic Slam", player -> {
                    // Sends a shockwave ring whose damage comes from RogueKit.dmg(30), then plays
                    // a sound and a shake; the active returns a fixed 10.
                    HeroShockwaves.ring(player, 10, 9, RogueKit.dmg(30));
                    HeroFx.play(player, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 1.5f, 0.6f);
                    HeroFx.shake(player.serverLevel(), player.position(), 20, 0.7f, 12);
                    return 10;
                })
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 1)),
                        RogueKit.resist(0.8, source -> true))
                .build());

        RogueMemories.reg("mutantmonsters:mutant_skeleton", RogueKit.memory("mutantmonsters/mutant_skeleton", "Mutant Skeleton")
                .active("Mutant Arrows", RogueKit.shoot(
                        (player, level) -> {
                            // Creates a new MutantArrow for each shot with 4 clones and base
                            // damage from RogueKit.dmg(6). Its pickup is DISALLOWED, so players
                            // cannot collect it.
                            MutantArrow arrow = new MutantArrow(level, player);
                            arrow.setClones(4);
                            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                            arrow.setBaseDamage(RogueKit.dmg(6));
                            return arrow;
                        },
                        3.2, 1, 0, 4, SoundEvents.SKELETON_SHOOT))
                .passive(RogueKit.resist(0.85, source -> true))
                .build());

        RogueMemories.reg("mutantmonsters:mutant_enderman", RogueKit.memory("mutantmonsters/mutant_enderman", "Mutant Enderman")
                .active("Mutant Scream", player -> {
                    // The nova's result is kept in cd so the shake can run after it while the
                    // active still returns the nova's value. Each target gets Nausea for 160
                    // ticks, Blindness for 100, Weakness at amplifier 1 for 160, then stun(40).
                    double cd = RogueKit.nova(12, 14,
                            HeroFx.particle("mutantmonsters:endersoul", ParticleTypes.PORTAL),
                            SoundEvents.ENDERMAN_SCREAM, 14,
                            RogueKit.apply(MobEffects.CONFUSION, 160, 0)
                                    .and(RogueKit.apply(MobEffects.BLINDNESS, 100, 0))
                                    .and(RogueKit.apply(MobEffects.WEAKNESS, 160, 1))
                                    .and(RogueKit.stun(40))).use(player);
                    HeroFx.shake(player.serverLevel(), player.position(), 16, 0.6f, 20);
                    return cd;
                })
                .passives(RogueKit.waterHurts(1.0),
                        RogueKit.trail(HeroFx.particle("mutantmonsters:endersoul", ParticleTypes.PORTAL), 3))
                .build());

        // The spawner makes a new vanilla Snowball owned by the player on every shot.
        RogueMemories.reg("mutantmonsters:mutant_snow_golem", RogueKit.memory("mutantmonsters/mutant_snow_golem", "Mutant Snow Golem")
                .active("Ice Barrage", RogueKit.shoot(
                        (player, level) -> new Snowball(level, player),
                        2.0, 9, 14, 3, SoundEvents.SNOW_GOLEM_SHOOT))
                .passives(RogueKit.immune(DamageTypeTags.IS_FREEZING),
                        RogueKit.onHit(RogueKit.freeze(80)))
                .build());

        RogueMemories.reg("mutantmonsters:spider_pig", RogueKit.memory("mutantmonsters/spider_pig", "Spider Pig")
                .active("Web Shot", RogueKit.web(16, 120, 4))
                .passives(RogueKit.climb(),
                        RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1)),
                        RogueKit.noFall())
                .build());

        // Creeper minion has an active only, with no passives.
        RogueMemories.reg("mutantmonsters:creeper_minion", RogueKit.memory("mutantmonsters/creeper_minion", "Creeper Minion")
                .active("Mini Detonate", RogueKit.detonate(2f, 16, false, 6))
                .build());
    }
}
