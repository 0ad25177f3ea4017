/*
 * Builds the Organic Steel hero power: a Steel Form toggle kept as a state flag in PlayerData,
 * plus three more actives and hooks that read that flag. isSteel is the shared gate; stats, tick,
 * damage hooks, requireSteel and client-side sinking all check it. Three static maps keyed by
 * player UUID hold server state: a lava-tick counter, the entity each caster holds, and the
 * Fastball window of a thrown player. Fastball Special takes two casts: the first grabs a target
 * and records it in FASTBALL_HELD, and the second throws it and, for a player, opens the window
 * that onAnyDamage and tickFastball consume. onAnyDamage, tickFastball and tickMovement are public
 * static entry points that the hooks in this file do not call.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Organic Steel (Colossus). Steel Form swaps the player's stats and unlocks the form abilities.
 */
public final class ColossusPower {

    /**
     * isSteel compares this with the player's primary power, so Steel Form only counts while this
     * power is primary.
     */
    public static final String ID = "organic_steel_piotr_rasputin";
    /**
     * Key of the Steel Form flag in PlayerData; adding or removing it is what toggles the form.
     */
    public static final String STEEL_STATE = "integrated_superheroes_steel";

    private static final String STEEL_FORM = "steel_form";

    // --- server-side state ---

    /** Game time until which a thrown player's Fastball Special is active. */
    private static final Map<UUID, Long> FASTBALL = new HashMap<>();
    /** Consecutive lava ticks per Steel player. */
    private static final Map<UUID, Integer> LAVA_TICKS = new HashMap<>();
    /** Entity held by each caster for the Fastball Special. */
    private static final Map<UUID, UUID> FASTBALL_HELD = new HashMap<>();
    /**
     * Static-only holder; never instantiated.
     */
    private ColossusPower() {
    }

