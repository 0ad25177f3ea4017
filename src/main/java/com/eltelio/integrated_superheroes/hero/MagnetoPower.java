/*
 * Implements a magnetism hero power for players. `create` builds a `HeroPower` with three
 * abilities (grip, crush and weapon swarm) plus flight, shield and wall-walk toggles. Its `Hooks`
 * object runs every server tick to drive flight, creature and block carrying, swarm expiry, flight
 * particles, arrow deflection and wall-walk effects. What counts as metal comes from alexscaves
 * item, entity and block tags, plus two other powers. Two static maps keyed by player UUID hold
 * per-player state: the swarm end time and the last wall-walk face. `extract` clears both, along
 * with grip, lift, flight and the swarm state flag.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsWeapons;
import com.github.alexmodguy.alexscaves.server.entity.item.MagneticWeaponEntity;
import com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class MagnetoPower {
    /**
     * Used as this power's id, and compared with the player's primary power in magneticWalker and
     * isSwarming, so those checks only pass for players whose primary power is this one.
     */
    public static final String ID = "magnetism_erik_lehnsherr";

    /**
     * State flag added when a swarm launches and removed by tickSwarm on expiry or by extract;
     * isSwarming reads it together with the primary power.
     */
    public static final String SWARM_STATE = "integrated_superheroes_swarm";
    private static final String GRIP = "magnetic_grip";
    /**
     * The same key is passed to HeroFlight.tick and HeroFlight.remove, so extract undoes exactly
     * the flight this power set up.
     */
    private static final ResourceLocation FLIGHT_ID =
        ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "magneto_flight");
    private static final TagKey<Item> FERROMAGNETIC =
        TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("alexscaves", "ferromagnetic_items"));
    private static final TagKey<EntityType<?>> FERROMAGNETIC_ENTITIES =
        TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("alexscaves", "ferromagnetic_entities"));
    /**
     * Checked in isMetal before the ferromagnetic entity tag, so an entity type in both tags
     * counts as not metal.
     */
    private static final TagKey<EntityType<?>> RESISTS_MAGNETS =
        TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("alexscaves", "resists_magnets"));
    private static final TagKey<Block> FERROMAGNETIC_BLOCKS =
        TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("alexscaves", "ferromagnetic_blocks"));
    /**
     * Primary-power id that isMetal treats as metal before any tag check.
     */
    private static final String WOLVERINE = "weapon_x_logan";

    /**
     * Gates both defences: deflectArrows in the tick hook and the damage cancel in incomingDamage.
     */
    public static final HeroPower.Toggle MAGNETIC_SHIELD =
        new HeroPower.Toggle("integrated_superheroes_off_magnetic_shield", "Magnetic Shield",
            () -> HeroFx.item("alexscaves:scarlet_magnet"));
    // Magnetic walking: lets the player stick to ferromagnetic blocks on walls and ceilings.
    public static final HeroPower.Toggle MAGNETIC_WALK =
        new HeroPower.Toggle("integrated_superheroes_off_magnetic_walk", "Magnetic Walk",
            () -> HeroFx.item("alexscaves:scarlet_neodymium_pillar"));

    /**
     * Game time at which each player's swarm ends; a missing entry means no swarm timer is
     * running. It lives only in memory and is shared by all players on the server.
     */
    private static final Map<UUID, Long> SWARM_UNTIL = new HashMap<>();
    /**
     * Last face seen by tickWallWalk for each player; a missing entry is read as DOWN, meaning
     * standing on the floor.
     */
    private static final Map<UUID, Direction> WALL_FACE = new HashMap<>();

    private MagnetoPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Magnetism (Erik Lehnsherr)", syringe, MarvelBalanceConfig.MAGNETO, List.of(),
            List.of(
                new HeroPower.Ability(GRIP, "Magnetic Grip", MagnetoPower::grip),
                new HeroPower.Ability("magnetic_crush", "Magnetic Crush", MagnetoPower::crush),
                new HeroPower.Ability("weapon_swarm", "Weapon Swarm", MagnetoPower::swarm),
                HeroToggles.WHEEL
            ),
            List.of(HeroToggles.FLIGHT, MAGNETIC_SHIELD, MAGNETIC_WALK),
            new HeroPower.Hooks() {
                @Override
                public void tick(ServerPlayer player) {
                    // Flight is granted only while the toggle is on and isMetal holds, so a player
                    // with no ferromagnetic armor piece (and no metal-body power) cannot fly even
                    // with the toggle on.
                    HeroFlight.tick(player, FLIGHT_ID,
                        HeroToggles.isOn(player, HeroToggles.FLIGHT) && isMetal(player),
                        MarvelBalanceConfig.MAGNETO_FLY_SPEED.get().floatValue());
                    // Creature carry: the seized creature follows the player and can be hurled
                    HeroGrip.tick(player);
                    // Block carry: hold lifted metal blocks and throw them
                    HeroBlockLift.tick(player);
                    tickSwarm(player);
                    ServerLevel level = player.serverLevel();
                    // Every third tick while flying, two orbit particles spawn around the body.
                    // Because 60 is a multiple of 3, the inner check can fire, giving the float
                    // sound every 60 ticks.
                    if (player.getAbilities().flying && player.tickCount % 3 == 0) {
                        orbit(level, player.getX(), player.getY() + 0.2, player.getZ(),
                            player.position().add(0, 0.6, 0), 2);
                        if (player.tickCount % 60 == 0) {
                            HeroFx.play(player, HeroFx.sound("alexscaves:teletor_float", SoundEvents.BEACON_AMBIENT), 0.5F, 1.0F);
                        }
                    }
                    if (HeroToggles.isOn(player, MAGNETIC_SHIELD)) {
                        deflectArrows(player);
                    }
                    // Runs every tick, not just when the toggle is on, so a player who stops
                    // wall-walking has their stored face reset to DOWN.
                    tickWallWalk(player, level);
                }

                @Override
                public void extract(ServerPlayer player) {
                    HeroFlight.remove(player, FLIGHT_ID);
                    HeroGrip.clear(player);
                    HeroBlockLift.drop(player);
                    SWARM_UNTIL.remove(player.getUUID());
                    WALL_FACE.remove(player.getUUID());
                    HeroPowers.data(player).removeState(SWARM_STATE);
                }

                @Override
                public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                    // With the shield off, every hit reaches the player unchanged.
                    if (!HeroToggles.isOn(player, MAGNETIC_SHIELD)) {
                        return;
                    }
                    // Scorched Guns bullets and arrows are stopped and their damage sent back at the shooter
                    Entity direct = event.getSource().getDirectEntity();
                    LivingEntity shooter;
                    // Bullets are checked first, and only when the compat flag is set. An arrow
                    // whose owner is not a living entity still gets blocked, but has no shooter to
                    // strike back at.
                    if (ModCompat.SCORCHED_GUNS && ScorchedGunsWeapons.isBullet(direct)) {
                        shooter = ScorchedGunsWeapons.bulletShooter(direct);
                    } else if (direct instanceof AbstractArrow arrow) {
                        shooter = arrow.getOwner() instanceof LivingEntity living ? living : null;
                    } else {
                        // Any damage with no bullet or arrow as its direct entity is left alone.
                        return;
                    }
                    // The whole hit is cancelled and costs hunger whether or not a shooter can be
                    // struck back.
                    event.setCanceled(true);
                    player.causeFoodExhaustion(
                        MarvelBalanceConfig.MAGNETIC_SHIELD_EXHAUSTION.get().floatValue());
                    ServerLevel level = player.serverLevel();
                    Vec3 hit = direct.position();
                    // Reflects only onto a living shooter other than the player within 64 blocks
                    // (squared distance under 4096), dealing the blocked amount as a mob attack
                    // from the player.
                    if (shooter != null && shooter != player && shooter.isAlive()
                        && shooter.distanceToSqr(player) < 64.0 * 64.0) {
                        Vec3 to = shooter.getBoundingBox().getCenter();
                        flow(level, hit, to, 6);
                        shooter.hurt(player.damageSources().mobAttack(player), event.getAmount());
                    }
                    HeroFx.play(player, HeroFx.sound("alexscaves:galena_gauntlet_stop", SoundEvents.ANVIL_LAND), 0.8F, 1.6F);
                }
            });
    }

    /** Whether the entity is a Magneto player walking with Magnetic Walk switched on. */
    public static boolean magneticWalker(Entity entity) {
        // Sneaking, flying or spectating turns wall walking off. The attachment is checked before
        // HeroPowers.data reads the primary power.
        if (!(entity instanceof Player player) || player.isSpectator()
            || player.isShiftKeyDown() || player.getAbilities().flying
            || !player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
            || !ID.equals(HeroPowers.data(player).getPrimaryPower())
            || !HeroToggles.isOn(player, MAGNETIC_WALK)) {
            return false;
        }
        return true;
    }

    // Blocks a magnetic walker can stick to.
    public static boolean metalBlock(BlockState state) {
        return state.is(FERROMAGNETIC_BLOCKS);
    }

    /**
     * Probes a point 0.3 blocks beyond the chosen side of the bounding box. Up and down use the
     * feet or head height at the entity's x/z, and the sides use mid-height. For example, a box
     * with maxY 1.8 probes y 2.1, the block just above the head.
     */
    private static BlockPos sample(Entity entity, Direction direction) {
        AABB box = entity.getBoundingBox();
        return switch (direction) {
            case UP -> BlockPos.containing(
                entity.getX(), box.maxY + 0.3, entity.getZ());
            case DOWN -> BlockPos.containing(
                entity.getX(), box.minY - 0.3, entity.getZ());
            case EAST -> BlockPos.containing(
                box.maxX + 0.3, entity.getY(0.5), entity.getZ());
            case WEST -> BlockPos.containing(
                box.minX - 0.3, entity.getY(0.5), entity.getZ());
            case SOUTH -> BlockPos.containing(
                entity.getX(), entity.getY(0.5), box.maxZ + 0.3);
            case NORTH -> BlockPos.containing(
                entity.getX(), entity.getY(0.5), box.minZ - 0.3);
        };
    }

    /** Pulls the entity toward a ferromagnetic block: the current magnetic face when it is still
     * metal, otherwise the first metal wall or ceiling face, falling back to a metal floor. */
    public static void selfPull(Entity entity) {
        Direction current = MagnetUtil.getEntityMagneticDirection(entity);
        Direction pull = null;
        // Keeps the current magnetic face while the block on that side is still metal, so the
        // entity does not flip between faces that are both valid.
        if (current != null && metalBlock(entity.level().getBlockState(sample(entity, current)))) {
            pull = current;
        } else {
            // Direction.values starts with DOWN, so a metal floor is recorded first but the loop
            // goes on. The first metal wall or ceiling then replaces it and stops the search. For
            // example, a metal floor and north wall give NORTH.
            for (Direction direction : Direction.values()) {
                if (metalBlock(entity.level().getBlockState(sample(entity, direction)))) {
                    pull = direction;
                    if (direction != Direction.DOWN) break; // walls and ceilings outrank the floor
                }
            }
        }
        if (pull == null) return;
        // Each call adds 0.15 along the chosen axis to the existing magnetic delta, so repeated
        // calls build up the pull.
        Vec3 step = new Vec3(pull.getStepX(), pull.getStepY(), pull.getStepZ())
            .scale(0.15);
        MagnetUtil.setEntityMagneticDelta(entity, MagnetUtil.getEntityMagneticDelta(entity).add(step));
    }

    /** Cosmetic wall-walk magnets: orbit particles at the stuck face + a click on face changes. */
    private static void tickWallWalk(ServerPlayer player, ServerLevel level) {
        // Non-walkers are treated as being on the floor, which clears any stored wall face.
        Direction face = magneticWalker(player) ? MagnetUtil.getEntityMagneticDirection(player) : Direction.DOWN;
        Direction previous = WALL_FACE.getOrDefault(player.getUUID(), Direction.DOWN);
        if (face != previous) {
            WALL_FACE.put(player.getUUID(), face);
            // The click plays only when moving onto a wall or ceiling face, not when returning to
            // the floor.
            if (face != Direction.DOWN) {
                HeroFx.play(player, HeroFx.sound("alexscaves:galena_gauntlet_stop", SoundEvents.ANVIL_PLACE), 0.5F, 1.5F);
            }
        }
        // Every fourth tick one particle burst appears just outside the stuck block. The block
        // centre is shifted 0.55 back along the face normal toward the player; for UP that puts it
        // just under the ceiling block.
        if (face != Direction.DOWN && player.tickCount % 4 == 0) {
            BlockPos wall = sample(player, face);
            Vec3 at = Vec3.atCenterOf(wall)
                .add(Vec3.atLowerCornerOf(face.getNormal()).scale(-0.55));
            orbit(level, at.x, at.y - 0.5, at.z, at, 1);
        }
    }

    public static boolean isSwarming(Player player) {
        var data = HeroPowers.data(player);
        // The state flag alone is not enough; the player's primary power must also be this one.
        return ID.equals(data.getPrimaryPower()) && data.hasState(SWARM_STATE);
    }

    private static ParticleOptions particle(String id) {
        // Unregistered ids, or types needing extra options, fall back to ENCHANTED_HIT, so the
        // effects never depend on that mod's particles existing.
        return BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(id)) instanceof SimpleParticleType type
            ? type : ParticleTypes.ENCHANTED_HIT;
    }

    /**
     * Spawns count particles, alternating the two colours by index. Each is scattered within ±0.5
     * horizontally and 0 to 1 above y. With a particle count of 0, sendParticles passes the three
     * offset values at speed 1.0 as the particle's motion data, so each particle receives the
     * centre point.
     */
    private static void orbit(ServerLevel level, double x, double y, double z, Vec3 center, int count) {
        for (int i = 0; i < count; i++) {
            // Alternate Alex's Caves' azure/scarlet magnetic orbit particles around the center
            ParticleOptions type = particle(i % 2 == 0 ? "alexscaves:scarlet_magnetic_orbit"
                : "alexscaves:azure_magnetic_orbit");
            level.sendParticles(type, x + (level.random.nextDouble() - 0.5),
                y + level.random.nextDouble(), z + (level.random.nextDouble() - 0.5),
                0, center.x, center.y, center.z, 1.0);
        }
    }

    /** The metal-lift profile: what Magneto can rip free, his particle/sound choreography. */
    private static HeroBlockLift.Profile metalLift() {
        // Lift settings come from the balance config, and the block predicate is the same
        // ferromagnetic-block tag that metalBlock checks.
        return new HeroBlockLift.Profile(
            MarvelBalanceConfig.GRIP_RANGE.get(),
            MarvelBalanceConfig.LIFT_MAX_BLOCKS.get(),
            MarvelBalanceConfig.LIFT_HOLD_TICKS.get(),
            MarvelBalanceConfig.LIFT_THROW_SPEED.get(),
            MarvelBalanceConfig.GRIP_THROW_DAMAGE.get(),
            state -> state.is(FERROMAGNETIC_BLOCKS),
            (level, center) -> orbitAround(level, center, 3),
            () -> HeroFx.sound("alexscaves:magnetron_assemble", SoundEvents.ANVIL_USE),
            () -> HeroFx.sound("alexscaves:galena_gauntlet_use_loop", SoundEvents.BEACON_AMBIENT),
            () -> HeroFx.sound("alexscaves:galena_gauntlet_stop", SoundEvents.ANVIL_LAND));
    }

    /** Orbit particles around a lifted mass, like those around a gripped creature. */
    public static void orbitAround(ServerLevel level, Vec3 center, int count) {
        // Starts the particles half a block below the centre, matching how grip places them at a
        // gripped creature's feet.
        orbit(level, center.x, center.y - 0.5, center.z, center, count);
    }

    /**
     * Works like orbit but scatters start points within ±0.25 of from and hands to as motion data,
     * drawing lines toward that point.
     */
    private static void flow(ServerLevel level, Vec3 from, Vec3 to, int count) {
        for (int i = 0; i < count; i++) {
            // Flow lines: alternate Alex's Caves' azure/scarlet magnetic particles between the two points
            ParticleOptions type = particle(i % 2 == 0 ? "alexscaves:scarlet_magnetic_flow"
                : "alexscaves:azure_magnetic_flow");
            level.sendParticles(type,
                from.x + (level.random.nextDouble() - 0.5) * 0.5,
                from.y + (level.random.nextDouble() - 0.5) * 0.5,
                from.z + (level.random.nextDouble() - 0.5) * 0.5,
                0, to.x, to.y, to.z, 1.0);
        }
    }

    // ── Metal detection ──

    public static boolean isMetal(LivingEntity entity) {
        // A player with the WOLVERINE primary power or a steel ColossusPower body counts as metal.
        // This check runs before the resist tag, so such a player counts as metal even if their
        // type resists magnets.
        if (entity instanceof Player player
            && (WOLVERINE.equals(HeroPowers.data(player).getPrimaryPower())
                || ColossusPower.isSteel(player))) {
            return true;
        }
        if (entity.getType().is(RESISTS_MAGNETS)) {
            return false;
        }
        if (entity.getType().is(FERROMAGNETIC_ENTITIES)) {
            return true;
        }
        // Only the four armor slots are checked; items held in the hands never make an entity
        // metal.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (entity.getItemBySlot(slot).is(FERROMAGNETIC)) {
                return true;
            }
        }
        return false;
    }

    // ── Magnetic Grip: first press grabs a metal creature or lifts metal blocks, second press throws ──

    private static double grip(ServerPlayer player, int slot) {
        // Second press: a held creature is thrown first, otherwise held blocks are thrown. Only a
        // throw returns the grip cooldown; grabbing or lifting returns 0, so the cooldown starts
        // when the throw happens.
        if (HeroGrip.isHolding(player) || HeroBlockLift.isLifting(player)) {
            if (HeroGrip.isHolding(player)) {
                float damage = MarvelBalanceConfig.GRIP_THROW_DAMAGE.get().floatValue();
                HeroGrip.release(player, MarvelBalanceConfig.GRIP_THROW_SPEED.get(), damage);
                HeroFx.play(player, HeroFx.sound("alexscaves:galena_gauntlet_stop", SoundEvents.ANVIL_LAND), 1.0F, 0.8F);
            } else {
                HeroBlockLift.throwHeld(player);
            }
            HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
            return MarvelBalanceConfig.GRIP_COOLDOWN.get();
        }
        double range = MarvelBalanceConfig.GRIP_RANGE.get();
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
        // Only the first entity the beam reports is considered.
        LivingEntity target = beam.targets().isEmpty() ? null : beam.targets().get(0);
        if (target != null && isMetal(target)) {
            // The callback runs while the creature is held. Every 2 ticks it draws orbit particles
            // from the creature's feet, every 6 ticks a flow line from one block in front of the
            // eyes, and every 20 ticks the loop sound.
            boolean grabbed = HeroGrip.grab(player, target, MarvelBalanceConfig.GRIP_HOLD_TICKS.get(), null, held -> {
                ServerLevel level = player.serverLevel();
                Vec3 center = held.getBoundingBox().getCenter();
                if (player.tickCount % 2 == 0) {
                    orbit(level, center.x, center.y - held.getBbHeight() * 0.5, center.z, center, 3);
                }
                if (player.tickCount % 6 == 0) {
                    flow(level, player.getEyePosition().add(player.getLookAngle()), center, 2);
                }
                if (player.tickCount % 20 == 0) {
                    HeroFx.play(player, HeroFx.sound("alexscaves:galena_gauntlet_use_loop", SoundEvents.BEACON_AMBIENT), 0.6F, 1.0F);
                }
            });
            if (grabbed) {
                HeroAnimations.play(player, "web_shoot_r");
            }
            // Returns 0 even if the grab fails, so the ability can be pressed again at once.
            return 0.0;
        }
        // No metal creature in the look ray: try lifting ferromagnetic blocks instead
        if (HeroBlockLift.lift(player, metalLift())) {
            HeroAnimations.play(player, "web_shoot_both");
            return 0.0;
        }
        // The hint appears only when a creature was hit, was not metal and no blocks could be
        // lifted; an empty beam fails silently.
        if (target != null) {
            player.displayClientMessage(Component.literal("§7There's no metal on it to grab."), true);
        }
        return 0.0;
    }

    // ── Magnetic Crush: damage scaling with armor, plus magnetizing, slowness and particles ──

    private static double crush(ServerPlayer player, int slot) {
        double range = MarvelBalanceConfig.CRUSH_RANGE.get();
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), range, 1);
        // No target means no effect and no cooldown.
        if (beam.targets().isEmpty()) {
            return 0.0;
        }
        LivingEntity target = beam.targets().get(0);
        // Damage grows with the target's armor. For example, a base of 4, 0.5 per armor point and
        // 20 armor gives 4 + 0.5 × 20 = 14.
        double damage = MarvelBalanceConfig.CRUSH_BASE_DAMAGE.get()
            + MarvelBalanceConfig.CRUSH_PER_ARMOR_DAMAGE.get() * target.getArmorValue();
        // The hurt call runs inside HeroAdvancements.cast, which also receives an IronGolem kill
        // predicate and an advancement id.
        HeroAdvancements.cast(player)
            .kills(entity -> entity instanceof IronGolem, "x_men/magneto/iron_deficiency")
            .run(() -> target.hurt(player.damageSources().mobAttack(player), (float) damage));
        // The magnetizing effect is applied only if that effect resolves. Slowness at amplifier 1
        // (level II) is always applied, and both last 80 ticks.
        HeroFx.effect("alexscaves:magnetizing")
            .ifPresent(effect -> target.addEffect(new MobEffectInstance(effect, 80, 0)));
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
        ServerLevel level = player.serverLevel();
        Vec3 center = target.getBoundingBox().getCenter();
        level.sendParticles(particle("alexscaves:magnet_lightning"), center.x, center.y, center.z, 2, 0.3, 0.3, 0.3, 0.0);
        orbit(level, center.x, center.y - target.getBbHeight() * 0.5, center.z, center, 8);
        flow(level, player.getEyePosition().add(player.getLookAngle()), center, 6);
        HeroFx.play(target, SoundEvents.ANVIL_LAND, 1.0F, 0.5F);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.CRUSH_COOLDOWN.get();
    }

    // ── Weapon Swarm: metal weapons from the hotbar and off-hand become magnetic weapon entities ──

    private static boolean isWeapon(ItemStack stack) {
        // Tiered items count as weapons outright; anything else qualifies if one of its attribute
        // modifiers targets attack damage.
        if (stack.getItem() instanceof TieredItem) {
            return true;
        }
        return stack.getAttributeModifiers().modifiers().stream()
            .anyMatch(entry -> entry.attribute().is(Attributes.ATTACK_DAMAGE));
    }

    private static double swarm(ServerPlayer player, int slot) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
            ResourceLocation.fromNamespaceAndPath("alexscaves", "magnetic_weapon"));
        List<ItemStack> sources = new ArrayList<>();
        // Off-hand first, then the hotbar
        sources.add(player.getItemInHand(InteractionHand.OFF_HAND));
        // The selected slot is skipped so the item in the main hand stays. The off-hand is added
        // first, so it is launched before hotbar items.
        for (int i = 0; i < 9; i++) { // hotbar — everything except the selected slot
            if (i != player.getInventory().selected) {
                sources.add(player.getInventory().items.get(i));
            }
        }
        int max = MarvelBalanceConfig.SWARM_MAX_WEAPONS.get();
        int launched = 0;
        // Stops once max weapons are out. A stack is skipped if it is empty, not tagged
        // ferromagnetic or not a weapon.
        for (ItemStack stack : sources) {
            if (launched >= max) break;
            if (stack.isEmpty() || !stack.is(FERROMAGNETIC) || !isWeapon(stack)) {
                continue;
            }
            // If the registered type cannot create a magnetic weapon entity, the whole launch
            // stops rather than skipping to the next stack.
            if (!(type.create(player.level()) instanceof MagneticWeaponEntity weapon)) {
                break;
            }
            // The entity gets a full copy of the stack and the inventory slot is emptied by
            // setting its count to 0.
            ItemStack copy = stack.copy();
            stack.setCount(0);
            // Weapons are spread around a circle of radius 1.2, rising 0.3 per weapon. For
            // example, with max 4 the angles are 0, 90, 180 and 270 degrees at heights 1.0, 1.3,
            // 1.6 and 1.9.
            double angle = Math.PI * 2 * launched / max;
            weapon.setItemStack(copy);
            weapon.setPos(player.position().add(Math.cos(angle) * 1.2, 1.0 + launched * 0.3, Math.sin(angle) * 1.2));
            weapon.setControllerUUID(player.getUUID());
            player.level().addFreshEntity(weapon);
            launched++;
        }
        // If nothing launched, the player gets a message, no state is set and no cooldown applies.
        if (launched == 0) {
            player.displayClientMessage(Component.literal("§7No metal weapons on your hotbar or off-hand."), true);
            return 0.0;
        }
        if (launched >= max) {
            HeroAdvancements.award(player, "x_men/magneto/heavy_metal");
        }
        // End time is the current game time plus the configured duration; tickSwarm compares
        // against it.
        SWARM_UNTIL.put(player.getUUID(),
            player.level().getGameTime() + MarvelBalanceConfig.SWARM_DURATION_TICKS.get());
        HeroPowers.data(player).addState(SWARM_STATE);
        // Syncs the new state flag to the client.
        PlayerData.sync(player);
        HeroFx.play(player, HeroFx.sound("alexscaves:magnetron_assemble", SoundEvents.ANVIL_USE), 1.0F, 1.2F);
        HeroAnimations.play(player, "web_shoot_both");
        return MarvelBalanceConfig.SWARM_COOLDOWN.get();
    }

    private static void tickSwarm(ServerPlayer player) {
        Long until = SWARM_UNTIL.get(player.getUUID());
        if (until == null) {
            return;
        }
        // Only the timer and state flag are cleared here; the spawned weapon entities are not
        // touched.
        if (player.level().getGameTime() >= until) {
            SWARM_UNTIL.remove(player.getUUID());
            HeroPowers.data(player).removeState(SWARM_STATE);
            PlayerData.sync(player);
        }
    }

    // ── Magnetic Shield: turn nearby incoming arrows around — each deflection eats a slice of hunger ──

    private static void deflectArrows(ServerPlayer player) {
        double radius = MarvelBalanceConfig.MAGNETIC_SHIELD_RADIUS.get();
        for (AbstractArrow arrow : player.level()
            .getEntitiesOfClass(AbstractArrow.class,
                player.getBoundingBox().inflate(radius),
                candidate -> candidate.getOwner() != player
                    && candidate.getDeltaMovement().lengthSqr() > 0.04)) {
            Vec3 motion = arrow.getDeltaMovement();
            Vec3 toPlayer = player.getBoundingBox().getCenter().subtract(arrow.position());
            // A positive dot product means the arrow's motion has a component toward the player's
            // centre.
            if (motion.dot(toPlayer) <= 0) {
                continue; // already heading away
            }
            // Reverses the arrow at 80% of its speed; hasImpulse marks the motion change as
            // needing to be sent to clients.
            arrow.setDeltaMovement(motion.scale(-0.8));
            arrow.setOwner(player); // the reflected arrow now belongs to the player
            arrow.hasImpulse = true;
            // Every deflected arrow awards the advancement and costs another slice of hunger, so
            // several arrows in one tick cost several slices.
            HeroAdvancements.award(player, "x_men/magneto/magnetic_personality");
            player.causeFoodExhaustion(MarvelBalanceConfig.MAGNETIC_SHIELD_EXHAUSTION.get().floatValue());
            // The flow line runs from the arrow back along its old path, three ticks of its former
            // motion.
            flow(player.serverLevel(), arrow.position(), arrow.position().add(motion.scale(-3)), 4);
            HeroFx.play(arrow, SoundEvents.ANVIL_LAND, 0.4F, 1.8F);
        }
    }

}
