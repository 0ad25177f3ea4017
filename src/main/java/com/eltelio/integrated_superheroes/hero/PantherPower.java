/*
 * Builds the Black Panther hero power and supplies its game behaviour through hooks. create wires
 * three ability callbacks plus the wheel toggle and an anonymous Hooks object. The hooks read the
 * static maps PERMANENT_EFFECTS and EFFECT_TOGGLES and the per-player FIGHTS table. Once a second
 * the tick hook reapplies the herb's effects, subject to their toggles, and marks nearby hostile
 * mobs. The damage hook deflects arrows by chance and tracks hit streaks, and the death hook
 * cancels a death unless the Ancestral Plane slot is cooling down, then starts that cooldown.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.api.HeroSensesEvent;
import com.eltelio.integrated_superheroes.compat.ViltrumiteAnimations;
import com.stxllarplanes.marvellegacy.init.EffectRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Black Panther — the Heart-Shaped Herb. A pounce dash, claw strikes that bleed,
 *  a death save on cooldown, and arrow deflection. */
public final class PantherPower {
    public static final String ID = "heart_shaped_herb_tchalla";

    private static final String ANCESTRAL_PLANE = "ancestral_plane";

    private PantherPower() {
    }

    /**
     * Per-player hit streak keyed by UUID: index 0 is the number of hits in the current streak,
     * and index 1 is the game time of the last counted hit.
     */
    private static final Map<UUID, long[]> FIGHTS = new HashMap<>(); // player -> [count, lastHitTime]

