/*
 * Builds the hero power record for a chaos-magic kit and implements its abilities and lifecycle
 * hooks as static methods. Casting Hex Bolt only queues a bolt in a per-player list. The tick hook
 * then moves, steers and resolves each queued bolt, and a hit may roll a hex that writes a timed
 * curse into one of three maps keyed by entity id. Those curse maps are shared across all casters:
 * tickLevel has to run each level tick to keep turned mobs fighting and to drop expired curses,
 * and onAnyDamage consumes Misfire and Bad Luck on the cursed entity's next attack. The tick hook
 * also snapshots health for the death hook to restore, and extract clears this class's per-player
 * maps.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.ModTags;
import com.eltelio.integrated_superheroes.villain.VillainFx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.joml.Vector3f;

/**
 * Wanda Maximoff's chaos magic:
 *
 * <ul>
 *   <li><b>Hex Bolt</b> — a crimson bolt that curves toward living things ahead of it and rolls one of the
 *       configured hexes (Jinxed, Misfire, Turned, Pratfall, Bad Luck, Unravel, Dazed) on impact.</li>
 *   <li><b>Telekinesis</b> — grab a mob, or lift blocks out of the world, then throw them.</li>
 *   <li><b>Reality Warp</b> — turn nearby hostile mobs into harmless animals.</li>
 *   <li>Toggleable flight, and a <b>Hex Field</b> that sometimes cancels hits from nearby attackers.</li>
 *   <li>A passive <b>probability dodge</b>: on a cooldown, death is cancelled and the player keeps the health
 *       she had on the previous tick (at least 1).</li>
 * </ul>
 *
 * <b>Misfire</b> cancels the victim's next hit and heals Wanda by that hit's damage, up to a quarter of her max
 * health; <b>Bad Luck</b> simply cancels the victim's next hit.
 */
public final class ScarletWitchPower {
    private ScarletWitchPower() {}

    public static final String ID = "chaos_magic_wanda_maximoff";

