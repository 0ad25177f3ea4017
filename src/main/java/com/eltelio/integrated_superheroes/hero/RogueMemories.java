/*
 * Builds and registers the memories a rogue can absorb, each made with RogueKit's builder:
 * memory(id, name), an optional active, passives, then build(). registerAll is the single entry
 * point and is guarded by a flag. It first builds three hero-origin memories, keeps them in static
 * fields and hands them to RogueAbsorption.remember, then registers vanilla mobs, Marvel mobs and,
 * gated by ModCompat flags, the compat packs. Registration through reg keeps the first memory for
 * an id, so the order of these calls decides which memory wins for a repeated id. vigor() and
 * legacy() read the static fields, so they return null until registerAll has run.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.api.RogueAbsorption;
import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.RogueAlexsCavesMemories;
import com.eltelio.integrated_superheroes.compat.RogueAntarchyMemories;
import com.eltelio.integrated_superheroes.compat.RogueIceAndFireMemories;
import com.eltelio.integrated_superheroes.compat.RogueMutantMonstersMemories;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.projectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;

/**
 * The "memories" a rogue can absorb from its victims, written in the
 * {@link RogueKit} combinator DSL so each entity's signature is only a few lines
 * of meaning: an identity, a cooldown ability built from a primitive, and a few
 * passives.
 */
public final class RogueMemories {
    /**
     * Raised at the start of registerAll, so any later call returns without building or
     * registering anything a second time.
     */
    private static boolean registered;

    // Memories built once and shared through vigor() and legacy().
    private static RogueMemory vigor;
    /**
     * Null until registerAll runs; legacy() returns this same instance for the "weapon_x_logan"
     * power.
     */
    private static RogueMemory healingFactor;
    /**
     * Null until registerAll runs; legacy() returns this same instance for the
     * "spider_powers_peter_parker" power.
     */
    private static RogueMemory spiderPowers;

    /**
     * Every member is static, so the constructor is private and no instance is ever made.
     */
    private RogueMemories() {
    }

    /**
     * Registers a memory for the given entity id unless one is already registered.
     */
    public static void reg(String entityId, RogueMemory memory) {
        // ResourceLocation.parse reads the id as namespace:path, so "minecraft:skeleton" and
        // "marvel:hydra_agent" land in their own namespaces, and a string without a colon falls
        // back to the minecraft namespace. Because the call is registerIfAbsent, the first memory
        // registered for an id wins and later calls for that id change nothing.
        RogueAbsorption.registerIfAbsent(ResourceLocation.parse(entityId), memory);
    }