    /** Black Panther. The herb: permanent senses, speed and jump, a press-to-pounce dash,
     *  bleeding claw strikes, a death save on cooldown, and arrow deflection. */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Heart-Shaped Herb (T'Challa)", syringe, MarvelBalanceConfig.PANTHER,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability("panther_pounce", "Panther Pounce", PantherPower::pounce),
                        new HeroPower.Ability("claw_swipe", "Claw Swipe", PantherPower::clawSwipe),
                        new HeroPower.Ability(ANCESTRAL_PLANE, "Ancestral Plane", PantherPower::ancestralPlaneInfo),
                        HeroToggles.WHEEL),
                List.of(HeroToggles.SPEED, HeroToggles.JUMP, HeroToggles.SENSES),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Runs once every 20 ticks; the 30-tick glow applied below outlasts that
                        // gap by 10 ticks, so marked mobs stay lit between passes.
                        if (player.tickCount % 20 != 0) return;
                        // Effects wiped by the death save are reapplied here on the next pass, as
                        // far as their toggles allow.
                        HeroToggles.applyEffects(player, PERMANENT_EFFECTS, EFFECT_TOGGLES);
                        // The glow and the senses event only run while the SENSES toggle is on,
                        // the same toggle that governs night vision through EFFECT_TOGGLES.
                        if (!HeroToggles.isOn(player, HeroToggles.SENSES)) return;
                        double radius = MarvelBalanceConfig.SENSES_RADIUS.get();
                        // Only living entities that implement Enemy and are alive, inside the
                        // player's bounding box grown by the configured radius, get marked.
                        for (LivingEntity mob : player.level().getEntitiesOfClass(LivingEntity.class,
                                player.getBoundingBox().inflate(radius), e -> e instanceof Enemy && e.isAlive())) {
                            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 30, 0, true, false));
                        }
                        // Lets any subscriber on the NeoForge bus react with the same player and
                        // radius after the glow is applied.
                        NeoForge.EVENT_BUS.post(new HeroSensesEvent(player, radius));
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Undoes what the power leaves on the player when it is removed: any
                        // running dash, and each effect in PERMANENT_EFFECTS whatever its toggle
                        // state.
                        HeroAbilities.clearDash(player);
                        PERMANENT_EFFECTS.keySet().forEach(player::removeEffect);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Arrow deflection — chance to bat a shot away.
                        if (event.getSource().getDirectEntity() != null
                                && event.getSource().getDirectEntity().getType().is(EntityTypeTags.ARROWS)
                                && player.getRandom().nextDouble() < MarvelBalanceConfig.ARROW_DEFLECT_CHANCE.get()) {
                            // Cancelling drops the whole hit, and the early return keeps a
                            // deflected arrow out of the hit streak below.
                            event.setCanceled(true);
                            return;
                        }
                        // Count hits taken less than 200 ticks apart; a longer gap starts a new count.
                        long now = player.level().getGameTime();
                        long[] fight = FIGHTS.computeIfAbsent(player.getUUID(), k -> new long[2]);
                        // A fresh array reads [0, 0], so the first hit always starts at 1.
                        // Example: hits at times 1000 and 1150 give a count of 2, and a next hit
                        // at 1400 (gap 250) resets it to 1.
                        fight[0] = now - fight[1] > 200 ? 1 : fight[0] + 1;
                        fight[1] = now;
                        // Fires on every hit once a single streak has reached 50, not just on the
                        // 50th.
                        if (fight[0] >= 50) HeroAdvancements.award(player, "avengers/black_panther/vibranium_kinetics");
                    }

                    @Override
                    public void death(ServerPlayer player, LivingDeathEvent event) {
                        // No save while Ancestral Plane is still cooling down.
                        Power plane = HeroAbilities.slotPower(player, ANCESTRAL_PLANE);
                        // A null plane means no Ancestral Plane slot power was found, and the save
                        // then goes ahead with no cooldown check.
                        if (plane != null && plane.getCooldown() > 0) return;
                        // Cancelling the death event keeps the player alive; health is then set to
                        // half of max, e.g. 10 for a max of 20.
                        event.setCanceled(true);
                        player.setHealth(player.getMaxHealth() * 0.5f);
                        // Clearing all effects first removes harmful effects and the herb's own
                        // buffs alike. Regeneration amplifier 1 (level II) then lasts 100 ticks,
                        // and Resistance amplifier 3 (level IV) lasts 60.
                        player.removeAllEffects();
                        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
                        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 3));
                        // Only the particles need the ServerLevel type; the sound and message
                        // below work on any level.
                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                                    player.getX(), player.getY() + 1, player.getZ(), 60, 0.6, 1.0, 0.6, 0.05);
                        }
                        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE,
                                SoundSource.PLAYERS, 1.0f, 0.6f);
                        player.displayClientMessage(
                                Component.literal("§5The Ancestral Plane sends you back."), true);
                        HeroAdvancements.award(player, "avengers/black_panther/ancestral_plane");
                        // Setting the cooldown last makes the check above refuse every further
                        // save until it runs out.
                        HeroAbilities.setCooldown(player, ANCESTRAL_PLANE,
                                MarvelBalanceConfig.ANCESTRAL_PLANE_COOLDOWN.get());
                    }
                });
    }

    /**
     * Maps each effect to its amplifier, 0 meaning level I. It is declared after create, but it is
     * read only when the hooks run, after class initialization has set it.
     */
    private static final Map<Holder<MobEffect>, Integer> PERMANENT_EFFECTS = Map.of(
            MobEffects.NIGHT_VISION, 0,     // night vision
            MobEffects.MOVEMENT_SPEED, 1,   // speed II
            MobEffects.JUMP, 1              // jump boost II
    );

    /** The toggle that switches each permanent effect on and off. */
    private static final Map<Holder<MobEffect>, HeroPower.Toggle> EFFECT_TOGGLES = Map.of(
            MobEffects.NIGHT_VISION, HeroToggles.SENSES,
            MobEffects.MOVEMENT_SPEED, HeroToggles.SPEED,
            MobEffects.JUMP, HeroToggles.JUMP);

    /** Pounce — leap along the look direction. */
    private static double pounce(ServerPlayer player, int slot) {
        Vec3 look = player.getLookAngle();
        // Horizontal look is scaled by 1.4 and the vertical part is at least 0.6, so even aiming
        // down lifts the player. A level look (0, 0, 1) gives (0, 0.6, 1.4), and a straight-down
        // look gives (0, 0.6, 0).
        Vec3 launch = new Vec3(look.x * 1.4, Math.max(0.6, look.y + 0.4), look.z * 1.4);
        double damage = MarvelBalanceConfig.POUNCE_DAMAGE.get();
        HeroAbilities.startDash(player, launch, 20, damage, 1.0); // smash whatever it barrels through
        // Zeroing fall distance at takeoff means a fall already under way adds nothing to the
        // damage on landing.
        player.fallDistance = 0;
        HeroAnimations.play(player, "wolverine_pounce");
        player.level().playSound(null, player.blockPosition(), SoundEvents.CAT_HISS,
                SoundSource.PLAYERS, 1.0f, 0.7f);
        return MarvelBalanceConfig.POUNCE_COOLDOWN.get();
    }

    /** Claw Swipe — bleeding cone attack. */
    private static double clawSwipe(ServerPlayer player, int slot) {
        double damage = MarvelBalanceConfig.CLAW_SWIPE_DAMAGE.get();
        // Every entity returned by the cone takes the same damage, knockback and bleed, once per
        // use.
        for (LivingEntity target : HeroAbilities.cone(player, 4.0, 60)) {
            target.hurt(player.damageSources().mobAttack(player), (float) damage);
            // Vanilla knockback pushes opposite to the given x and z, so passing player minus
            // target sends the target away from the player.
            target.knockback(0.6, player.getX() - target.getX(), player.getZ() - target.getZ());
            // Bleed at amplifier 1, lasting the configured number of ticks.
            target.addEffect(new MobEffectInstance(EffectRegistry.BLEED_EFFECT,
                    MarvelBalanceConfig.CLAW_BLEED_TICKS.get(), 1));
        }
        if (player.level() instanceof ServerLevel sl) {
            // The particle centre sits 2 blocks ahead of the eyes along the look and is dropped
            // 0.4 below that point.
            var front = player.getEyePosition().add(player.getLookAngle().scale(2.0));
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, front.x, front.y - 0.4, front.z, 3, 0.6, 0.2, 0.6, 0);
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        ViltrumiteAnimations.play(player, ViltrumiteAnimations.CHOP); // sweep
        return MarvelBalanceConfig.CLAW_SWIPE_COOLDOWN.get();
    }

    /** Info only — Ancestral Plane fires from the death hook. */
    private static double ancestralPlaneInfo(ServerPlayer player, int slot) {
        player.displayClientMessage(
                Component.literal("§5Ancestral Plane triggers on its own when you would die."), true);
        // Returns 0 rather than a configured cooldown, since pressing the slot does nothing else;
        // the slot's real cooldown is the one the death hook sets.
        return 0;
    }

}