    /**
     * Base stats are PIOTR; the stats hook swaps in COLOSSUS while in Steel Form. Each ability
     * returns a double: a configured cooldown after a completed cast, 0.0 on refusal, on a grab,
     * or on entering Steel Form.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Organic Steel (Piotr Rasputin)", syringe,
                MarvelBalanceConfig.PIOTR, List.of(),
                List.of(
                        new HeroPower.Ability(STEEL_FORM, "Steel Form", ColossusPower::steelForm),
                        new HeroPower.Ability("fastball_special", "Fastball Special", ColossusPower::fastball),
                        new HeroPower.Ability("steel_charge", "Steel Charge", ColossusPower::steelCharge),
                        new HeroPower.Ability("iron_slam", "Iron Slam", ColossusPower::ironSlam)),
                List.of(),
                new HeroPower.Hooks() {

                    @Override
                    public MarvelBalanceConfig.HeroStats stats(Player player) {
                        // Chosen on every call from the live flag, so toggling the form changes
                        // stats without re-registering anything.
                        return isSteel(player) ? MarvelBalanceConfig.COLOSSUS : MarvelBalanceConfig.PIOTR;
                    }

                    @Override
                    public void tick(ServerPlayer player) {
                        // Runs before the steel check, so an entity grabbed for Fastball keeps
                        // being carried even outside Steel Form.
                        HeroGrip.tick(player);
                        // Dropping the counter here means lava time restarts from zero after
                        // leaving the form.
                        if (!isSteel(player)) {
                            LAVA_TICKS.remove(player.getUUID());
                            return;
                        }
                        // Heavy footsteps.
                        HeroStride.tick(player, 2.0, SoundEvents.IRON_GOLEM_STEP, 1.2F, 0.7F, 6, 0.08F);
                        if (player.isInLava()) {
                            // merge starts at 1 and adds 1 per tick in lava, so the value is
                            // consecutive lava ticks.
                            int ticks = LAVA_TICKS.merge(player.getUUID(), 1, Integer::sum);
                            // Slowed after a long time in lava.
                            if (ticks > 100 && player.tickCount % 20 == 0) {
                                // Slowness amplifier 1 for 40 ticks, reapplied every 20 ticks of
                                // player age once the count passes 100, so it never lapses while
                                // staying in lava; e.g. the first dose lands on the first tick
                                // with count 101 or more and tickCount divisible by 20.
                                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, true, true, true));
                            }
                        } else {
                            // Any tick out of lava resets the streak.
                            LAVA_TICKS.remove(player.getUUID());
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Clears the form flag and every per-player map entry except FASTBALL,
                        // which tickFastball expires on landing.
                        HeroPowers.data(player).removeState(STEEL_STATE);
                        HeroStride.clear(player);
                        HeroGrip.clear(player);
                        LAVA_TICKS.remove(player.getUUID());
                        FASTBALL_HELD.remove(player.getUUID());
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // All resistances below apply only in Steel Form.
                        if (!isSteel(player)) return;
                        // Ricochet: reduce projectile damage.
                        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
                            // Checked before fire, so a projectile that is also fire gets only the
                            // ricochet multiplier, never both.
                            event.setAmount(event.getAmount() * MarvelBalanceConfig.RICOCHET_MULTIPLIER.get().floatValue());
                            Vec3 center = player.getBoundingBox().getCenter();
                            player.serverLevel().sendParticles(ParticleTypes.CRIT, center.x, center.y, center.z, 12, 0.3, 0.4, 0.3, 0.4);
                            HeroFx.play(player, SoundEvents.ANVIL_LAND, 0.6F, 1.8F);
                        } else if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
                            // Non-projectile fire damage scaled by its own configured multiplier.
                            event.setAmount(event.getAmount() * MarvelBalanceConfig.STEEL_FIRE_MULTIPLIER.get().floatValue());
                        }
                    }

                    @Override
                    public void death(ServerPlayer player, LivingDeathEvent event) {
                        // Steel Form does NOT persist through death.
                        HeroPowers.data(player).removeState(STEEL_STATE);
                        // Pushes the cleared flag to the client so client-side checks such as
                        // tickMovement see it too.
                        PlayerData.sync(player);
                    }
                });
    }

    /**
     * Requires both conditions; a leftover steel flag under a different primary power does not
     * count.
     */
    public static boolean isSteel(Player player) {
        PlayerData data = HeroPowers.data(player);
        return ID.equals(data.getPrimaryPower()) && data.hasState(STEEL_STATE);
    }

    /** Steel Form sinks in water. */
    public static void tickMovement(Player player) {
        // Runs only on the owning client, which simulates that player's own movement; elsewhere it
        // returns at once.
        if (!(player.level().isClientSide && player.isLocalPlayer())) return;
        if (!isSteel(player) || !player.isInWater()) return;

        Vec3 motion = player.getDeltaMovement();

        player.setSwimming(false);
        // Forces vertical speed to at most -0.08: an upward 0.1 becomes -0.08, while a fall at
        // -0.3 stays -0.3.
        player.setDeltaMovement(motion.x, Math.min(motion.y, -0.08), motion.z);
    }

    // --- damage model ---