    /**
     * Builds and registers everything in a fixed order: hero-origin memories, vanilla(), marvel(),
     * then the compat packs. The order matters for any id registered by more than one group,
     * because reg keeps the first.
     */
    public static void registerAll() {
        if (registered) {
            return;
        }
        // The flag is set before any building starts, not after, so a re-entrant call made from
        // inside a builder or a compat pack also stops at the check above.
        registered = true;

        // ---------------- Hero-origin memories ----------------
        vigor = RogueKit.memory("vigor", "Life Force")
                .active("Stolen Vigor", RogueKit.buff(30.0, SoundEvents.TOTEM_USE,
                        new MobEffectInstance(MobEffects.ABSORPTION, 600, 1),
                        new MobEffectInstance(MobEffects.REGENERATION, 100, 1)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build();
        // remember takes no entity id, so the hero-origin memories are not tied to an absorbable
        // mob; they are reached through the static fields behind vigor() and legacy().
        RogueAbsorption.remember(vigor);

        // Built and remembered the same way as vigor, and kept in a field so that legacy() returns
        // this exact instance.
        healingFactor = RogueKit.memory("healing_factor", "Wolverine")
                .active("Berserker Rage", RogueKit.buff(25.0, SoundEvents.RAVAGER_ROAR,
                        new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 1),
                        new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.REGENERATION, 1)))
                .build();
        RogueAbsorption.remember(healingFactor);

        // Unlike the mob spider below, this version passes climb, Jump Boost II and fall immunity
        // together, with different web arguments (24.0, 160, 3.0).
        spiderPowers = RogueKit.memory("spider_powers", "Spider-Man")
                .active("Web Shot", RogueKit.web(24.0, 160, 3.0))
                .passives(RogueKit.climb(),
                        RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1)),
                        RogueKit.noFall())
                .build();
        RogueAbsorption.remember(spiderPowers);

        // ---------------- Vanilla monsters & mobs ----------------
        vanilla();

        // ---------------- Marvel mobs (implemented in vanilla terms) ----------------
        marvel();

        // ---------------- Compat packs, each only when its mod is present ----------------
        if (ModCompat.ANTARCHY) {
            // Each pack is called only when its ModCompat flag is true, so with that mod absent
            // its ids get no memory from here. The packs run after vanilla() and marvel(), so they
            // cannot replace a memory those already registered for the same id.
            RogueAntarchyMemories.register();
        }
        if (ModCompat.ALEXS_CAVES) {
            RogueAlexsCavesMemories.register();
        }
        if (ModCompat.MUTANT_MONSTERS) {
            RogueMutantMonstersMemories.register();
        }
        if (ModCompat.ICE_AND_FIRE) {
            RogueIceAndFireMemories.register();
        }
        if (ModCompat.VILTRUMITE) {
            // Viltrumite is entered through registerRogue rather than register; legacy() also asks
            // ViltrumiteCompat directly, through memory(), for the Omni-Man power.
            ViltrumiteCompat.registerRogue();
        }
    }

    // --------------------------------------------------------------- public API

    public static RogueMemory vigor() {
        // Returns the shared vigor memory, or null if registerAll has not run yet.
        return vigor;
    }

    /**
     * The prebuilt legacy memory owned by the given power, or {@code null} for a power with
     * no inherent rogue memory.
     */
    public static RogueMemory legacy(String primary) {
        // The constant sits on the left of equals, so a null primary matches nothing and falls
        // through to return null.
        if ("weapon_x_logan".equals(primary)) {
            return healingFactor;
        }
        if ("spider_powers_peter_parker".equals(primary)) {
            return spiderPowers;
        }
        // This memory is not a field of this class; ViltrumiteCompat.memory() is asked for it on
        // each call.
        if ("viltrumite_blood_omni_man".equals(primary)) {
            return ViltrumiteCompat.memory();
        }
        // Any other power, including an empty string, has no legacy memory.
        return null;
    }

    // --------------------------------------------------------------- helpers

    private static Arrow arrow(ServerPlayer player, MobEffectInstance effect) {
        // Shared by every arrow volley below. The arrow is owned by the player, so hits are
        // credited to them. It is built from a plain arrow stack, and the last argument, the
        // firing weapon, is left null.
        Arrow arrow = new Arrow(player.serverLevel(), player, new ItemStack(Items.ARROW), null);
        // DISALLOWED means the arrow can never be collected after it lands, so volleys do not hand
        // out free arrows.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Base damage goes through RogueKit.dmg, as every other damage figure in this class does,
        // instead of being set raw.
        arrow.setBaseDamage(RogueKit.dmg(3.0));
        // A null effect gives a plain arrow. The Stray and Bogged volleys pass slowness or poison,
        // which a vanilla arrow applies to what it hits.
        if (effect != null) {
            arrow.addEffect(effect);
        }
        return arrow;
    }

    /**
     * The nearest affected target inside a forward cone, or {@code null} if there is none.
     */
    private static LivingEntity nearestInSight(ServerPlayer player, double range) {
        // Candidates come from HeroAbilities.cone over the given range, with 30.0 as its third
        // argument, and are narrowed by RogueKit.affects. The one with the smallest squared
        // distance wins; squaring keeps the same order as true distance without a square root. For
        // example, targets at 3 and 5 blocks compare as 9 and 25, so the 3-block one is returned.
        // An empty set gives null.
        return HeroAbilities.cone(player, range, 30.0).stream()
                .filter(target -> RogueKit.affects(player, target))
                .min(Comparator.comparingDouble(target -> target.distanceToSqr(player)))
                .orElse(null);
    }

    // =====================================================================
    // Vanilla
    // =====================================================================

    private static void vanilla() {
        // --- The Creeper, and what it becomes charged. ---
        RogueMemory detonate = RogueKit.memory("creeper", "Creeper")
                .active("Detonate", RogueKit.detonate(3.0F, 30.0, false, 12.0))
                .build();
        // Both creeper memories are built before registration because the selector below must be
        // able to return either one.
        RogueMemory charged = RogueKit.memory("charged_creeper", "Charged Creeper")
                .active("Supercharged Detonation", RogueKit.detonate(6.0F, 55.0, false, 18.0))
                .passive(RogueKit.trail(ParticleTypes.ELECTRIC_SPARK, 4))
                .build();
        // Instead of one fixed memory, a selector picks per absorbed entity. A Creeper whose
        // isPowered() is true yields charged; anything else, including an entity that is not a
        // Creeper, yields detonate. Both candidates are also passed after the selector. Being
        // registerIfAbsent, this does nothing if the creeper id already has a memory.
        RogueAbsorption.registerIfAbsent(ResourceLocation.withDefaultNamespace("creeper"),
                entity -> entity instanceof Creeper creeper && creeper.isPowered() ? charged : detonate,
                detonate, charged);

        // --- Undead archers ---
        reg("minecraft:skeleton", RogueKit.memory("skeleton", "Skeleton")
                .active("Bone Volley", RogueKit.shoot(
                        (player, level) -> arrow(player, null), 2.6, 3, 8.0F, 3.0,
                        SoundEvents.SKELETON_SHOOT))
                .build());
        // Same volley arguments as the skeleton, but each arrow carries Slowness II for 200 ticks
        // (ten seconds); amplifier 1 means level II.
        reg("minecraft:stray", RogueKit.memory("stray", "Stray")
                .active("Frost Volley", RogueKit.shoot(
                        (player, level) -> arrow(player,
                                new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1)),
                        2.6, 3, 8.0F, 3.0, SoundEvents.STRAY_AMBIENT))
                .passive(RogueKit.immune(DamageTypeTags.IS_FREEZING))
                .build());
        reg("minecraft:bogged", RogueKit.memory("bogged", "Bogged")
                .active("Toxic Volley", RogueKit.shoot(
                        (player, level) -> arrow(player,
                                new MobEffectInstance(MobEffects.POISON, 100, 0)),
                        2.4, 3, 8.0F, 3.0, SoundEvents.BOGGED_AMBIENT))
                .build());

        // --- Undead and ambush predators ---
        reg("minecraft:wither_skeleton", RogueKit.memory("wither_skeleton", "Wither Skeleton")
                .passives(
                        RogueKit.onHit(RogueKit.apply(MobEffects.WITHER, 100, 0)),
                        RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0)))
                .build());
        // Kept in a local only for the registration below. The cave spider builds its own memory
        // with the same web shot plus a poisoning hit instead of reusing this instance.
        RogueMemory spider = RogueKit.memory("spider", "Spider")
                .active("Web Shot", RogueKit.web(20.0, 140, 4.0))
                .passive(RogueKit.climb())
                .build();
        reg("minecraft:spider", spider);
        reg("minecraft:cave_spider", RogueKit.memory("cave_spider", "Cave Spider")
                .active("Web Shot", RogueKit.web(20.0, 140, 4.0))
                .passives(RogueKit.climb(), RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 80, 0)))
                .build());

        // --- Endermen ---
        reg("minecraft:enderman", RogueKit.memory("enderman", "Enderman")
                .active("Blink", RogueKit.blink(24.0, 3.0))
                .passive(RogueKit.waterHurts(1.0))
                .build());
        // Uses the same blink primitive as the enderman with smaller arguments (8.0 and 1.5
        // against 24.0 and 3.0), and has no water passive.
        reg("minecraft:endermite", RogueKit.memory("endermite", "Endermite")
                .active("Short Blink", RogueKit.blink(8.0, 1.5))
                .build());

        // --- Fire & magma ---
        reg("minecraft:blaze", RogueKit.memory("blaze", "Blaze")
                .active("Blaze Volley", RogueKit.shoot(
                        (player, level) -> new SmallFireball(level, player, Vec3.ZERO),
                        1.4, 3, 6.0F, 2.0, SoundEvents.BLAZE_SHOOT))
                .passives(
                        RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0)),
                        RogueKit.trail(ParticleTypes.SMOKE, 6))
                .build());
        // The int given to LargeFireball is its explosion power, here 1. Vec3.ZERO is its starting
        // movement, as for the other fireballs built here.
        reg("minecraft:ghast", RogueKit.memory("ghast", "Ghast")
                .active("Ghast Fireball", RogueKit.shoot(
                        (player, level) -> new LargeFireball(level, player, Vec3.ZERO, 1),
                        1.2, 1, 0.0F, 4.0, SoundEvents.GHAST_SHOOT))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());

        // --- Slimes ---
        reg("minecraft:slime", RogueKit.memory("slime", "Slime")
                .active("Bounce Slam", RogueKit.leap(
                        1.3, 0.6, 4.0, 18.0, ParticleTypes.ITEM_SLIME, SoundEvents.SLIME_JUMP,
                        6.0, RogueKit.knock(1.2)))
                .passives(RogueKit.noFall(), RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1)))
                .build());
        // The leap differs from the slime's in its 22.0 argument, its lava particles and
        // RogueKit.ignite(4.0F) in place of knock(1.2). Fire immunity and Fire Resistance are
        // added to the slime's passives.
        reg("minecraft:magma_cube", RogueKit.memory("magma_cube", "Magma Cube")
                .active("Molten Slam", RogueKit.leap(
                        1.3, 0.6, 4.0, 22.0, ParticleTypes.LAVA, SoundEvents.MAGMA_CUBE_JUMP,
                        6.0, RogueKit.ignite(4.0F)))
                .passives(RogueKit.noFall(), RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1),
                                RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0)))
                .build());

        // --- Witches & illagers ---
        reg("minecraft:witch", RogueKit.memory("witch", "Witch")
                .active("Hex Brew", player -> {
                    // Owned by the player, so splash effects and kills are attributed to them.
                    ThrownPotion potion = new ThrownPotion(player.serverLevel(), player);
                    // Four splash candidates. nextInt(size) picks an index from 0 to 3 with equal
                    // chance, so each hex comes up a quarter of the time.
                    List<Holder<Potion>> hexes = List.of(Potions.HARMING, Potions.POISON,
                            Potions.SLOWNESS, Potions.WEAKNESS);
                    // The chosen potion is wrapped in a splash potion stack before the throw.
                    potion.setItem(PotionContents.createItemStack(Items.SPLASH_POTION,
                            hexes.get(player.getRandom().nextInt(hexes.size()))));
                    // In Minecraft a smaller x-rotation looks higher, so subtracting 10 from the
                    // pitch sends the bottle out on an arc above the crosshair at speed 0.9.
                    RogueKit.fire(player, player.serverLevel(), potion,
                            Vec3.directionFromRotation(player.getXRot() - 10.0F, player.getYRot()), 0.9);
                    HeroFx.play(player, SoundEvents.WITCH_THROW, 1.0F, 1.0F);
                    // Every inline active in this class returns a number on each path; the witch
                    // returns 3.0 after every throw.
                    return 3.0;
                })
                .passive(RogueKit.resist(0.5, event -> event.getSource().is(DamageTypes.MAGIC)
                        || event.getSource().is(DamageTypes.INDIRECT_MAGIC)))
                .build());
        reg("minecraft:evoker", RogueKit.memory("evoker", "Evoker")
                .active("Fang Line", player -> {
                    Vec3 forward = player.getLookAngle();
                    // Dropping the y part and renormalising keeps the line flat whatever the
                    // pitch. Looking 45 degrees down would otherwise shrink each step by about
                    // 0.7; here each fang is still a full 1.25-block step apart.
                    Vec3 flat = new Vec3(forward.x, 0.0, forward.z).normalize();
                    // atan2 gives the facing in radians, the unit EvokerFangs takes for its
                    // rotation.
                    float yaw = (float) Math.atan2(flat.z, flat.x);
                    // Fourteen fangs at 1.25-block steps: the first lands 1.25 blocks ahead and
                    // the last 17.5 blocks ahead.
                    for (int i = 1; i <= 14; i++) {
                        Vec3 at = player.position().add(flat.scale(i * 1.25));
                        // The loop index also serves as each fang's warmup delay in ticks, so
                        // nearer fangs bite first and the line ripples outward. The y is the floor
                        // of the player's feet, so every fang sits at the same block height, and
                        // the player is the owner, for damage credit.
                        player.serverLevel().addFreshEntity(
                                new EvokerFangs(player.serverLevel(), at.x, Math.floor(player.getY()), at.z,
                                        yaw, i, player));
                    }
                    HeroFx.play(player, SoundEvents.EVOKER_CAST_SPELL, 1.0F, 1.0F);
                    // Returns 6.0 however many fangs connect.
                    return 6.0;
                })
                .build());
        reg("minecraft:vindicator", RogueKit.memory("vindicator", "Vindicator")
                .active("Johnny!", RogueKit.dash(1.6, 8, 24.0, 1.2,
                        ParticleTypes.CRIT, SoundEvents.VINDICATOR_CELEBRATE, 5.0))
                .passive(RogueKit.bonus(1.25))
                .build());
        reg("minecraft:pillager", RogueKit.memory("pillager", "Pillager")
                .active("Crossbow Volley", RogueKit.shoot(
                        (player, level) -> arrow(player, null), 3.0, 5, 12.0F, 4.0, SoundEvents.CROSSBOW_SHOOT))
                .build());
        reg("minecraft:illusioner", RogueKit.memory("illusioner", "Illusioner")
                .active("Mirror Blink", player -> {
                    // The blinding cone runs first and its own return value is discarded. It
                    // applies Blindness for 100 ticks, chained with RogueKit.untarget through and.
                    RogueKit.cone(10.0, 60.0, 0.0, ParticleTypes.EFFECT, null, 0.0,
                            RogueKit.apply(MobEffects.BLINDNESS, 100, 0)
                                    .and(RogueKit.untarget())).use(player);
                    // Invisibility for 100 ticks (five seconds) is given before the blink, so it
                    // is already active when the player moves.
                    player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100, 0));
                    // Mirror Blink returns whatever this blink returns, not a fixed number as the
                    // other inline actives do.
                    return RogueKit.blink(16.0, 8.0).use(player);
                })
                .build());
        reg("minecraft:ravager", RogueKit.memory("ravager", "Ravager")
                .active("Roar", RogueKit.roar(6.0, 20.0, 40, 2.0,
                        ParticleTypes.POOF, SoundEvents.RAVAGER_ROAR, 10.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());

        // --- Vex & shulker ---
        reg("minecraft:vex", RogueKit.memory("vex", "Vex")
                .active("Vex Charge", RogueKit.dash(1.8, 6, 16.0, 0.5,
                        ParticleTypes.ENCHANTED_HIT, SoundEvents.VEX_CHARGE, 3.0))
                .passive(RogueKit.noFall())
                .build());
        reg("minecraft:shulker", RogueKit.memory("shulker", "Shulker")
                .active("Levitation Bullet", player -> {
                    // Searches 32 blocks ahead. The shulker bullet needs an entity to chase, so
                    // without one nothing is fired.
                    LivingEntity target = nearestInSight(player, 32.0);
                    if (target == null) {
                        // No bullet and no sound; 0.5 is returned in place of the 4.0 a real shot
                        // returns.
                        return 0.5;
                    }
                    // The bullet is built with the chosen target to chase and Direction.Axis.Y as
                    // its starting axis.
                    ShulkerBullet bullet = new ShulkerBullet(player.serverLevel(), player, target, Direction.Axis.Y);
                    Vec3 eye = player.getEyePosition();
                    // Moved to the player's eye position after construction, so the shot leaves
                    // from the head.
                    bullet.moveTo(eye.x, eye.y, eye.z);
                    player.serverLevel().addFreshEntity(bullet);
                    HeroFx.play(player, SoundEvents.SHULKER_SHOOT, 1.0F, 1.0F);
                    return 4.0;
                })
                .passive(RogueKit.resist(0.8, event -> true))
                .build());

        // --- Guardians ---
        reg("minecraft:guardian", RogueKit.memory("guardian", "Guardian")
                .active("Guardian Laser", RogueKit.beam(16.0, 20.0, 1,
                        ParticleTypes.BUBBLE, SoundEvents.GUARDIAN_ATTACK, 4.0, null))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        // Beam hits add Mining Fatigue III for 600 ticks (amplifier 2 means level III). The aura
        // passive applies Mining Fatigue II for 80 ticks, and Dolphin's Grace joins water
        // breathing.
        reg("minecraft:elder_guardian", RogueKit.memory("elder_guardian", "Elder Guardian")
                .active("Elder Laser", RogueKit.beam(20.0, 30.0, 1,
                        ParticleTypes.BUBBLE_POP, SoundEvents.ELDER_GUARDIAN_CURSE, 5.0,
                        RogueKit.apply(MobEffects.DIG_SLOWDOWN, 600, 2)))
                .passives(
                        RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                                RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0)),
                        RogueKit.aura(8.0, 40, RogueKit.apply(MobEffects.DIG_SLOWDOWN, 80, 1), null))
                .build());

        // --- Warden ---
        reg("minecraft:warden", RogueKit.memory("warden", "Warden")
                .active("Sonic Boom", player -> {
                    // Written inline rather than with RogueKit.beam. HeroAbilities.beam casts 20
                    // blocks along the look vector and returns the entities it passes, plus its
                    // start and end points.
                    HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 20.0, 8);
                    for (LivingEntity target : beam.targets()) {
                        // RogueKit.affects is checked for each entity, so only the ones it accepts
                        // are damaged and pushed.
                        if (RogueKit.affects(player, target)) {
                            // The hit runs inside runAsAbilityDamage and uses the vanilla sonic
                            // boom damage source credited to the player, with 40.0 scaled through
                            // RogueKit.dmg.
                            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().sonicBoom(player),
                                    RogueKit.dmg(40.0)));
                            // The push points from the player to the target. For a target 3 blocks
                            // due east, the normalised vector is (1, 0, 0), giving 2.0 east and a
                            // fixed 0.5 up. The vertical part of the direction is ignored because
                            // y is always 0.5.
                            Vec3 push = target.position().subtract(player.position()).normalize();
                            target.push(push.x * 2.0, 0.5, push.z * 2.0);
                            // Setting hurtMarked makes the server send the new velocity to the
                            // client, so players visibly feel the knockback.
                            target.hurtMarked = true;
                        }
                    }
                    // The particle line is drawn from the beam's start to its end whether or not
                    // anything was hit.
                    HeroAbilities.particleLine(player.serverLevel(), beam.start(), beam.end(),
                            ParticleTypes.SONIC_BOOM, 1.2);
                    HeroFx.play(player, SoundEvents.WARDEN_SONIC_BOOM, 3.0F, 1.0F);
                    // Returns 10.0 even when the beam hits nobody.
                    return 10.0;
                })
                .passive(new RogueMemory.Passive() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Clears Darkness each time the passive ticks, so the effect the Warden
                        // itself applies cannot stay on the player.
                        player.removeEffect(MobEffects.DARKNESS);
                    }
                })
                .build());

        // --- Breeze & golems ---
        reg("minecraft:breeze", RogueKit.memory("breeze", "Breeze")
                .active("Wind Charge", RogueKit.shoot(
                        (player, level) -> new WindCharge(player, level, player.getX(), player.getEyeY(),
                                player.getZ()),
                        1.5, 1, 0.0F, 1.0, SoundEvents.BREEZE_SHOOT))
                .passive(RogueKit.noFall())
                .build());
        reg("minecraft:iron_golem", RogueKit.memory("iron_golem", "Iron Golem")
                .active("Golem Toss", RogueKit.toss(5.0, 1.2, 26.0, 4.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0)))
                .build());
        reg("minecraft:snow_golem", RogueKit.memory("snow_golem", "Snow Golem")
                .active("Snowball Barrage", RogueKit.shoot(
                        (player, level) -> new Snowball(level, player),
                        1.8, 6, 10.0F, 1.5, SoundEvents.SNOW_GOLEM_SHOOT))
                .passive(RogueKit.immune(DamageTypeTags.IS_FREEZING))
                .build());

        // --- Humanoid units ---
        reg("minecraft:drowned", RogueKit.memory("drowned", "Drowned")
                .active("Trident Throw", player -> {
                    // A fresh trident stack is used, so no item from the player's inventory is
                    // thrown or consumed.
                    ThrownTrident trident = new ThrownTrident(player.serverLevel(), player,
                            new ItemStack(Items.TRIDENT));
                    // Pickup is disallowed, as for the helper's arrows, so the trident cannot be
                    // collected where it lands.
                    trident.pickup = AbstractArrow.Pickup.DISALLOWED;
                    trident.setBaseDamage(RogueKit.dmg(8.0));
                    // Fired straight along the look vector at 2.5, with no pitch offset, unlike
                    // the witch's lobbed bottle.
                    RogueKit.fire(player, player.serverLevel(), trident, player.getLookAngle(), 2.5);
                    HeroFx.play(player, SoundEvents.DROWNED_SHOOT, 1.0F, 1.0F);
                    return 3.0;
                })
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        reg("minecraft:zombie", RogueKit.memory("zombie", "Zombie")
                .passives(
                        RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)),
                        RogueKit.onHit(RogueKit.apply(MobEffects.HUNGER, 100, 0)))
                .build());
        // Immunity names IN_FIRE and ON_FIRE one by one instead of using the IS_FIRE tag used
        // elsewhere, so other members of that tag, such as lava, still hurt.
        reg("minecraft:husk", RogueKit.memory("husk", "Husk")
                .passives(
                        RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)),
                        RogueKit.onHit(RogueKit.apply(MobEffects.HUNGER, 200, 1)),
                        RogueKit.immune(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE))
                .build());
        reg("minecraft:zombified_piglin", RogueKit.memory("zombified_piglin", "Zombified Piglin")
                .passives(
                        RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0),
                                RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());
        reg("minecraft:piglin_brute", RogueKit.memory("piglin_brute", "Piglin Brute")
                .active("Brute Charge", RogueKit.dash(1.5, 8, 26.0, 1.5,
                        ParticleTypes.CRIT, SoundEvents.PIGLIN_BRUTE_ANGRY, 5.0))
                .passive(RogueKit.bonus(1.35))
                .build());
        reg("minecraft:piglin", RogueKit.memory("piglin", "Piglin")
                .active("Crossbow Shot", RogueKit.shoot(
                        (player, level) -> arrow(player, null), 3.0, 1, 0.0F, 1.0, SoundEvents.CROSSBOW_SHOOT))
                .build());

        // --- Brutish beasts ---
        RogueMemory boar = RogueKit.memory("hoglin", "Hoglin")
                .active("Tusk Toss", RogueKit.toss(4.0, 1.0, 22.0, 3.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build();
        // Hoglin and zoglin map to the very same memory object, whose id stays "hoglin" for both.
        reg("minecraft:hoglin", boar);
        reg("minecraft:zoglin", boar);
        reg("minecraft:goat", RogueKit.memory("goat", "Goat")
                .active("Ram", RogueKit.dash(1.7, 8, 14.0, 2.5,
                        ParticleTypes.POOF, SoundEvents.GOAT_RAM_IMPACT, 4.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 1)))
                .build());
        reg("minecraft:polar_bear", RogueKit.memory("polar_bear", "Polar Bear")
                .active("Maul", RogueKit.cone(4.0, 50.0, 22.0, ParticleTypes.SWEEP_ATTACK,
                        SoundEvents.POLAR_BEAR_WARNING, 4.0, RogueKit.knock(1.0)))
                .passives(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)),
                        RogueKit.immune(DamageTypeTags.IS_FREEZING))
                .build());

        // --- Canines & felines ---
        RogueMemory wolf = RogueKit.memory("wolf", "Wolf")
                .passives(
                        RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1)),
                        RogueKit.bonus(1.15))
                .build();
        reg("minecraft:wolf", wolf);
        reg("minecraft:fox", RogueKit.memory("fox", "Fox")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.MOVEMENT_SPEED, 0),
                        RogueKit.fx(MobEffects.NIGHT_VISION, 0),
                        RogueKit.fx(MobEffects.JUMP, 1)))
                .build());
        RogueMemory cat = RogueKit.memory("cat", "Cat")
                .passives(
                        RogueKit.noFall(),
                        RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 0),
                                RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build();
        // Cat and ocelot share one instance, named Cat for both.
        reg("minecraft:cat", cat);
        reg("minecraft:ocelot", cat);

        // --- Stingers, spines & inklings ---
        reg("minecraft:bee", RogueKit.memory("bee", "Bee")
                .passives(
                        RogueKit.onHit(RogueKit.apply(MobEffects.POISON, 100, 0)),
                        RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build());
        // Uses retaliate, where the bee and the zombie use onHit, together with Poison II for 100
        // ticks.
        reg("minecraft:pufferfish", RogueKit.memory("pufferfish", "Pufferfish")
                .passives(
                        RogueKit.retaliate(RogueKit.apply(MobEffects.POISON, 100, 1)),
                        RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        RogueMemory squid = RogueKit.memory("squid", "Squid")
                .active("Ink Cloud", RogueKit.nova(6.0, 0.0, ParticleTypes.SQUID_INK,
                        SoundEvents.SQUID_SQUIRT, 8.0,
                        RogueKit.apply(MobEffects.BLINDNESS, 120, 0)
                                .and(RogueKit.untarget())))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build();
        // Only the squid id uses this instance. The glow squid builds its own memory with Glowing
        // for 300 ticks instead of Blindness.
        reg("minecraft:squid", squid);
        reg("minecraft:glow_squid", RogueKit.memory("glow_squid", "Glow Squid")
                .active("Glow Ink", RogueKit.nova(8.0, 0.0, ParticleTypes.GLOW_SQUID_INK,
                        SoundEvents.GLOW_SQUID_SQUIRT, 6.0,
                        RogueKit.apply(MobEffects.GLOWING, 300, 0)))
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());

        // --- Aquatic & armored ---
        reg("minecraft:dolphin", RogueKit.memory("dolphin", "Dolphin")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.DOLPHINS_GRACE, 0),
                        RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        reg("minecraft:turtle", RogueKit.memory("turtle", "Turtle")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.WATER_BREATHING, 0),
                        RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 1)))
                .build());
        reg("minecraft:axolotl", RogueKit.memory("axolotl", "Axolotl")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.REGENERATION, 0),
                        RogueKit.fx(MobEffects.WATER_BREATHING, 0)))
                .build());
        reg("minecraft:armadillo", RogueKit.memory("armadillo", "Armadillo")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 1)))
                .build());

        // --- Mounts ---
        RogueMemory steed = RogueKit.memory("horse", "Horse")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.MOVEMENT_SPEED, 1),
                        RogueKit.fx(MobEffects.JUMP, 1)))
                .build();
        // One steed memory covers all eight mount ids. The loop registers them in list order and,
        // through reg, skips any id that already has a memory.
        for (String id : List.of("minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:camel",
                "minecraft:llama", "minecraft:trader_llama", "minecraft:skeleton_horse",
                "minecraft:zombie_horse")) {
            reg(id, steed);
        }

        // --- Hoppers, birds & bats ---
        reg("minecraft:rabbit", RogueKit.memory("rabbit", "Rabbit")
                .passives(
                        RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 2),
                                RogueKit.fx(MobEffects.MOVEMENT_SPEED, 0)),
                        RogueKit.noFall())
                .build());
        RogueMemory feather = RogueKit.memory("chicken", "Chicken")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.SLOW_FALLING, 0)))
                .build();
        // Chicken and parrot share the slow-falling memory.
        reg("minecraft:chicken", feather);
        reg("minecraft:parrot", feather);
        reg("minecraft:phantom", RogueKit.memory("phantom", "Phantom")
                .active("Swoop", RogueKit.dash(1.6, 10, 16.0, 0.6,
                        ParticleTypes.WHITE_ASH, SoundEvents.PHANTOM_SWOOP, 4.0))
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.SLOW_FALLING, 0),
                        RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());
        reg("minecraft:bat", RogueKit.memory("bat", "Bat")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.NIGHT_VISION, 0)))
                .build());

        // --- Strider & frog ---
        reg("minecraft:strider", RogueKit.memory("strider", "Strider")
                .passives(
                        RogueKit.immune(DamageTypeTags.IS_FIRE),
                        RogueKit.effects(RogueKit.fx(MobEffects.FIRE_RESISTANCE, 0)))
                .build());
        // A short 6.0 beam that passes RogueKit.pull(1.0) where the sentry's beam passes
        // knock(1.5), plus Jump Boost III.
        reg("minecraft:frog", RogueKit.memory("frog", "Frog")
                .active("Tongue Lash", RogueKit.beam(6.0, 10.0, 1, ParticleTypes.ITEM_SLIME,
                        SoundEvents.FROG_TONGUE, 2.0, RogueKit.pull(1.0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.JUMP, 2)))
                .build());

        // --- Townsfolk ---
        RogueMemory villager = RogueKit.memory("villager", "Villager")
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.HERO_OF_THE_VILLAGE, 0)))
                .build();
        reg("minecraft:villager", villager);
        // The buff gives Invisibility for 300 ticks (fifteen seconds), alongside the same Hero of
        // the Village passive the villager has.
        reg("minecraft:wandering_trader", RogueKit.memory("wandering_trader", "Wandering Trader")
                .active("Vanish", RogueKit.buff(15.0, SoundEvents.WANDERING_TRADER_DRINK_POTION,
                        new MobEffectInstance(MobEffects.INVISIBILITY, 300, 0)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.HERO_OF_THE_VILLAGE, 0)))
                .build());
        reg("minecraft:allay", RogueKit.memory("allay", "Allay")
                .passive(RogueKit.effects(
                        RogueKit.fx(MobEffects.SLOW_FALLING, 0),
                        RogueKit.fx(MobEffects.LUCK, 0)))
                .build());

        // --- Bosses ---
        reg("minecraft:ender_dragon", RogueKit.memory("ender_dragon", "Ender Dragon")
                .active("Dragon Breath", RogueKit.shoot(
                        (player, level) -> new DragonFireball(level, player, Vec3.ZERO),
                        1.4, 1, 0.0F, 8.0, SoundEvents.ENDER_DRAGON_SHOOT))
                .passives(
                        RogueKit.noFall(),
                        RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 1)))
                .build());
        reg("minecraft:wither", RogueKit.memory("wither", "Wither")
                .active("Wither Skulls", player -> {
                    // Three skulls fanned across yaw: i = 0, 1 and 2 give offsets of -8, 0 and +8
                    // degrees from the player's facing, all at the same pitch.
                    for (int i = 0; i < 3; i++) {
                        WitherSkull skull = new WitherSkull(player.serverLevel(), player, Vec3.ZERO);
                        // Only the centre skull (i == 1) is marked dangerous, the vanilla flag for
                        // the stronger blue skull.
                        skull.setDangerous(i == 1);
                        // Each skull starts with Vec3.ZERO movement; RogueKit.fire is what sends
                        // it along the computed direction at 1.3.
                        RogueKit.fire(player, player.serverLevel(), skull,
                                Vec3.directionFromRotation(player.getXRot(), player.getYRot() + (i - 1) * 8.0F),
                                1.3);
                    }
                    HeroFx.play(player, SoundEvents.WITHER_SHOOT, 1.2F, 1.0F);
                    // Returns 5.0 however many skulls hit.
                    return 5.0;
                })
                .passives(
                        RogueKit.immune(DamageTypes.WITHER),
                        new RogueMemory.Passive() {
                            @Override
                            public void tick(ServerPlayer player) {
                                // Removes the Wither effect each tick; the immune passive above
                                // covers the wither damage type itself.
                                player.removeEffect(MobEffects.WITHER);
                            }
                        })
                .build());
    }

    /**
     * Marvel-namespace ids are registered with no ModCompat check, unlike the compat packs.
     */
    private static void marvel() {
        reg("marvel:hydra_agent", RogueKit.memory("hydra_agent", "Hydra Agent")
                .active("Hail Hydra", RogueKit.buff(20.0, SoundEvents.PILLAGER_CELEBRATE,
                        new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0),
                        new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0)))
                .passive(RogueKit.bonus(1.15))
                .build());
        reg("marvel:baron_zemo", RogueKit.memory("baron_zemo", "Baron Zemo")
                .active("Tactical Strike", RogueKit.dash(1.5, 8, 24.0, 1.0,
                        ParticleTypes.CRIT, SoundEvents.PLAYER_ATTACK_SWEEP, 4.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.MOVEMENT_SPEED, 0)))
                .build());
        // Pairs bonus(1.2) with freezing immunity. Other memories use bonus with the factors 1.15,
        // 1.25 and 1.35.
        reg("marvel:winter_soldier", RogueKit.memory("winter_soldier", "Winter Soldier")
                .active("Bionic Arm", RogueKit.toss(5.0, 1.0, 30.0, 4.0))
                .passives(
                        RogueKit.bonus(1.2),
                        RogueKit.immune(DamageTypeTags.IS_FREEZING))
                .build());
        // Uses the same roar primitive as the ravager, with 7.0, 10.0, 40 and 1.2, and 15.0 in
        // place of 10.0 as the last argument.
        reg("marvel:red_skull", RogueKit.memory("red_skull", "Red Skull")
                .active("Reign of the Skull", RogueKit.roar(7.0, 10.0, 40, 1.2,
                        ParticleTypes.ANGRY_VILLAGER, SoundEvents.EVOKER_PREPARE_WOLOLO, 15.0))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_BOOST, 0)))
                .build());
        // Repulsor reuses the beam primitive the guardians use, passing knock(1.5) where the elder
        // guardian passes Mining Fatigue.
        reg("marvel:iron_man_sentry", RogueKit.memory("iron_man_sentry", "Iron Man Sentry")
                .active("Repulsor", RogueKit.beam(20.0, 24.0, 1, ParticleTypes.END_ROD,
                        SoundEvents.BEACON_POWER_SELECT, 2.0, RogueKit.knock(1.5)))
                .passive(RogueKit.effects(RogueKit.fx(MobEffects.DAMAGE_RESISTANCE, 0)))
                .build());
    }
}
