/*
 * Builds the HeroPower for the super-soldier power from two own abilities, the shared wheel entry,
 * two toggles and a set of hooks. The tick hook passes both effect maps to
 * HeroToggles.applyEffects, and extract clears any dash and removes the same effects. The jump
 * hook boosts a crouched jump when the leap toggle is on. Each ability takes the player and a slot
 * and returns its cooldown, read from MarvelBalanceConfig.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;

public final class SuperSoldierPower {
    public static final String ID = "super_soldier_steve_rogers";

    private static final Map<Holder<MobEffect>, Integer> PERMANENT_EFFECTS = Map.of(
            MobEffects.MOVEMENT_SPEED, 0, MobEffects.JUMP, 0, MobEffects.DAMAGE_RESISTANCE, 0);

    /**
     * Damage resistance has no entry here, so it is the one passive with no toggle of its own.
     */
    private static final Map<Holder<MobEffect>, HeroPower.Toggle> EFFECT_TOGGLES = Map.of(
            MobEffects.MOVEMENT_SPEED, HeroToggles.SPEED, MobEffects.JUMP, HeroToggles.SUPER_LEAP);

    private SuperSoldierPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Super Soldier (Steve Rogers)", syringe,
                MarvelBalanceConfig.SUPER_SOLDIER, List.of("agility"),
                List.of(
                        new HeroPower.Ability("shield_charge", "Shield Charge", SuperSoldierPower::shieldCharge),
                        new HeroPower.Ability("rally", "Rally", SuperSoldierPower::rally),
                        HeroToggles.WHEEL),
                List.of(HeroToggles.SPEED, HeroToggles.SUPER_LEAP),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Reapply the passive effects once a second.
                        if (player.tickCount % 20 == 0) {
                            HeroToggles.applyEffects(player, PERMANENT_EFFECTS, EFFECT_TOGGLES);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        HeroAbilities.clearDash(player);
                        // Removes all three effect types outright, whatever else applied them.
                        PERMANENT_EFFECTS.keySet().forEach(player::removeEffect);
                    }

                    @Override
                    public void jump(Player player) {
                        // A plain jump, or any jump with the leap toggle off, keeps vanilla
                        // motion.
                        if (player.isCrouching() && HeroToggles.isOn(player, HeroToggles.SUPER_LEAP)) {
                            HeroAnimations.playLeapFlip(player);
                            Vec3 motion = player.getDeltaMovement();
                            // Sprinting scales the horizontal speed by 2.5, so an x speed of 0.3
                            // becomes 0.75; walking keeps it unchanged.
                            double forward = player.isSprinting() ? 2.5 : 1.0;
                            player.setDeltaMovement(motion.x * forward,
                                    motion.y * MarvelBalanceConfig.SUPER_SOLDIER_JUMP_MULTIPLIER.get(),
                                    motion.z * forward);
                            // Marks the player so the changed velocity is sent to the client.
                            player.hurtMarked = true;
                        }
                    }
                });
    }

    /**
     * Starts a horizontal dash along the player's facing; the damage grows when a shield is held
     * in the offhand.
     */
    private static double shieldCharge(ServerPlayer player, int slot) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // Looking almost straight up or down leaves no horizontal direction to normalize, so
        // nothing happens and a cooldown of 0 is returned.
        if (flat.lengthSqr() < 1.0E-4) {
            return 0.0;
        }
        Vec3 velocity = flat.normalize().scale(MarvelBalanceConfig.SHIELD_CHARGE_SPEED.get());
        double impact = MarvelBalanceConfig.SHIELD_CHARGE_DAMAGE.get();
        if (player.getOffhandItem().getItem() instanceof ShieldItem) {
            // For example, a damage of 6 with a multiplier of 1.5 gives an impact of 9.
            impact *= MarvelBalanceConfig.SHIELD_CHARGE_SHIELD_MULTIPLIER.get();
        }
        // impact is reassigned above, so the lambda needs this separate copy to capture.
        double base = impact;
        HeroAdvancements.cast(player).hits(4, "avengers/captain_america/on_your_left")
                .run(() -> HeroAbilities.startDash(player,
                        new Vec3(velocity.x, 0.2, velocity.z), 10, base, 1.2));
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.0F, 0.8F);
        return MarvelBalanceConfig.SHIELD_CHARGE_COOLDOWN.get();
    }

    /**
     * Gives Strength and Resistance to players near the caster and may award advancements for low
     * health or a large group.
     */
    private static double rally(ServerPlayer player, int slot) {
        int duration = MarvelBalanceConfig.RALLY_DURATION_TICKS.get();
        // 4.0 health is two hearts.
        if (player.getHealth() <= 4.0F) {
            HeroAdvancements.award(player, "avengers/captain_america/get_up");
        }
        // This list leaves out the caster and spectators and is used only to count allies for the
        // advancement.
        List<Player> allies = player.level().getEntitiesOfClass(Player.class,
                player.getBoundingBox().inflate(MarvelBalanceConfig.RALLY_RADIUS.get()),
                candidate -> candidate != player && !candidate.isSpectator());
        if (allies.size() >= 3) {
            HeroAdvancements.award(player, "avengers/captain_america/avengers_assemble");
        }
        // This second query has no filter, so the caster and any spectators in range get the buffs
        // too.
        for (Player ally : player.level().getEntitiesOfClass(Player.class,
                player.getBoundingBox().inflate(MarvelBalanceConfig.RALLY_RADIUS.get()))) {
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, 0));
            // Amplifier 1 gives Resistance II.
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 1));
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.RAID_HORN.value(),
                SoundSource.PLAYERS, 1.5F, 1.0F);
        return MarvelBalanceConfig.RALLY_COOLDOWN.get();
    }
}
