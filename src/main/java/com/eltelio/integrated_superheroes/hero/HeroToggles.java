package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * Per-hero ability toggles, listed on the reserved wheel ({@link #WHEEL}). A toggle is on while its
 * off-flag is absent from the player's passive powers.
 */
public final class HeroToggles {

    private HeroToggles() {}

    /**
     * ensureWheel looks this up by the literal "hero_abilities", so both must stay equal.
     */
    public static final String WHEEL_ABILITY = "hero_abilities";

    /** The reserved wheel ability. */
    public static final HeroPower.Ability WHEEL = new HeroPower.Ability(WHEEL_ABILITY, "Hero Abilities", (p, s) -> 0.0D);

    // Passive categories.
    public static final HeroPower.Toggle SPEED =
            new HeroPower.Toggle("integrated_superheroes_off_speed", "Speed", () -> Items.SUGAR);
    public static final HeroPower.Toggle JUMP =
            new HeroPower.Toggle("integrated_superheroes_off_jump", "Jump Boost", () -> Items.RABBIT_FOOT);
    /**
     * Shares its flag with JUMP, so turning either off turns both off.
     */
    public static final HeroPower.Toggle SUPER_LEAP =
            new HeroPower.Toggle("integrated_superheroes_off_jump", "Super Leap", () -> Items.RABBIT_FOOT);
    public static final HeroPower.Toggle SENSES =
            new HeroPower.Toggle("integrated_superheroes_off_senses", "Heightened Senses",
                    () -> Items.ENDER_EYE);
    public static final HeroPower.Toggle FLIGHT =
            new HeroPower.Toggle("integrated_superheroes_off_flight", "Flight", () -> Items.ELYTRA);

    /**
     * A player with no off-flags has every toggle on.
     */
    public static boolean isOn(Player player, HeroPower.Toggle toggle) {
        return !HeroPowers.data(player).hasPassivePower(toggle.flag());
    }

    // Spider may only toggle its own movement/sense cluster.
    private static final String SPIDER_ID = "spider_powers_peter_parker";
    private static final Set<String> SPIDER_TOGGLES =
            Set.of("wall_crawling", "super_jump", "spider_sense");

    /** Whether {@code flag} may be toggled for player's current primary power. */
    public static boolean mayToggle(Player player, String flag) {
        // The Spider hero checks against a fixed set of flag names instead of a toggle list.
        String primary = HeroPowers.data(player).getPrimaryPower();
        if (SPIDER_ID.equals(primary)) {
            return SPIDER_TOGGLES.contains(flag);
        }
        HeroPower hero = HeroPowers.get(primary);
        // An unknown primary power allows no toggles.
        return hero != null && hero.toggles().stream().anyMatch(t -> t.flag().equals(flag));
    }

    /**
     * Re-applies hero effects, but WITHHOLDS any effect whose toggle is off, so a disabled
     * category actually turns the stat off.
     */
    public static void applyEffects(ServerPlayer player, Map<Holder<MobEffect>, Integer> effects,
                                    Map<Holder<MobEffect>, HeroPower.Toggle> toggleOf) {
        effects.forEach((effect, amplifier) -> {
            HeroPower.Toggle toggle = toggleOf.get(effect);
            MobEffectInstance current = player.getEffect(effect);
            if (toggle != null && !isOn(player, toggle)) {
                // Only infinite ambient effects are removed, the form added below. Effects from
                // other sources survive a disabled toggle.
                if (current != null && current.isInfiniteDuration() && current.isAmbient()) {
                    player.removeEffect(effect);
                }
            } else if (current == null || current.getAmplifier() < amplifier) {
                player.addEffect(new MobEffectInstance(effect, -1, amplifier, true, false, true));
            }
        });
    }

    /** Grants the reserved wheel to a hero that has it. Idempotent. */
    public static void ensureWheel(ServerPlayer player, HeroPower hero) {
        if (!hero.abilities().contains(WHEEL)) {
            return;
        }
        PlayerData data = HeroPowers.data(player);
        // Checking both lists keeps the wheel from being granted twice. Sync happens only when
        // something was added.
        if (!data.hasActivePower("hero_abilities") && !data.hasAvailablePower("hero_abilities")) {
            data.addActivePowers(new Power(WHEEL.name(), WHEEL.displayName(), 2, 0.0D, false, false));
            PlayerData.sync(player);
        }
    }

    /** Clears a hero's toggle flags. */
    public static void clearFlags(ServerPlayer player, HeroPower hero) {
        PlayerData data = HeroPowers.data(player);
        // Removing every flag turns all of this hero's toggles back on.
        hero.toggles().forEach(toggle -> data.removePassivePower(toggle.flag()));
    }

}