    public static void onAnyDamage(LivingIncomingDamageEvent event) {
        // Thrown players take no fall damage during the Fastball Special.
        if (event.getEntity() instanceof ServerPlayer victim && FASTBALL.containsKey(victim.getUUID())
                && event.getSource().is(DamageTypeTags.IS_FALL)) {
            // Fall damage is cancelled for as long as the FASTBALL entry exists, even after its
            // time has passed, until tickFastball removes it on landing.
            event.setCanceled(true);
            return;
        }
        // A thrown player's first direct hit during the special is amplified.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker
                && event.getSource().getDirectEntity() == attacker) {
            // Requires the attacker to be the direct entity, so projectiles fired by a thrown
            // player do not use the bonus.
            Long until = FASTBALL.get(attacker.getUUID());
            if (until != null) {
                // Removed before the time check, so the first direct hit always consumes the
                // entry, even a late one that gets no bonus.
                FASTBALL.remove(attacker.getUUID());
                // E.g. thrown at game time 1000, until is 1060; a hit at 1050 is multiplied, one
                // at 1070 is not.
                if (attacker.level().getGameTime() <= until) {
                    event.setAmount(event.getAmount() * MarvelBalanceConfig.FASTBALL_DAMAGE_MULTIPLIER.get().floatValue());
                    Vec3 center = event.getEntity().getBoundingBox().getCenter();
                    attacker.serverLevel().sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0);
                    HeroFx.play(event.getEntity(), SoundEvents.ANVIL_LAND, 1.0F, 0.6F);
                }
            }
        }

        // Bulwark: a crouching Steel player shields players standing behind them from
        // projectiles.
        if (event.getEntity() instanceof ServerPlayer target && event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            // Without a source position the guard geometry cannot be worked out, so the bulwark is
            // skipped.
            Vec3 from = event.getSource().getSourcePosition();
            if (from == null) return;
            // Candidates are other Steel players crouching within 3 blocks of the target's
            // bounding box.
            for (ServerPlayer guard : target.serverLevel().getEntitiesOfClass(ServerPlayer.class,
                    target.getBoundingBox().inflate(3.0),
                    p -> p != target && isSteel(p) && p.isCrouching())) {
                // All three vectors are flattened to the horizontal plane. Example: guard faces
                // +x, target 2 blocks at -x, attacker 10 blocks at +x; dots are -2 and 10, so the
                // shot is reduced.
                Vec3 facing = guard.getLookAngle().multiply(1, 0, 1).normalize();
                Vec3 guardToTarget = target.position().subtract(guard.position()).multiply(1, 0, 1);
                Vec3 guardToAttack = from.subtract(guard.position()).multiply(1, 0, 1);
                // Guard faces away from the target (between them and the attacker).
                if (facing.dot(guardToTarget) < 0 && facing.dot(guardToAttack) > 0) {
                    event.setAmount(event.getAmount() * MarvelBalanceConfig.BULWARK_REDUCTION.get().floatValue());
                    // Returns after the first matching guard, so the reduction applies once
                    // however many guards qualify.
                    return;
                }
            }
        }
    }

    public static void tickFastball(ServerPlayer player) {
        // No entry means no pending Fastball for this player.
        Long until = FASTBALL.get(player.getUUID());
        if (until == null) return;
        // Expires once the window is over and the player has landed.
        if (player.level().getGameTime() > until && player.onGround()) {
            FASTBALL.remove(player.getUUID());
        }
    }

    // --- actives ---

    /** The form abilities require being in Steel Form. */
    private static boolean requireSteel(ServerPlayer player) {
        // Refusal shows a message and the callers return 0.0, so no cooldown is charged.
        if (isSteel(player)) return true;
        player.displayClientMessage(Component.literal("§7Turn to steel first."), true);
        return false;
    }

    /**
     * Toggles: reverting charges the configured cooldown; entering charges none but may fail for
     * lack of space.
     */
    private static double steelForm(ServerPlayer player, int slot) {
        PlayerData data = HeroPowers.data(player);
        ServerLevel level = player.serverLevel();
        if (isSteel(player)) {
            data.removeState(STEEL_STATE);
            PlayerData.sync(player);
            // Reapplies base stats in place of COLOSSUS.
            HeroAttributes.apply(player, MarvelBalanceConfig.PIOTR);
            // Clamp health to the lowered maximum.
            if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
            HeroStride.clear(player);
            HeroFx.play(player, SoundEvents.CHAIN_BREAK, 1.0F, 0.8F);
            return MarvelBalanceConfig.STEEL_FORM_COOLDOWN.get();
        }
        // The steel body needs room (collision check with enlarged dimensions).
        double width = player.getBbWidth() * 1.2;
        double height = player.getBbHeight() * 1.2;
        AABB grown = new AABB(player.getX() - width / 2.0, player.getY(), player.getZ() - width / 2.0,
                player.getX() + width / 2.0, player.getY() + height, player.getZ() + width / 2.0);
        // A blocked box returns 0.0, so the player can retry at once.
        if (!level.noCollision(player, grown)) {
            player.displayClientMessage(Component.literal("§7Not enough room."), true);
            return 0.0;
        }
        // The flag is set and synced before the stats are applied, so isSteel is already true for
        // the other hooks.
        data.addState(STEEL_STATE);
        PlayerData.sync(player);
        HeroAttributes.apply(player, MarvelBalanceConfig.COLOSSUS);
        Vec3 center = player.getBoundingBox().getCenter();
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.IRON_BLOCK.defaultBlockState()),
                center.x, center.y, center.z, 40, 0.4, 0.8, 0.4, 0.2);
        HeroFx.play(player, SoundEvents.ANVIL_PLACE, 1.0F, 0.6F);
        HeroFx.play(player, SoundEvents.IRON_GOLEM_REPAIR, 1.0F, 0.8F);
        HeroAnimations.play(player, "bettercombat:two_handed_slam");
        return 0.0;
    }

    /**
     * Two-phase: while holding something it throws; otherwise it tries to grab the first beam
     * target.
     */
    private static double fastball(ServerPlayer player, int slot) {
        // Holding something: throw it.
        if (HeroGrip.isHolding(player)) {
            // Taken out of the map whether or not the held entity is still a loaded player.
            UUID held = FASTBALL_HELD.remove(player.getUUID());
            // Resolved by UUID; a non-player or missing entity leaves thrownAlly null and the
            // throw damage applies.
            ServerPlayer thrownAlly = held != null && player.serverLevel().getEntity(held) instanceof ServerPlayer ally ? ally : null;
            // A thrown player takes no throw damage.
            float heldDamage = thrownAlly != null ? 0.0F
                    : MarvelBalanceConfig.FASTBALL_THROW_DAMAGE.get().floatValue();
            // Thrown players are released with 0 damage; other entities take the configured throw
            // damage.
            HeroGrip.release(player, MarvelBalanceConfig.FASTBALL_SPEED.get(), heldDamage);

            if (thrownAlly != null) {
                // Fastball Special window of 60 ticks.
                FASTBALL.put(thrownAlly.getUUID(), player.level().getGameTime() + 60L);
                thrownAlly.displayClientMessage(Component.literal("§bFastball Special!"), true);
                HeroAdvancements.award(player, "x_men/colossus/fastball_special");
                HeroAdvancements.award(thrownAlly, "x_men/colossus/special_delivery");
            }
            HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
            HeroFx.play(player, SoundEvents.PLAYER_ATTACK_STRONG, 1.2F, 0.6F);
            return MarvelBalanceConfig.FASTBALL_COOLDOWN.get();
        }

        // Only the first entity on a 4.0-length beam along the look direction is grabbed.
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 4.0, 1);
        if (beam.targets().isEmpty()) return 0.0;
        LivingEntity target = beam.targets().get(0);
        // The per-tick callback zeroes the held entity's fall distance, and the held UUID is
        // stored only when the grab succeeds.
        if (HeroGrip.grab(player, target, 200, null, held -> held.fallDistance = 0F)) {
            FASTBALL_HELD.put(player.getUUID(), target.getUUID());
            HeroFx.play(player, SoundEvents.IRON_GOLEM_ATTACK, 1.0F, 0.9F);
            HeroAnimations.play(player, "uppercut");
        }
        // Grabs cost no cooldown, so the throw can follow right away.
        return 0.0;
    }

    private static double steelCharge(ServerPlayer player, int slot) {
        if (!requireSteel(player)) return 0.0;
        Vec3 look = player.getLookAngle();
        // Flattened to the horizontal plane; when looking straight up or down the normalized
        // vector is near zero, so the dash and the block path barely move.
        Vec3 direction = new Vec3(look.x, 0.0, look.z).normalize();

        double damage = MarvelBalanceConfig.STEEL_CHARGE_DAMAGE.get();
        // Dash, tracking hits for the advancement.
        HeroAdvancements.cast(player)
                .hits(8, "x_men/colossus/unstoppable_object")
                .run(() -> HeroAbilities.startDash(player, direction.scale(1.6).add(0, 0.1, 0),
                        8, damage, 1.6));
        // Break a path of fragile blocks.
        ServerLevel level = player.serverLevel();
        BlockPos origin = player.blockPosition();
        // Scans 8 one-block steps ahead at 3 heights from foot level (24 positions), measured from
        // the position at cast time.
        for (int step = 1; step <= 8; step++) {
            Vec3 at = player.position().add(direction.scale(step));
            for (int y = 0; y <= 2; y++) {
                BlockPos pos = BlockPos.containing(at.x, origin.getY() + y, at.z);
                BlockState state = level.getBlockState(pos);
                // Air and blocks the player may not change, such as protected spawn areas, are
                // left alone.
                if (state.isAir() || !level.mayInteract(player, pos)) continue;
                // Only fragile blocks; never fluids.
                if (state.is(BlockTags.LEAVES) || state.is(Tags.Blocks.GLASS_BLOCKS)
                        || state.is(Tags.Blocks.GLASS_PANES)
                        || (state.canBeReplaced() && state.getFluidState().isEmpty())) {
                    // Breaks with drops, credited to the player.
                    level.destroyBlock(pos, true, player);
                }
            }
        }
        HeroFx.play(player, SoundEvents.IRON_GOLEM_ATTACK, 1.4F, 0.6F);
        HeroFx.shake(level, player.position(), 16.0, 0.4F, 8);
        HeroAnimations.play(player, "kick");
        return MarvelBalanceConfig.STEEL_CHARGE_COOLDOWN.get();
    }

    /**
     * Needs Steel Form and a controllable first target on a 4.0-length beam; otherwise it returns
     * 0.0.
     */
    private static double ironSlam(ServerPlayer player, int slot) {
        if (!requireSteel(player)) return 0.0;
        HeroAbilities.Beam beam = HeroAbilities.beam(player, player.getLookAngle(), 4.0, 1);
        if (beam.targets().isEmpty() || !HeroAbilities.canControl(beam.targets().get(0))) return 0.0;
        LivingEntity target = beam.targets().get(0);

        float damage = MarvelBalanceConfig.IRON_SLAM_DAMAGE.get().floatValue();
        // The hit goes through runAsAbilityDamage as the player's mob attack.
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().mobAttack(player), damage));
        // Hurls the target straight down; hurtMarked makes the server send the new velocity to
        // clients.
        target.setDeltaMovement(0.0, -1.5, 0.0);
        target.hurtMarked = true;

        // Ground impact and shockwave.
        ServerLevel level = player.serverLevel();
        // Dust uses the block under the target; nothing is shown over air.
        BlockState ground = level.getBlockState(target.blockPosition().below());
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), target.getX(), target.getY(),
                    target.getZ(), 40, 1.0, 0.1, 1.0, 0.3);
        }
        // Shockwave deals 30% of the slam damage: 10 slam damage gives 3.
        HeroShockwaves.ring(player, 8, 3, damage * 0.3F);
        HeroFx.play(player, SoundEvents.ANVIL_LAND, 1.4F, 0.5F);
        HeroFx.shake(level, target.position(), 20.0, 0.6F, 10);
        HeroAnimations.play(player, "bettercombat:one_handed_slam");
        return MarvelBalanceConfig.IRON_SLAM_COOLDOWN.get();
    }
}
