/*
 * Runs a fire-based hero power: a toggleable flame state stored in the player's PlayerData plus
 * three attacks that only work while that state is on. Per-tick upkeep goes through the tick hook.
 * It advances any flame cage, puts the flame out in water or rain, passes the flame flag to
 * HeroFlight, and sets nearby hostiles alight. Cages are shared in the static CAGES map. flameCage
 * writes each player's cage, tickCage advances and drops it, and extract clears it. Tagged
 * fireballs are resolved by onImpact, which must be registered as a ProjectileImpactEvent
 * listener.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Static-only holder; the private constructor blocks instantiation.
 */
public final class HumanTorchPower {

    private HumanTorchPower() {
    }

    /**
     * Compared against the player's primary power in isFlamed, so the flame state counts only
     * while this power is primary.
     */
    public static final String ID = "flame_on_johnny_storm";
    public static final String FLAME_STATE = "integrated_superheroes_flame";
    private static final String FLAME_ON = "flame_on";
    /**
     * Marks fireballs spawned by this power so onImpact ignores every other SmallFireball.
     */
    private static final String FIREBALL_TAG = "integrated_superheroes_torch_fireball";
    // Active flame cage per casting player
    private static final Map<UUID, Cage> CAGES = new HashMap<>();
    /**
     * Key for this power's flight, used both when ticking and when removing it.
     */
    private static final ResourceLocation FLIGHT_ID = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "torch_flight");

    /**
     * Pairs the caged entity with a countdown of remaining ticks that tickCage decrements once per
     * call.
     */
    private static final class Cage {
        private final LivingEntity target;
        private int ticks;

        private Cage(LivingEntity target, int ticks) {
            this.target = target;
            this.ticks = ticks;
        }
    }

    /**
     * Tamed animals owned by the caster and players the caster cannot harm are spared. Every other
     * living entity counts as hostile, including pets owned by someone else.
     */
    private static boolean hostile(ServerPlayer player, LivingEntity entity) {
        if (entity instanceof TamableAnimal tamed && tamed.isTame() && player.getUUID().equals(tamed.getOwnerUUID())) return false;
        return !(entity instanceof Player other) || player.canHarmPlayer(other);
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(
                ID,
                "Flame On (Johnny Storm)",
                syringe,
                MarvelBalanceConfig.TORCH,
                List.of(),
                List.of(
                        new HeroPower.Ability(FLAME_ON, "Flame On", HumanTorchPower::flameOn),
                        new HeroPower.Ability("fireball", "Fireball", HumanTorchPower::fireball),
                        new HeroPower.Ability("flame_cage", "Flame Cage", HumanTorchPower::flameCage),
                        new HeroPower.Ability("nova_flare", "Nova Flare", HumanTorchPower::novaFlare)
                ),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Runs before the flame check, so a cage keeps burning even after the
                        // caster flames out.
                        tickCage(player);
                        boolean flaming = isFlamed(player);
                        if (flaming && player.isInWaterRainOrBubble()) {
                            // Water, rain or bubbles end the flame and put the FLAME_OUT_COOLDOWN
                            // on the Flame On ability.
                            flameOut(player, MarvelBalanceConfig.FLAME_OUT_COOLDOWN.get());
                            player.displayClientMessage(Component.literal("§7Flame out!"), true);
                            HeroFx.play(player, SoundEvents.FIRE_EXTINGUISH, 1F, 1F);
                            // Reset so the flight call below already sees the flame as off on this
                            // same tick.
                            flaming = false;
                        }
                        HeroFlight.tick(player, FLIGHT_ID, flaming, MarvelBalanceConfig.TORCH_FLY_SPEED.get().floatValue());
                        if (!flaming) {
                            // Without the flame the player carries no leftover fire ticks.
                            if (player.getRemainingFireTicks() > 0) player.clearFire();
                            return;
                        }
                        ServerLevel level = player.serverLevel();
                        Vec3 body = player.position().add(0, player.getBbHeight() * 0.5, 0);
                        level.sendParticles(ParticleTypes.FLAME, body.x, body.y, body.z, 3, 0.3, 0.5, 0.3, 0.01);
                        if (player.getAbilities().flying) {
                            level.sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY(), player.getZ(), 1, 0.1, 0.1, 0.1, 0.0);
                        }
                        // Every 10 ticks (half a second at 20 ticks per second), entities within
                        // 0.6 blocks of the player's box are ignited if they pass the hostility
                        // check.
                        if (player.tickCount % 10 == 0) {
                            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(0.6D),
                                    candidate -> candidate != player && candidate.isAlive() && !candidate.fireImmune() && hostile(player, candidate))) {
                                entity.igniteForSeconds(4F);
                            }
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Undoes everything the power can leave behind: the flame state, flight,
                        // any active cage and burning.
                        HeroPowers.data(player).removeState(FLAME_STATE);
                        HeroFlight.remove(player, FLIGHT_ID);
                        CAGES.remove(player.getUUID());
                        player.clearFire();
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Fire damage is cancelled whenever this power is held, whether or not the
                        // flame is on.
                        if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
                            event.setCanceled(true);
                            player.clearFire();
                        }
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Only hits whose direct entity is the player, such as melee, qualify.
                        // Projectile hits have the projectile as direct entity.
                        if (isFlamed(player) && event.getSource().getDirectEntity() == player) {
                            event.getEntity().igniteForSeconds(5F);
                        }
                    }
                }
        );
    }

    public static boolean isFlamed(Player player) {
        PlayerData data = HeroPowers.data(player);
        // Both conditions are needed: a leftover flame state under a different primary power
        // reports false.
        return ID.equals(data.getPrimaryPower()) && data.hasState(FLAME_STATE);
    }

    public static boolean showsFlames(Entity entity) {
        // Checks that the attachment exists before reading it, so entities without player data
        // simply return false.
        return entity instanceof Player player && player.hasData(AttachmentsRegistry.PLAYER_DATA.get()) && isFlamed(player);
    }

    /**
     * Clears the state, syncs it to the client, and applies the given cooldown to the Flame On
     * ability by its key.
     */
    private static void flameOut(ServerPlayer player, double cooldown) {
        HeroPowers.data(player).removeState(FLAME_STATE);
        PlayerData.sync(player);
        HeroAbilities.setCooldown(player, FLAME_ON, cooldown);
    }

    /**
     * Gate for the three attacks; the caller returns 0.0 when this fails.
     */
    private static boolean needFlame(ServerPlayer player) {
        if (isFlamed(player)) return true;
        player.displayClientMessage(Component.literal("§7Flame on first."), true);
        return false;
    }

    /**
     * Toggles the flame. Turning it off always succeeds, even when wet. Turning it on while wet
     * awards an advancement and returns 0.0 without changing state. Both successful branches sync
     * and return 1.0.
     */
    private static double flameOn(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        if (data.hasState(FLAME_STATE)) {
            data.removeState(FLAME_STATE);
            HeroFx.play(player, SoundEvents.FIRE_EXTINGUISH, 0.8F, 1.2F);
        } else {
            if (player.isInWaterRainOrBubble()) {
                player.displayClientMessage(Component.literal("§7Too wet to flame on."), true);
                HeroAdvancements.award(player, "fantastic_four/human_torch/flame_off");
                return 0.0;
            }
            data.addState(FLAME_STATE);
            ServerLevel level = player.serverLevel();
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.9, 0.4, 0.08);
            Vec3 box = player.getBoundingBox().getCenter();
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.MAGMA_BLOCK.defaultBlockState()), box.x, box.y, box.z, 40, 0.4, 0.8, 0.4, 0.2);
            HeroFx.play(player, SoundEvents.FIRECHARGE_USE, 1F, 0.8F);
            HeroFx.play(player, SoundEvents.BLAZE_SHOOT, 0.8F, 0.7F);
            player.displayClientMessage(Component.literal("§6Flame on!"), true);
        }
        PlayerData.sync(player);
        return 1.0;
    }

    private static double fireball(ServerPlayer player, int slot) {
        if (!needFlame(player)) return 0.0;
        Vec3 look = player.getLookAngle();
        // Speed is the look vector scaled by 1.6.
        SmallFireball fireball = new SmallFireball(player.level(), player, look.scale(1.6));
        // Spawns 0.8 blocks ahead of the eyes and 0.2 lower, so it starts outside the shooter's
        // head.
        Vec3 origin = player.getEyePosition().add(look.scale(0.8)).subtract(0, 0.2, 0);
        fireball.setPos(origin.x, origin.y, origin.z);
        fireball.addTag(FIREBALL_TAG);
        player.level().addFreshEntity(fireball);
        HeroFx.play(player, SoundEvents.BLAZE_SHOOT, 0.8F, 1.2F);
        // Picks one hand's animation at random on each shot.
        HeroAnimations.play(player, player.getRandom().nextBoolean() ? "web_shoot_r" : "web_shoot_l");
        return MarvelBalanceConfig.FIREBALL_COOLDOWN.get();
    }

    public static void onImpact(ProjectileImpactEvent event) {
        // Handles only this power's tagged fireballs, and only on the server.
        if (!(event.getProjectile() instanceof SmallFireball fireball) || !fireball.getTags().contains(FIREBALL_TAG)
                || !(fireball.level() instanceof ServerLevel level)) return;
        var hit = event.getRayTraceResult();
        // Hits on the owner are cancelled and left unprocessed, so the shooter is never struck by
        // their own fireball.
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() == fireball.getOwner()) {
            event.setCanceled(true);
            return;
        }
        // Damage uses the configured FIREBALL_DAMAGE, wrapped in runAsAbilityDamage, plus a
        // five-second ignition. It applies only when the owner is a ServerPlayer and the victim is
        // living.
        if (hit instanceof EntityHitResult entityHit && fireball.getOwner() instanceof ServerPlayer player && entityHit.getEntity() instanceof LivingEntity victim) {
            float damage = MarvelBalanceConfig.FIREBALL_DAMAGE.get().floatValue();
            HeroAbilities.runAsAbilityDamage(() -> victim.hurt(player.damageSources().fireball(fireball, player), damage));
            victim.igniteForSeconds(5F);
        }
        Vec3 at = hit.getLocation();
        level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 12, 0.2, 0.2, 0.2, 0.05);
        level.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 6, 0.2, 0.2, 0.2, 0.02);
        // Block hits and non-living hits skip the damage but still show particles. Discarding and
        // cancelling keeps the projectile's own impact handling from running.
        fireball.discard();
        event.setCanceled(true);
    }

    private static double flameCage(ServerPlayer player, int slot) {
        if (!needFlame(player)) return 0.0;
        // The beam is limited to one target within FLAME_CAGE_RANGE; no target returns 0.0.
        var beam = HeroAbilities.beam(player, player.getLookAngle(), MarvelBalanceConfig.FLAME_CAGE_RANGE.get(), 1);
        if (beam.targets().isEmpty()) return 0.0;
        LivingEntity target = beam.targets().get(0);
        int duration = MarvelBalanceConfig.FLAME_CAGE_TICKS.get();
        CAGES.put(player.getUUID(), new Cage(target, duration));
        // The stun is applied only if canControl allows it, but the damage cage applies
        // regardless.
        if (HeroAbilities.canControl(target)) HeroStun.stun(target, duration);
        // Fire outlasts the cage by three seconds: 100 cage ticks gives 100 / 20 + 3 = 8 seconds.
        target.igniteForSeconds(duration / 20F + 3F);
        HeroAbilities.particleLine(player.serverLevel(), player.getEyePosition().subtract(0, 0.3, 0), target.getBoundingBox().getCenter(), ParticleTypes.FLAME, 0.5);
        HeroFx.play(target, SoundEvents.BLAZE_SHOOT, 1F, 0.6F);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.FLAME_CAGE_COOLDOWN.get();
    }

    private static void tickCage(ServerPlayer player) {
        Cage cage = CAGES.get(player.getUUID());
        if (cage == null) return;
        LivingEntity target = cage.target;
        // Awarded on the tick the target is found dying in the caster's level. A dying target is
        // not alive, so the check below drops the cage in that same call.
        if (target.isDeadOrDying() && target.level() == player.level()) {
            HeroAdvancements.award(player, "fantastic_four/human_torch/hot_box");
        }
        // The post-decrement compares before subtracting. A 100-tick cage runs through the values
        // 100 to 1, then is removed when it reads 0. It is also removed if the target dies or
        // changes level.
        if (!target.isAlive() || target.level() != player.level() || cage.ticks-- <= 0) {
            CAGES.remove(player.getUUID());
            return;
        }
        ServerLevel level = player.serverLevel();
        // The radius is never below 1: a 0.6-wide target gives 0.54 + 0.6 = 1.14. Spin changes by
        // 0.25 rad per tick as ticks count down, so the ring rotates.
        double radius = Math.max(1.0, target.getBbWidth() * 0.9 + 0.6), spin = cage.ticks * 0.25;
        for (int i = 0; i < 12; i++) {
            // Twelve flames spaced 30 degrees apart, with heights cycling through 0, 1/3 and 2/3
            // of the target's height.
            double angle = spin + Math.PI * 2 * i / 12, height = (i % 3) * target.getBbHeight() / 3.0;
            level.sendParticles(ParticleTypes.FLAME, target.getX() + Math.cos(angle) * radius, target.getY() + height, target.getZ() + Math.sin(angle) * radius, 1, 0, 0.05, 0, 0);
        }
        // After the decrement, a 100-tick cage hits at 80, 60, 40, 20 and 0, giving five hits.
        if (cage.ticks % 20 == 0) {
            float damage = MarvelBalanceConfig.FLAME_CAGE_DAMAGE.get().floatValue();
            // Clearing invulnerability frames keeps earlier hits from absorbing this one.
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            target.igniteForSeconds(3F);
        }
    }

    private static double novaFlare(ServerPlayer player, int slot) {
        if (!needFlame(player)) return 0.0;
        ServerLevel level = player.serverLevel();
        double radius = MarvelBalanceConfig.NOVA_RADIUS.get();
        float damage = MarvelBalanceConfig.NOVA_DAMAGE.get().floatValue();
        // All sphere damage runs inside the advancement cast wrapper, so kills from this blast are
        // reported to it.
        HeroAdvancements.cast(player).kills(5, "fantastic_four/human_torch/supernova").run(() -> {
            for (LivingEntity victim : HeroAbilities.sphere(player, radius)) {
                HeroAbilities.runAsAbilityDamage(() -> victim.hurt(player.damageSources().playerAttack(player), damage));
                victim.igniteForSeconds(8F);
                // Pushes victims horizontally away from the caster at strength 1.4, with a fixed
                // 0.5 upward lift. A victim exactly at the caster's position gets no horizontal
                // push, because normalizing a zero vector yields zero.
                Vec3 pushed = victim.position().subtract(player.position()).normalize().scale(1.4);
                victim.setDeltaMovement(pushed.x, 0.5, pushed.z);
                // Marks the velocity change so it is sent to clients.
                victim.hurtMarked = true;
            }
        });
        Vec3 center = player.position().add(0, 1.0, 0);
        for (int i = 0; i < 48; i++) {
            double angle = Math.PI * 2 * i / 48;
            // With a count of 0, the offsets become the direction of one particle moving at speed
            // 0.6, forming an outward ring.
            level.sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z, 0, Math.cos(angle), 0.05, Math.sin(angle), 0.6);
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.LAVA, center.x, center.y, center.z, 20, 1.0, 0.5, 1.0, 0.0);
        HeroFx.shake(level, center, radius * 2.0, 0.8F, 20);
        HeroFx.play(player, SoundEvents.GENERIC_EXPLODE.value(), 1.2F, 0.8F);
        HeroFx.play(player, SoundEvents.FIRECHARGE_USE, 1.2F, 0.5F);
        HeroAnimations.play(player, "web_shoot_both");
        // The blast always ends the flame and puts NOVA_BURNOUT_SECONDS on Flame On. On the next
        // tick flight gets a false flame flag.
        flameOut(player, MarvelBalanceConfig.NOVA_BURNOUT_SECONDS.get());
        player.displayClientMessage(Component.literal("§6Nova flare! §7Burned out."), true);
        return MarvelBalanceConfig.NOVA_COOLDOWN.get();
    }
}
