/*
 * Registers player-usable "memories" for Alex's Caves creatures, each keyed by the creature's
 * namespaced entity id through RogueMemories.reg. Each memory comes from the RogueKit.memory
 * builder: an optional active ability plus zero or more passives, closed with build(). Most
 * actives are stock RogueKit shapes (nova, leap, dash, cone, beam, shoot). Custom actives are
 * lambdas that spawn Alex's Caves entities directly and return a number; where they wrap a stock
 * ability they return whatever that ability's use(player) gave. Four private helpers sit beside
 * register: particle resolution with a vanilla fallback, irradiation hits, a passive that strips
 * an effect, and a block raycast used to place spawned entities.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.RogueKit;
import com.eltelio.integrated_superheroes.hero.RogueMemories;
import com.github.alexmodguy.alexscaves.server.entity.item.GumballEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.NuclearExplosionEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.SugarStaffHexEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.TephraEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.WaveEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Rogue memories for the Alex's Caves mobs.
 */
public final class RogueAlexsCavesMemories {

    /**
     * Private constructor so the class is only a holder for static helpers and register.
     */
    private RogueAlexsCavesMemories() {}

    /**
     * Prefixes the bare id with the Alex's Caves namespace and passes a vanilla particle along as
     * the fallback for HeroFx.particle. For example, particle("fallout", ParticleTypes.ASH) asks
     * for "alexscaves:fallout" with ASH as the fallback.
     */
    private static ParticleOptions particle(String id, ParticleOptions fallback) {
        return HeroFx.particle("alexscaves:" + id, fallback);
    }

    /** Effect id of the Alex's Caves irradiation effect. */
    private static final String IRRADIATED = "alexscaves:irradiated";

    /**
     * Builds a hit that applies the irradiation effect by its id string, with ticks and amp passed
     * through unchanged. For example, irradiate(400, 1) is exactly
     * RogueKit.apply("alexscaves:irradiated", 400, 1).
     */
    private static RogueKit.Hit irradiate(int ticks, int amp) {
        return RogueKit.apply(IRRADIATED, ticks, amp);
    }