    private static final ResourceLocation FLIGHT_ID = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "wanda_flight");
    /**
     * Crimson dust at scale 1.4, used for all dust particles in this class: flight trail, Hex
     * Field, dodge, bolt trail, hits, Misfire, lifted blocks and warps.
     */
    private static final DustParticleOptions HEX_RED = new DustParticleOptions(new Vector3f(0.86F, 0.05F, 0.16F), 1.4F);
    /**
     * Blocks per tick. Homing rescales velocity to this length every tick, so bolts never speed up
     * or slow down. hexBolt also uses it to turn the configured range into a lifetime in ticks.
     */
    private static final double BOLT_SPEED = 1.1;
    /**
     * Rewrite targets for Reality Warp, picked uniformly, so each of the six types has a 1-in-6
     * chance per converted mob.
     */
    private static final List<EntityType<? extends Mob>> HARMLESS = List.of(
            EntityType.CHICKEN, EntityType.RABBIT, EntityType.SHEEP, EntityType.PIG, EntityType.COD, EntityType.BAT);

    /** Intermittent spell-shield: by chance cancels hits from living attackers within the configured radius. */
    public static final HeroPower.Toggle HEX_FIELD = new HeroPower.Toggle("integrated_superheroes_off_hex_field",
            "Hex Field", () -> HeroFx.item("witchery:happenstance_oil", Items.DRAGON_BREATH));

    /**
     * Live bolts per caster UUID. hexBolt creates the entries, tickBolts advances and prunes them,
     * and extract drops them; a list emptied by pruning stays in the map.
     */
    private static final Map<UUID, List<Bolt>> BOLTS = new HashMap<>();
    /**
     * Pending curses keyed by the cursed entity's numeric id, each recording the caster and an
     * absolute expiry time. MISFIRE and BAD_LUCK are consumed by onAnyDamage, TURNED is driven by
     * tickLevel, and tickLevel prunes all three on expiry.
     */
    private static final Map<Integer, Curse> MISFIRE = new HashMap<>();
    private static final Map<Integer, Curse> BAD_LUCK = new HashMap<>();
    private static final Map<Integer, Curse> TURNED = new HashMap<>();
    /** Probability-dodge tracking: health per player as of the last tick, and when the next dodge may fire. */
    private static final Map<UUID, Float> LAST_HEALTH = new HashMap<>();
    /**
     * Game time in ticks before which the dodge stays on cooldown; a missing entry means the dodge
     * is ready.
     */
    private static final Map<UUID, Long> PROBABILITY_READY = new HashMap<>();

    /**
     * Assembles the power from three cast abilities plus the shared wheel entry, flight and Hex
     * Field as toggles, and hooks into server ticks, extraction, incoming damage and death. The
     * syringe supplier is passed straight through.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Chaos Magic (Wanda Maximoff)", syringe, MarvelBalanceConfig.SCARLET_WITCH,
                List.of(),
                List.of(
                        new HeroPower.Ability("hex_bolt", "Hex Bolt", ScarletWitchPower::hexBolt),
                        new HeroPower.Ability("telekinesis", "Telekinesis", ScarletWitchPower::telekinesis),
                        new HeroPower.Ability("reality_warp", "Reality Warp", ScarletWitchPower::realityWarp),
                        HeroToggles.WHEEL),
                List.of(HeroToggles.FLIGHT, HEX_FIELD),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Receives the current toggle state and configured speed on every tick,
                        // rather than being switched on or off elsewhere in this class.
                        HeroFlight.tick(player, FLIGHT_ID, HeroToggles.isOn(player, HeroToggles.FLIGHT),
                                MarvelBalanceConfig.WANDA_FLY_SPEED.get().floatValue());
                        // Held mobs and lifted blocks are advanced here each tick; telekinesis
                        // only starts them or throws them.
                        HeroGrip.tick(player);
                        HeroBlockLift.tick(player);
                        tickBolts(player);
                        // Snapshot read by the death hook. It is taken once per tick, so a killing
                        // blow restores health as of the last hook run, not the health just before
                        // that blow.
                        LAST_HEALTH.put(player.getUUID(), player.getHealth());
                        // tickCount % 2 limits the flight trail to every other tick.
                        if (player.getAbilities().flying && player.tickCount % 2 == 0) {
                            player.serverLevel().sendParticles(HEX_RED, player.getX(), player.getY() + 0.2, player.getZ(),
                                    2, 0.25, 0.1, 0.25, 0);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Undoes the per-player state. Curses this player placed on other entities
                        // are keyed by entity id and are not cleared here; they run out in
                        // tickLevel.
                        HeroFlight.remove(player, FLIGHT_ID);
                        HeroGrip.clear(player);
                        HeroBlockLift.drop(player);
                        BOLTS.remove(player.getUUID());
                        LAST_HEALTH.remove(player.getUUID());
                        PROBABILITY_READY.remove(player.getUUID());
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Only hits whose causing entity is living and is not the player herself
                        // qualify, so environmental damage always passes through.
                        if (!HeroToggles.isOn(player, HEX_FIELD)
                                || !(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == player) {
                            return;
                        }
                        double radius = MarvelBalanceConfig.HEX_FIELD_RADIUS.get();
                        // Compares squared distances to avoid a square root. The hit is blocked
                        // only when nextDouble() falls below the configured chance, so a chance of
                        // 0.3 blocks about 30% of qualifying hits, 0 never blocks and 1 always
                        // blocks.
                        if (attacker.distanceToSqr(player) > radius * radius
                                || player.getRandom().nextDouble() >= MarvelBalanceConfig.HEX_FIELD_CHANCE.get()) {
                            return;
                        }
                        // Each blocked hit costs 0.5 food exhaustion.
                        event.setCanceled(true);
                        player.causeFoodExhaustion(0.5F);
                        Vec3 c = player.getBoundingBox().getCenter();
                        player.serverLevel().sendParticles(HEX_RED, c.x, c.y, c.z, 16, 0.5, 0.6, 0.5, 0);
                        HeroFx.play(player, SoundEvents.ILLUSIONER_CAST_SPELL, 0.6F, 1.6F);
                    }

                    @Override
                    public void death(ServerPlayer player, LivingDeathEvent event) {
                        // Probability dodge: cancel the death and restore last tick's health.
                        long now = player.level().getGameTime();
                        // The cooldown is stored as an absolute game time. Because the check is
                        // now < ready, the dodge can fire again on the exact tick the cooldown
                        // ends.
                        Long ready = PROBABILITY_READY.get(player.getUUID());
                        if (ready != null && now < ready) {
                            return; // still on cooldown — the death stands
                        }
                        event.setCanceled(true);
                        // Falls back to 1 when no snapshot exists and never restores below 1, so a
                        // player last seen at 0.5 health comes back with 1.
                        player.setHealth(Math.max(1.0F, LAST_HEALTH.getOrDefault(player.getUUID(), 1.0F)));
                        // The config value is multiplied by 20 to get ticks, e.g. 90 becomes 1800
                        // ticks added to now.
                        PROBABILITY_READY.put(player.getUUID(), now + (long) (MarvelBalanceConfig.PROBABILITY_DODGE_COOLDOWN.get() * 20.0));
                        Vec3 c = player.getBoundingBox().getCenter();
                        ServerLevel level = player.serverLevel();
                        level.sendParticles(HEX_RED, c.x, c.y, c.z, 60, 0.6, 1.0, 0.6, 0);
                        level.sendParticles(ParticleTypes.FLASH, c.x, c.y, c.z, 1, 0, 0, 0, 0);
                        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.2F, 0.8F);
                        player.displayClientMessage(Component.literal("§cProbability bends. It missed."), true);
                        HeroAdvancements.count(player, "avengers/scarlet_witch/it_missed", 1, 10);
                    }
                });
    }

    // =============================================================
    // Hex Bolt
    // =============================================================
    /** A live bolt — position/velocity in world space (not block/entity based, so it needs no extra entity type). */
    private static final class Bolt {
        private Vec3 pos;
        private Vec3 velocity;
        /**
         * Ticks flown without hitting anything; compared against maxAge, which caps flight at
         * about the configured range.
         */
        private int age;
        private final int maxAge;
        /**
         * Fixed at cast time, so config changes do not affect bolts already in flight.
         */
        private final float damage;

        private Bolt(Vec3 pos, Vec3 velocity, int maxAge, float damage) {
            this.pos = pos;
            this.velocity = velocity;
            this.maxAge = maxAge;
            this.damage = damage;
        }
    }

    /**
     * The caster's UUID lets Misfire heal the right player long after the bolt is gone; expires is
     * an absolute game time in ticks.
     */
    private record Curse(UUID wanda, long expires) {}

    /**
     * maxAge converts range into ticks: a range of 32 at 1.1 blocks per tick gives ceil(29.09) =
     * 30 ticks. The bolt starts 0.8 blocks along the look vector and 0.2 below eye height, so it
     * appears in front of the player. The return value is the configured cooldown.
     */
    private static double hexBolt(ServerPlayer player, int slot) {
        float damage = MarvelBalanceConfig.HEX_BOLT_DAMAGE.get().floatValue();
        int maxAge = (int) Math.ceil(MarvelBalanceConfig.HEX_BOLT_RANGE.get() / BOLT_SPEED);
        Vec3 start = player.getEyePosition().add(player.getLookAngle().scale(0.8)).subtract(0, 0.2, 0);
        BOLTS.computeIfAbsent(player.getUUID(), k -> new ArrayList<>())
                .add(new Bolt(start, player.getLookAngle().scale(BOLT_SPEED), maxAge, damage));
        HeroFx.play(player, SoundEvents.EVOKER_CAST_SPELL, 1.0F, 1.3F);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.HEX_BOLT_COOLDOWN.get();
    }

    /**
     * Moves each of the player's bolts one step per tick, in this order: homing, block trace,
     * entity sweep, resolution. A bolt is removed on an entity hit, on a block hit or on reaching
     * maxAge.
     */
    private static void tickBolts(ServerPlayer player) {
        List<Bolt> bolts = BOLTS.get(player.getUUID());
        if (bolts == null || bolts.isEmpty()) {
            return;
        }
        ServerLevel level = player.serverLevel();
        var it = bolts.iterator();
        while (it.hasNext()) {
            Bolt bolt = it.next();
            // Gentle homing: steer 18% of the way toward the nearest living entity ahead of the bolt.
            // Only living entities within a 6-block cube of the bolt whose centre lies in front of
            // it (a positive dot product with the velocity) are sought. Anything already passed is
            // ignored, so the bolt never turns back.
            LivingEntity seek = level.getEntitiesOfClass(LivingEntity.class,
                            new AABB(bolt.pos, bolt.pos).inflate(6.0),
                            e -> e != player && e.isAlive()
                                    && e.getBoundingBox().getCenter().subtract(bolt.pos).dot(bolt.velocity) > 0)
                    .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(bolt.pos))).orElse(null);
            if (seek != null) {
                Vec3 want = seek.getBoundingBox().getCenter().subtract(bolt.pos).normalize().scale(BOLT_SPEED);
                // Blends 82% of the current direction with 18% of the desired one, then rescales
                // to BOLT_SPEED. E.g. flying along +x with a target straight along +z, the new
                // direction is (0.82, 0, 0.18) normalized, a turn of about 12 degrees per tick.
                bolt.velocity = bolt.velocity.scale(0.82).add(want.scale(0.18)).normalize().scale(BOLT_SPEED);
            }
            Vec3 next = bolt.pos.add(bolt.velocity);
            // Traces against collision shapes and ignores fluids, so bolts pass through water and
            // through blocks that have no collision.
            HitResult block = level.clip(new ClipContext(bolt.pos, next, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            // On a block hit the segment is cut at the impact point, so entities behind the wall
            // cannot be struck.
            Vec3 end = block.getType() == HitResult.Type.MISS ? next : block.getLocation();
            // Sweeps along the possibly shortened segment. Each box is widened by 0.4 so near
            // misses count, and when several entities are crossed the one nearest the segment's
            // start wins.
            LivingEntity hit = level.getEntitiesOfClass(LivingEntity.class, new AABB(bolt.pos, end).inflate(0.4),
                            e -> e != player && e.isAlive() && e.getBoundingBox().inflate(0.4).clip(bolt.pos, end).isPresent())
                    .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(bolt.pos))).orElse(null);
            HeroAbilities.particleLine(level, bolt.pos, end, HEX_RED, 0.35);
            if (hit != null) {
                hit(player, hit, bolt.damage);
                it.remove();
            } else if (block.getType() != HitResult.Type.MISS || ++bolt.age >= bolt.maxAge) {
                level.sendParticles(ParticleTypes.WITCH, end.x, end.y, end.z, 10, 0.2, 0.2, 0.2, 0.05);
                it.remove();
            } else {
                // Only a bolt that is still flying moves on to the full next position.
                bolt.pos = next;
            }
        }
    }

    /**
     * Deals indirect magic damage with the player as both direct and causing entity, then rolls
     * one hex from the configured list. No hex is rolled if the target died from the hit, if
     * HeroAbilities.canControl rejects it, or if the list is empty.
     */
    private static void hit(ServerPlayer player, LivingEntity target, float damage) {
        target.hurt(player.damageSources().indirectMagic(player, player), damage);
        Vec3 c = target.getBoundingBox().getCenter();
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.WITCH, c.x, c.y, c.z, 20, 0.3, 0.4, 0.3, 0.05);
        level.sendParticles(HEX_RED, c.x, c.y, c.z, 20, 0.4, 0.5, 0.4, 0);
        HeroFx.play(target, SoundEvents.EVOKER_CAST_SPELL, 0.8F, 0.7F);
        if (!target.isAlive() || !HeroAbilities.canControl(target)) {
            return;
        }
        List<? extends String> hexes = MarvelBalanceConfig.HEX_EFFECTS.get();
        if (hexes.isEmpty()) {
            return;
        }
        // Uniform choice, so listing a name twice in the config doubles its odds.
        String hex = hexes.get(player.getRandom().nextInt(hexes.size()));
        long now = level.getGameTime();
        switch (hex) {
            case "jinxed" -> {
                // Amplifier 1 is level II; 100 ticks is five seconds.
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
            }
            // Curse lifetimes count from now: Misfire 160 ticks, Turned 120, Bad Luck 400.
            case "misfire" -> MISFIRE.put(target.getId(), new Curse(player.getUUID(), now + 160));
            case "turned" -> {
                // A living target that is not a Mob has no AI target to change, so Turned gets no
                // curse on it, though the message and flag below still apply.
                if (target instanceof Mob mob) {
                    TURNED.put(target.getId(), new Curse(player.getUUID(), now + 120));
                    retarget(level, mob);
                }
            }
            // Levitation IV (amplifier 3) for 40 ticks lifts the target, which falls when the
            // effect ends.
            case "pratfall" -> target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 3));
            case "bad_luck" -> BAD_LUCK.put(target.getId(), new Curse(player.getUUID(), now + 400));
            case "unravel" -> target.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0));
            case "dazed" -> {
                target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0));
                target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0));
                if (target instanceof Mob mob) {
                    // Clearing the target makes a dazed mob drop whatever it was attacking.
                    mob.setTarget(null);
                }
            }
            // An unknown name leaves here, so it gets no message and no advancement flag.
            default -> {
                return;
            }
        }
        player.displayClientMessage(Component.literal("§cHex: " + label(hex)), true);
        // Advancement: roulette
        HeroAdvancements.flag(player, "hex_" + hex);
        // The roulette advancement is checked after each roll and needs a flag for all seven
        // hexes. A hex missing from the config can never be flagged.
        if (Stream.of("jinxed", "misfire", "turned", "pratfall", "bad_luck", "unravel", "dazed")
                .allMatch(h -> HeroAdvancements.flagged(player, "hex_" + h))) {
            HeroAdvancements.award(player, "avengers/scarlet_witch/hex_roulette");
        }
    }

    /**
     * Display name for the action-bar message; unknown ids are shown unchanged.
     */
    private static String label(String hex) {
        return switch (hex) {
            case "jinxed" -> "Jinxed";
            case "misfire" -> "Misfire";
            case "turned" -> "Turned";
            case "pratfall" -> "Pratfall";
            case "bad_luck" -> "Bad Luck";
            case "unravel" -> "Unravel";
            case "dazed" -> "Dazed";
            default -> hex;
        };
    }

    /** "Turned": points a mob at the nearest other mob within 12 blocks, or clears its target if there is none. */
    private static void retarget(ServerLevel level, Mob mob) {
        // The search box is the mob's bounds inflated by 12 in every direction, a cube rather than
        // a sphere. Only Mob instances qualify, so players are never chosen, and with no candidate
        // the target becomes null.
        LivingEntity other = level.getEntitiesOfClass(LivingEntity.class,
                        mob.getBoundingBox().inflate(12.0),
                        e -> e != mob && e.isAlive() && e instanceof Mob)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        mob.setTarget(other);
    }

    /**
     * Per-level sweep: keep the turned mobs attacking each other, and forget curses that ran out.
     */
    public static void tickLevel(ServerLevel level) {
        // Quick exit keeps the per-level call cheap when no curses exist.
        if (TURNED.isEmpty() && MISFIRE.isEmpty() && BAD_LUCK.isEmpty()) {
            return;
        }
        long now = level.getGameTime();
        Iterator<Map.Entry<Integer, Curse>> turnedIt = TURNED.entrySet().iterator();
        while (turnedIt.hasNext()) {
            Map.Entry<Integer, Curse> entry = turnedIt.next();
            Entity entity = level.getEntity(entry.getKey());
            if (entity == null) {
                // One tick past expiry, so the mob's own level lifts the curse first.
                if (now > entry.getValue().expires()) {
                    turnedIt.remove(); // expired and not found here — forget it
                }
                continue; // not in this level — keep the curse until it expires
            }
            // Dead, non-Mob and expired entries are removed. Expiry uses >=, so a Turned curse set
            // at time 1000 ends at 1120, exactly 120 ticks later.
            if (!(entity instanceof Mob mob) || !mob.isAlive() || now >= entry.getValue().expires()) {
                if (entity instanceof Mob mob) {
                    mob.setTarget(null); // the curse lifts: stop fighting
                }
                turnedIt.remove();
                continue;
            }
            // Runs every 10 ticks, e.g. at game times 1000, 1010 and 1020. A mob that has switched
            // back to a player is pulled off again, so turned mobs keep fighting other mobs.
            if (now % 10 == 0 && (mob.getTarget() == null || !mob.getTarget().isAlive()
                    || mob.getTarget() instanceof ServerPlayer)) {
                retarget(level, mob); // targets die; re-roll onto a fresh mob and keep the fight going
            }
        }
        // Misfire and Bad Luck need no entity lookup here; they are dropped on expiry alone,
        // whether or not the entity still exists.
        MISFIRE.values().removeIf(c -> now >= c.expires());
        BAD_LUCK.values().removeIf(c -> now >= c.expires());
    }

    /** Called from the event hook on any incoming damage; resolves pending Misfire / Bad Luck curses. */
    public static void onAnyDamage(LivingIncomingDamageEvent event) {
        // Quick exit for the usual case where no curse is pending.
        if (MISFIRE.isEmpty() && BAD_LUCK.isEmpty()) {
            return;
        }
        // The causing entity counts as the attacker, so a cursed archer's arrow is treated like a
        // melee swing.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
                || !(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 c = attacker.getBoundingBox().getCenter();
        // remove makes each curse single-use, so the first attack after cursing consumes it. An
        // entity with both curses loses only Misfire on that hit, and Bad Luck waits for its next
        // attack. Expiry is not rechecked here; tickLevel prunes stale entries.
        Curse misfire = MISFIRE.remove(attacker.getId());
        if (misfire != null) {
            event.setCanceled(true);
            ServerPlayer wanda = level.getServer().getPlayerList().getPlayer(misfire.wanda());
            if (wanda != null && wanda.isAlive()) {
                // The heal is capped at a quarter of max health: an 8-damage hit on a caster with
                // 20 max health heals min(8, 5) = 5. If the caster is offline or dead, the hit is
                // still cancelled.
                wanda.heal(Math.min(event.getAmount(), wanda.getMaxHealth() * 0.25F));
                level.sendParticles(ParticleTypes.HEART, wanda.getX(), wanda.getY() + 2.0, wanda.getZ(), 3, 0.3, 0.2, 0.3, 0);
            }
            level.sendParticles(HEX_RED, c.x, c.y, c.z, 12, 0.4, 0.4, 0.4, 0);
            return;
        }
        if (BAD_LUCK.remove(attacker.getId()) != null) {
            event.setCanceled(true);
            level.sendParticles(ParticleTypes.SMOKE, c.x, c.y, c.z, 8, 0.3, 0.3, 0.3, 0.01);
            level.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(), SoundEvents.PLAYER_ATTACK_NODAMAGE,
                    attacker.getSoundSource(), 1.0F, 0.8F);
        }
    }

    // =============================================================
    // Telekinesis
    // =============================================================
    private static double telekinesis(ServerPlayer player, int slot) {
        // A second use while holding a mob or blocks throws them, and a held mob comes before
        // lifted blocks. Only a throw returns the cooldown, so a failed grab or lift can be
        // retried at once.
        if (HeroGrip.isHolding(player) || HeroBlockLift.isLifting(player)) {
            if (HeroGrip.isHolding(player)) {
                HeroGrip.release(player, MarvelBalanceConfig.TELEKINESIS_THROW_SPEED.get(),
                        MarvelBalanceConfig.TELEKINESIS_THROW_DAMAGE.get().floatValue());
            } else {
                HeroBlockLift.throwHeld(player);
            }
            HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
            HeroFx.play(player, SoundEvents.ILLUSIONER_CAST_SPELL, 1.0F, 0.8F);
            return MarvelBalanceConfig.TELEKINESIS_COOLDOWN.get();
        }

        // Looks for a target along the look direction up to the configured range. If none is
        // found, the same press tries to lift blocks instead.
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(),
                MarvelBalanceConfig.TELEKINESIS_RANGE.get(), 1);
        if (beam.targets().isEmpty()) {
            if (HeroBlockLift.lift(player, blockLift())) {
                HeroAnimations.play(player, "web_shoot_both");
            }
            return 0;
        }
        // Grabs the first beam target for 120 ticks. The callback applies a 5-tick Glowing effect
        // with hidden particles whenever HeroGrip invokes it.
        boolean grabbed = HeroGrip.grab(player, beam.targets().get(0), 120, HEX_RED,
                mob -> mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 5, 0, false, false)));
        if (grabbed) {
            HeroAnimations.play(player, "web_shoot_both");
            HeroFx.play(player, SoundEvents.ILLUSIONER_CAST_SPELL, 1.0F, 1.2F);
        }
        return 0;
    }

    /**
     * Built fresh on each call, so current config values apply. Liquids, beds and anything tagged
     * unliftable are rejected, and the particle callback spawns four red dust particles at the
     * position it is given.
     */
    private static HeroBlockLift.Profile blockLift() {
        return new HeroBlockLift.Profile(MarvelBalanceConfig.TELEKINESIS_RANGE.get(),
                MarvelBalanceConfig.TELEKINESIS_MAX_BLOCKS.get(), MarvelBalanceConfig.TELEKINESIS_HOLD_TICKS.get(),
                MarvelBalanceConfig.TELEKINESIS_THROW_SPEED.get(), MarvelBalanceConfig.TELEKINESIS_THROW_DAMAGE.get(),
                state -> !(state.getBlock() instanceof LiquidBlock) && !state.is(BlockTags.BEDS)
                        && !state.is(ModTags.UNLIFTABLE),
                (level, c) -> level.sendParticles(HEX_RED, c.x, c.y, c.z, 4, 0.45, 0.45, 0.45, 0),
                () -> SoundEvents.ILLUSIONER_CAST_SPELL, () -> SoundEvents.BEACON_AMBIENT,
                () -> SoundEvents.ILLUSIONER_CAST_SPELL);
    }

    // =============================================================
    // Reality Warp — "no more mobs"
    // =============================================================
    private static double realityWarp(ServerPlayer player, int slot) {
        ServerLevel level = player.serverLevel();
        double radius = MarvelBalanceConfig.REALITY_WARP_RADIUS.get();
        // Nearest hostiles first, so the target cap takes the closest threats.
        List<Mob> targets = new ArrayList<>(level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(radius),
                e -> e instanceof Enemy && e.isAlive() && canWarp(e) && e.distanceToSqr(player) <= radius * radius));
        if (targets.isEmpty()) {
            player.displayClientMessage(Component.literal("§7Nothing here to rewrite."), true);
            return 0;
        }
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        // E.g. with eight hostiles in range and a cap of 5, the five nearest are converted and the
        // three farthest are left alone.
        int count = Math.min(targets.size(), MarvelBalanceConfig.REALITY_WARP_MAX_TARGETS.get());
        int rewritten = 0;
        for (int i = 0; i < count; i++) {
            Mob mob = targets.get(i);
            Vec3 c = mob.getBoundingBox().getCenter();
            EntityType<? extends Mob> type = HARMLESS.get(player.getRandom().nextInt(HARMLESS.size()));
            // A null result means no conversion took place, so that mob gets no particles and is
            // not counted.
            if (mob.convertTo(type, false) != null) {
                rewritten++;
                level.sendParticles(HEX_RED, c.x, c.y, c.z, 30, 0.5, 0.6, 0.5, 0);
                level.sendParticles(ParticleTypes.POOF, c.x, c.y, c.z, 8, 0.3, 0.3, 0.3, 0.02);
            }
        }
        // Needs at least six successful conversions in a single cast, so the advancement cannot be
        // earned while the configured cap is below six.
        if (rewritten >= 6) {
            HeroAdvancements.award(player, "avengers/scarlet_witch/no_more_mobs");
        }
        level.sendParticles(HEX_RED, player.getX(), player.getY() + 1.0, player.getZ(), 120, radius * 0.4, 1.0, radius * 0.4, 0);
        HeroFx.play(player, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5F, 0.7F);
        HeroFx.play(player, SoundEvents.EVOKER_PREPARE_WOLOLO, 1.5F, 0.8F);
        HeroAnimations.play(player, "celestisynth:cs_solaris_spin");
        player.displayClientMessage(Component.literal("§cNo more."), true);
        // The cooldown is returned whenever at least one candidate was found, even if every
        // conversion failed; finding none returns 0.
        return MarvelBalanceConfig.REALITY_WARP_COOLDOWN.get();
    }

    /** Controllable mobs only; tagged-immune mobs and mobs with a boss bar are never rewritten. */
    private static boolean canWarp(Mob mob) {
        return HeroAbilities.canControl(mob)
                && !mob.getType().is(ModTags.REALITY_WARP_IMMUNE)
                && !VillainFx.hasBossBar(mob);
    }
}