    /** Removes the given effect from the player every 10 ticks. */
    private static RogueMemory.Passive antibodies(String effectId) {
        // Anonymous Passive that overrides only tick, so it does nothing except the periodic
        // removal below. Each call returns a new instance, so every memory that uses it gets its
        // own passive.
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer player) {
                // Uses the player's own tick counter, so removal runs on ticks 0, 10, 20 and so
                // on. An effect gained in between can last up to nine ticks before it is stripped.
                if (player.tickCount % 10 == 0) {
                    // The lookup result is consumed with ifPresent, so an effect id that does not
                    // resolve (for example when the effect is not registered) silently removes
                    // nothing.
                    RogueKit.effect(effectId).ifPresent(player::removeEffect);
                }
            }
        };
    }

    /**
     * Returns where a ray from the player's eyes along their look direction first meets a block's
     * collision shape, ignoring fluids, or the far end of the ray when nothing is hit. For
     * example, aim(player, 12.0) in open air gives the point 12 blocks straight ahead of the eyes.
     */
    private static Vec3 aim(ServerPlayer player, double range) {
        var eye = player.getEyePosition();
        // ClipContext.Block.COLLIDER stops only on collidable block shapes, and Fluid.NONE lets
        // the ray pass through water and lava. A target chosen while underwater therefore lands on
        // the floor or wall behind the water.
        return player.level().clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getLocation();
    }

    /**
     * Nothing here takes effect until this is called. Each reg call pairs a namespaced entity id
     * with a memory; the builder's first argument is a path under the same namespace, and its
     * second is the display name.
     */
    public static void register() {
        // The hit combines the pull with a 100-tick "alexscaves:magnetizing" effect through and(),
        // so every entity the nova reaches gets both.
        RogueMemories.reg("alexscaves:teletor", RogueKit.memory("alexscaves/teletor", "Teletor")
                .active("Magnet Pull", RogueKit.nova(10, 4.0,
                        particle("azure_magnetic_flow", ParticleTypes.ENCHANT), SoundEvents.BEACON_POWER_SELECT, 5,
                        RogueKit.pull(1.2).and(RogueKit.apply("alexscaves:magnetizing", 100, 0)))).build());
        // The resist predicate event -> true accepts every event it is offered, so the 0.8 resist
        // is applied without any filtering on damage type.
        RogueMemories.reg("alexscaves:magnetron", RogueKit.memory("alexscaves/magnetron", "Magnetron")
                .active("Magnetic Repulse", RogueKit.nova(8, 12,
                        particle("scarlet_magnetic_flow", ParticleTypes.CRIT), SoundEvents.BEACON_DEACTIVATE, 6,
                        RogueKit.knock(2.2).and(RogueKit.launch(0.6))))
                .passive(RogueKit.resist(0.8, event -> true)).build());
        // Boundroid pairs its leap with noFall, so landing the slam does not cost fall damage.
        RogueMemories.reg("alexscaves:boundroid", RogueKit.memory("alexscaves/boundroid", "Boundroid")
                .active("Winch Slam", RogueKit.leap(1.3, 0.3, 4.5, 26, particle("big_block_dust", ParticleTypes.CLOUD),
                        SoundEvents.ANVIL_LAND, 6, RogueKit.stun(30)))
                .passive(RogueKit.noFall()).build());
        RogueMemories.reg("alexscaves:quarry_smasher", RogueKit.memory("alexscaves/quarry_smasher", "Quarry Smasher")
                .active("Quarry Smash", RogueKit.leap(1.1, 0.2, 4.0, 30,
                        particle("big_block_dust", ParticleTypes.CLOUD), SoundEvents.ANVIL_LAND, 8, RogueKit.stun(30)))
                .passives(RogueKit.noFall(), RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2))).build());
        // Has no active ability, only passives: Resistance at amplifier 1 plus a particle trail.
        RogueMemories.reg("alexscaves:ferrouslime", RogueKit.memory("alexscaves/ferrouslime", "Ferrouslime")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 1)),
                        RogueKit.trail(particle("ferrouslime", ParticleTypes.ITEM_SLIME), 6)).build());
        // A nova using 0.0 where Teletor uses 4.0; its only hit is Glowing for 240 ticks.
        RogueMemories.reg("alexscaves:notor", RogueKit.memory("alexscaves/notor", "Notor")
                .active("Scan", RogueKit.nova(24, 0.0, ParticleTypes.END_ROD, SoundEvents.BEACON_AMBIENT, 8,
                        RogueKit.apply(MobEffects.GLOWING, 240, 0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0))).build());
        RogueMemories.reg("alexscaves:subterranodon", RogueKit.memory("alexscaves/subterranodon", "Subterranodon")
                .active("Dive", RogueKit.dash(1.8, 10, 18, 0.8, ParticleTypes.CLOUD,
                        SoundEvents.PHANTOM_SWOOP, 4.0))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)), RogueKit.noFall()).build());
        RogueMemories.reg("alexscaves:vallumraptor", RogueKit.memory("alexscaves/vallumraptor", "Vallumraptor")
                .active("Raptor Pounce", RogueKit.leap(0.7, 1.5, 2.5, 22, ParticleTypes.CRIT,
                        SoundEvents.PLAYER_ATTACK_SWEEP, 3, RogueKit.apply(MobEffects.WEAKNESS, 80, 0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1))).build());
        RogueMemories.reg("alexscaves:grottoceratops", RogueKit.memory("alexscaves/grottoceratops", "Grottoceratops")
                .active("Horn Charge", RogueKit.dash(1.8, 12, 30, 2.2, ParticleTypes.POOF,
                        SoundEvents.RAVAGER_STEP, 6.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0))).build());
        // Custom active that runs the stock roar first, then adds a camera shake at the player's
        // position. It returns the roar's own result, so the shake does not change what the
        // ability reports.
        RogueMemories.reg("alexscaves:tremorsaurus", RogueKit.memory("alexscaves/tremorsaurus", "Tremorsaurus")
                .active("Tremor Roar", player -> {
                    double cd = RogueKit.roar(9, 12.0, 60, 1.6, particle("big_block_dust",
                            ParticleTypes.CLOUD), SoundEvents.RAVAGER_ROAR, 12).use(player);
                    HeroFx.shake(player.serverLevel(), player.position(), 24, 0.8f, 20);
                    return cd;
                }).passive(RogueKit.bonus(1.2)).build());
        RogueMemories.reg("alexscaves:relicheirus", RogueKit.memory("alexscaves/relicheirus", "Relicheirus")
                .active("Great Claw", RogueKit.cone(5.5, 60, 26,
                        ParticleTypes.SWEEP_ATTACK, SoundEvents.PLAYER_ATTACK_SWEEP, 4, RogueKit.knock(1.2)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0))).build());
        RogueMemories.reg("alexscaves:luxtructosaurus", RogueKit.memory("alexscaves/luxtructosaurus", "Luxtructosaurus")
                .active("Tephra Volley", player -> {
                    ServerLevel level = player.serverLevel();
                    // Fires three tephra projectiles with yaw offsets of -10, 0 and +10 degrees
                    // around the player's facing. Subtracting 20 from the pitch tilts every shot
                    // 20 degrees upward, since negative pitch looks up in Minecraft.
                    for (int i = 0; i < 3; i++) {
                        TephraEntity tephra = new TephraEntity(level, player);
                        // Each projectile gets a random maximum scale in the range [1.0, 1.6),
                        // from 1.0 plus a nextFloat() in [0, 1) times 0.6.
                        tephra.setMaxScale(1.0f + player.getRandom().nextFloat() * 0.6f);
                        Vec3 dir = Vec3.directionFromRotation(player.getXRot() - 20, player.getYRot() - 10 + i * 10);
                        RogueKit.fire(player, level, tephra, dir, 1.2);
                    }
                    HeroFx.play(player, SoundEvents.BLAZE_SHOOT, 1.5f, 0.5f);
                    // Fixed return value, unlike the wrapped actives that pass on a stock
                    // ability's result.
                    return 8.0;
                })
                .passives(RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0))).build());
        RogueMemories.reg("alexscaves:atlatitan", RogueKit.memory("alexscaves/atlatitan", "Atlatitan")
                .active("Titan Stomp", RogueKit.leap(1.0, 0.3, 7.0, 40,
                        particle("big_block_dust", ParticleTypes.CLOUD), SoundEvents.RAVAGER_STEP, 14,
                        RogueKit.stun(40).and(RogueKit.launch(0.7))))
                .passive(RogueKit.resist(0.7, event -> true)).build());
        // Targets the block point up to 12 blocks ahead, spawns a small nuclear explosion entity
        // there, then irradiates entities around that same point.
        RogueMemories.reg("alexscaves:nucleeper", RogueKit.memory("alexscaves/nucleeper", "Nucleeper")
                .active("Mini Nuke", player -> {
                    ServerLevel level = player.serverLevel();
                    Vec3 loc = aim(player, 12.0);
                    Entity entity = RogueKit.entity("alexscaves:nuclear_explosion").create(player, level);
                    // The instanceof pattern also filters out a null result from create, so if the
                    // entity cannot be made, no explosion is spawned. The nova and the return
                    // value below still run.
                    if (entity instanceof NuclearExplosionEntity explosion) {
                        explosion.setSize(0.6f);
                        // Block griefing from the explosion follows RogueKit.griefing(level); the
                        // flag is inverted because the entity's setter takes "no griefing".
                        explosion.setNoGriefing(!RogueKit.griefing(level));
                        explosion.moveTo(loc.x, loc.y, loc.z);
                        level.addFreshEntity(explosion);
                    }
                    // Uses the aimed point rather than the player's position, so the irradiation
                    // area is centred on the blast.
                    RogueKit.novaAt(player, loc, 6.0, 40, particle("fallout", ParticleTypes.ASH), irradiate(400, 1));
                    return 60.0;
                }).passive(antibodies(IRRADIATED)).build());
        // Radgill has no active: the onHit passive applies 160 ticks of irradiation at amplifier
        // 0, and antibodies keeps the same effect from lingering on the player.
        RogueMemories.reg("alexscaves:radgill", RogueKit.memory("alexscaves/radgill", "Radgill")
                .passives(RogueKit.onHit(irradiate(160, 0)),
                        RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)),
                        antibodies(IRRADIATED)).build());
        // The projectile entity is looked up by id and handed to shoot together with its
        // parameters and a launch sound.
        RogueMemories.reg("alexscaves:brainiac", RogueKit.memory("alexscaves/brainiac", "Brainiac")
                .active("Waste Drum", RogueKit.shoot(RogueKit.entity("alexscaves:thrown_waste_drum"),
                        1.1, 1, 0.0f, 6, SoundEvents.ANVIL_PLACE))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)),
                        antibodies(IRRADIATED)).build());
        // The irradiation and Poison hits are joined with and(), so each entity the cloud reaches
        // gets both effects.
        RogueMemories.reg("alexscaves:gammaroach", RogueKit.memory("alexscaves/gammaroach", "Gammaroach")
                .active("Toxic Cloud", RogueKit.nova(5, 4.0, particle("gammaroach", ParticleTypes.SNEEZE),
                        SoundEvents.SLIME_SQUISH, 8,
                        irradiate(240, 0).and(RogueKit.apply(MobEffects.POISON, 100, 0))))
                .passive(antibodies(IRRADIATED)).build());
        RogueMemories.reg("alexscaves:raycat", RogueKit.memory("alexscaves/raycat", "Raycat")
                .active("Gamma Ray", RogueKit.beam(16, 22, 3, particle("proton", ParticleTypes.HAPPY_VILLAGER),
                        SoundEvents.BEACON_POWER_SELECT, 4, irradiate(200, 0)))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)),
                        antibodies(IRRADIATED)).build());
        // Same wrap-then-shake pattern as Tremor Roar, with a larger shake. The beam's hits
        // irradiate at amplifier 2 and also set targets on fire.
        RogueMemories.reg("alexscaves:tremorzilla", RogueKit.memory("alexscaves/tremorzilla", "Tremorzilla")
                .active("Atomic Breath", player -> {
                    double cd = RogueKit.beam(36, 60, 8, particle("tremorzilla_proton",
                            ParticleTypes.HAPPY_VILLAGER), SoundEvents.WARDEN_SONIC_BOOM, 20,
                            irradiate(400, 2).and(RogueKit.ignite(5.0f))).use(player);
                    HeroFx.shake(player.serverLevel(), player.position(), 32, 1.0f, 30);
                    return cd;
                })
                .passives(RogueKit.resist(0.6, event -> true), antibodies(IRRADIATED)).build());

        // ── The Deep ──
        var abyssal = RogueKit.memory("alexscaves/abyssal", "Abyssal Creature")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.NIGHT_VISION, 0))).build();
        // Each of these four creatures maps to the same abyssal memory object.
        for (String id : List.of("alexscaves:lanternfish", "alexscaves:tripodfish",
                "alexscaves:gossamer_worm", "alexscaves:trilocaris")) {
            RogueMemories.reg(id, abyssal);
        }
        RogueMemories.reg("alexscaves:sea_pig", RogueKit.memory("alexscaves/sea_pig", "Sea Pig")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.REGENERATION, 0))).build());
        RogueMemories.reg("alexscaves:hullbreaker", RogueKit.memory("alexscaves/hullbreaker", "Hullbreaker")
                .active("Hull Breaker", RogueKit.dash(2.2, 12, 44, 2.5, ParticleTypes.BUBBLE_COLUMN_UP,
                        SoundEvents.ELDER_GUARDIAN_AMBIENT, 10.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0),
                        RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0))).build());
        RogueMemories.reg("alexscaves:deep_one", RogueKit.memory("alexscaves/deep_one", "Deep One")
                .active("Deep Strike", RogueKit.dash(1.6, 8, 20, 1.0, ParticleTypes.BUBBLE,
                        SoundEvents.DROWNED_AMBIENT_WATER, 4.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DAMAGE_BOOST, 0))).build());
        RogueMemories.reg("alexscaves:deep_one_knight", RogueKit.memory("alexscaves/deep_one_knight", "Deep One Knight")
                .active("Knight's Cleave", RogueKit.cone(5.0, 60, 26,
                        ParticleTypes.SWEEP_ATTACK, SoundEvents.PLAYER_ATTACK_SWEEP, 4, RogueKit.knock(1.0)))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0)), RogueKit.bonus(1.2)).build());
        // Spawns a row of three waves in front of the player, moving along the horizontal part of
        // the look direction, and then fires a water bolt.
        RogueMemories.reg("alexscaves:deep_one_mage", RogueKit.memory("alexscaves/deep_one_mage", "Deep One Mage")
                .active("Tidal Wave", player -> {
                    ServerLevel level = player.serverLevel();
                    Vec3 look = player.getLookAngle();
                    // Dropping the vertical part and normalising gives a unit horizontal heading.
                    // When looking almost straight up or down the horizontal part is near zero,
                    // normalize returns the zero vector, and the fallback below applies.
                    Vec3 flat = new Vec3(look.x, 0, look.z).normalize();
                    // Falls back to a level heading (pitch 0) built from the yaw alone, so the
                    // waves still move forward when the look vector has no usable horizontal part.
                    if (flat.lengthSqr() < 0.5) flat = Vec3.directionFromRotation(0, player.getYRot());
                    for (int i = -1; i <= 1; i++) {
                        WaveEntity wave = new WaveEntity(level, player);
                        // (-z, 0, x) is the heading rotated 90 degrees in the horizontal plane.
                        // With i from -1 to 1, the waves sit 1.5 blocks to one side, centred, and
                        // 1.5 blocks to the other.
                        Vec3 side = new Vec3(-flat.z, 0, flat.x).scale(i * 1.5);
                        // Each wave starts 1.5 blocks ahead of the player's feet, shifted sideways
                        // by its offset. Its height is then forced to the player's Y in moveTo.
                        Vec3 at = player.position().add(flat.scale(1.5)).add(side);
                        wave.moveTo(at.x, player.getY(), at.z, player.getYRot(), 0);
                        wave.setOwner(player);
                        wave.setLifespan(30);
                        wave.setWaveScale(1.0f);
                        // The three waves move in parallel at 0.6 blocks per tick along the flat
                        // heading, so they advance together as a line.
                        wave.setDeltaMovement(flat.scale(0.6));
                        level.addFreshEntity(wave);
                    }
                    // The stock shoot ability is used here only for its side effect, and its
                    // return value is discarded. The sound argument is null; the splash below is
                    // played instead.
                    RogueKit.shoot(RogueKit.entity("alexscaves:water_bolt"), 1.2, 1, 0, 0, null).use(player);
                    HeroFx.play(player, SoundEvents.GENERIC_SPLASH, 1.5f, 0.8f);
                    return 6.0;
                })
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0))).build());
        // The detonate arguments are passed as given; false is one of them, and this memory's only
        // passive is Water Breathing.
        RogueMemories.reg("alexscaves:mine_guardian", RogueKit.memory("alexscaves/mine_guardian", "Mine Guardian")
                .active("Mine Blast", RogueKit.detonate(4.0f, 36, false, 12.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0))).build());

        // ── The Dark ──
        RogueMemories.reg("alexscaves:gloomoth", RogueKit.memory("alexscaves/gloomoth", "Gloomoth")
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0),
                        RogueKit.fx(MobEffects.SLOW_FALLING, 0)),
                        RogueKit.trail(particle("moth_dust", ParticleTypes.WHITE_ASH), 5)).build());
        // Grants the player Darkness Incarnate for 300 ticks (only if that effect id resolves) and
        // Invisibility for 200 ticks. It then blinds and darkens nearby entities and calls
        // untarget on them.
        RogueMemories.reg("alexscaves:underzealot", RogueKit.memory("alexscaves/underzealot", "Underzealot")
                .active("Darkness Incarnate", player -> {
                    RogueKit.effect("alexscaves:darkness_incarnate")
                            .ifPresent(effect -> player.addEffect(new MobEffectInstance(effect, 300)));
                    player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200));
                    // The nova is centred half a block above the player's feet. Its hit chains
                    // Darkness for 160 ticks, Blindness for 80 ticks and untarget, so every entity
                    // reached gets all three.
                    RogueKit.novaAt(player, player.position().add(0, 0.5, 0), 6.0, 0,
                            particle("underzealot_magic", ParticleTypes.SQUID_INK),
                            RogueKit.apply(MobEffects.DARKNESS, 160, 0)
                                    .and(RogueKit.apply(MobEffects.BLINDNESS, 80, 0)).and(RogueKit.untarget()));
                    HeroFx.play(player, SoundEvents.SCULK_SHRIEKER_SHRIEK, 1.0f, 0.6f);
                    return 25.0;
                })
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0))).build());
        // A cone whose hit chains Blindness, Darkness and a 40-tick stun, so each target caught
        // gets every effect.
        RogueMemories.reg("alexscaves:watcher", RogueKit.memory("alexscaves/watcher", "Watcher")
                .active("Watcher's Gaze", RogueKit.cone(20, 15, 10,
                        particle("watcher_appearance", ParticleTypes.SCULK_SOUL),
                        SoundEvents.WARDEN_AGITATED, 10,
                        RogueKit.apply(MobEffects.BLINDNESS, 120, 0)
                                .and(RogueKit.apply(MobEffects.DARKNESS, 160, 0)).and(RogueKit.stun(40))))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0))).build());
        RogueMemories.reg("alexscaves:corrodent", RogueKit.memory("alexscaves/corrodent", "Corrodent")
                .active("Burrow Strike", RogueKit.dash(1.7, 10, 22, 1.0, ParticleTypes.POOF,
                        SoundEvents.ROOTED_DIRT_BREAK, 4.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2))).build());
        RogueMemories.reg("alexscaves:vesper", RogueKit.memory("alexscaves/vesper", "Vesper")
                .active("Echolocation", RogueKit.nova(28, 0.0, ParticleTypes.SCULK_CHARGE_POP,
                        SoundEvents.SCULK_CLICKING, 8, RogueKit.apply(MobEffects.GLOWING, 240, 0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0),
                        RogueKit.fx(MobEffects.SLOW_FALLING, 0))).build());
        // Same wrap-then-shake pattern as Tremor Roar, around a cone that knocks targets back and
        // stuns them.
        RogueMemories.reg("alexscaves:forsaken", RogueKit.memory("alexscaves/forsaken", "Forsaken")
                .active("Sonic Roar", player -> {
                    double cd = RogueKit.cone(18, 30, 40, particle("forsaken_sonar",
                            ParticleTypes.SONIC_BOOM), SoundEvents.WARDEN_SONIC_BOOM, 12,
                            RogueKit.knock(2.2).and(RogueKit.stun(30))).use(player);
                    HeroFx.shake(player.serverLevel(), player.position(), 20, 0.7f, 15);
                    return cd;
                })
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)),
                        RogueKit.resist(0.8, event -> true)).build());

        // ── Sweets ──
        RogueMemories.reg("alexscaves:sweetish_fish", RogueKit.memory("alexscaves/sweetish_fish", "Sweetish Fish")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx("alexscaves:sugar_rush", 0))).build());
        RogueMemories.reg("alexscaves:caniac", RogueKit.memory("alexscaves/caniac", "Caniac")
                .active("Frenzy", RogueKit.dash(1.8, 10, 20, 1.0, ParticleTypes.CRIT,
                        SoundEvents.PLAYER_ATTACK_SWEEP, 3.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1))).build());
        // Uses the factory form of shoot: the lambda creates each projectile itself, and the other
        // arguments control the firing.
        RogueMemories.reg("alexscaves:gumbeeper", RogueKit.memory("alexscaves/gumbeeper", "Gumbeeper")
                .active("Gumball Barrage", RogueKit.shoot((player, level) -> {
                    Entity entity = RogueKit.entity("alexscaves:gumball").create(player, level);
                    // About one gumball in four is made explosive, since nextInt(4) returns 0 to 3
                    // and only 0 matches. Anything that is not a GumballEntity, including null, is
                    // returned unchanged.
                    if (entity instanceof GumballEntity gumball) gumball.setExplosive(player.getRandom().nextInt(4) == 0);
                    return entity;
                }, 1.5, 5, 12.0f, 3, SoundEvents.CHICKEN_EGG)).build());
        RogueMemories.reg("alexscaves:candicorn", RogueKit.memory("alexscaves/candicorn", "Candicorn")
                .active("Candy Charge", RogueKit.dash(1.9, 12, 28, 2.0,
                        particle("candicorn_charge", ParticleTypes.HEART), SoundEvents.HORSE_ANGRY, 5.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1),
                        RogueKit.fx(MobEffects.JUMP, 1))).build());
        RogueMemories.reg("alexscaves:gum_worm", RogueKit.memory("alexscaves/gum_worm", "Gum Worm")
                .active("Gum Burrow", RogueKit.leap(1.6, 0.8, 5, 32, ParticleTypes.POOF,
                        SoundEvents.ROOTED_DIRT_BREAK, 9, RogueKit.launch(0.8)))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.DIG_SPEED, 2)), RogueKit.noFall()).build());
        // The nova applies Slowness at amplifier 3 (level IV) for 160 ticks to whatever it
        // reaches.
        RogueMemories.reg("alexscaves:caramel_cube", RogueKit.memory("alexscaves/caramel_cube", "Caramel Cube")
                .active("Sticky Caramel", RogueKit.nova(5, 6.0, particle("caramel_drop",
                        ParticleTypes.DRIPPING_HONEY), SoundEvents.HONEY_BLOCK_SLIDE, 8,
                        RogueKit.apply(MobEffects.MOVEMENT_SLOWDOWN, 160, 3)))
                .passives(RogueKit.noFall(), RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1))).build());
        RogueMemories.reg("alexscaves:gummy_bear", RogueKit.memory("alexscaves/gummy_bear", "Gummy Bear")
                .active("Bear Hug", RogueKit.cone(4, 50, 20, ParticleTypes.HEART,
                        SoundEvents.POLAR_BEAR_WARNING, 4, RogueKit.stun(30)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0),
                        RogueKit.fx(MobEffects.REGENERATION, 0))).build());
        // Places a sugar staff hex at the block point up to 20 blocks ahead and draws a particle
        // line to that point from just below the player's eyes.
        RogueMemories.reg("alexscaves:licowitch", RogueKit.memory("alexscaves/licowitch", "Licowitch")
                .active("Sugar Hex", player -> {
                    ServerLevel level = player.serverLevel();
                    Vec3 loc = aim(player, 20.0);
                    Entity entity = RogueKit.entity("alexscaves:sugar_staff_hex").create(player, level);
                    // As with the nuke, a result that is null or of another type is not spawned.
                    // The particle line, the sound and the return value still run regardless.
                    if (entity instanceof SugarStaffHexEntity hex) {
                        hex.moveTo(loc.x, loc.y, loc.z);
                        hex.setOwner(player);
                        hex.setHexScale(1.5f);
                        // Lifespan, scale and owner are all set before addFreshEntity, so the hex
                        // enters the world already configured.
                        hex.setLifespan(100);
                        level.addFreshEntity(hex);
                    }
                    // The line starts 0.2 blocks below eye level and runs to the aimed point; 0.6
                    // is passed as the last argument to particleLine.
                    HeroAbilities.particleLine(level, player.getEyePosition().subtract(0, 0.2, 0), loc,
                            particle("purple_witch_magic", ParticleTypes.WITCH), 0.6);
                    HeroFx.play(player, SoundEvents.EVOKER_CAST_SPELL, 1.2f, 1.3f);
                    return 10.0;
                })
                .passive(RogueKit.effects(RogueKit.fx("alexscaves:sugar_rush", 0))).build());
        // ARMOR_EQUIP_LEATHER is a Holder rather than a plain SoundEvent, unlike the other sound
        // constants used here, so it is unwrapped with value() before being passed in.
        RogueMemories.reg("alexscaves:gingerbread_man", RogueKit.memory("alexscaves/gingerbread_man", "Gingerbread Man")
                .active("Run, Run!", RogueKit.dash(2.0, 10, 10, 0.6, ParticleTypes.CRIT,
                        SoundEvents.ARMOR_EQUIP_LEATHER.value(), 3.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 2))).build());
    }
}
