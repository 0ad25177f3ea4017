package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.villain.VillainWorld;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;
import com.stxllarplanes.marvellegacy.power.ActivePowerList;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The hero registry and the link between a registered hero and the game. Every active slot is
 * {@link Power} data – the slot's cooldown lives on it like any other – and every pressed slot
 * routes through {@link #handleAbility} to the owning hero's {@link HeroPower.Ability}.
 */
public final class HeroPowers {

    /**
     * Insertion-ordered, so all() yields heroes in registration order.
     */
    private static final Map<String, HeroPower> HEROES = new LinkedHashMap<>();
    /**
     * Also holds heroes registered through registerLegacyHero, which have no HeroPower entry.
     */
    private static final Map<String, MarvelBalanceConfig.HeroStats> STATS = new HashMap<>();
    /**
     * Keyed by ability name across every hero. A name registered by two heroes keeps only the
     * later hero's ability.
     */
    private static final Map<String, HeroPower.Ability> ABILITIES = new HashMap<>();

    /** Ability names that existed in saved data once and must never survive a transform. */
    private static final Set<String> RETIRED = Set.of(
            "parachute", "flame_dash", "bond", "tendril_lash", "katana_flurry", "blink");

    private HeroPowers() {}

    /** Stats for a hero id that is registered without a {@link HeroPower}. */
    public static void registerLegacyHero(String id, MarvelBalanceConfig.HeroStats stats) {
        STATS.put(id, stats);
    }

    public static void register(HeroPower hero) {
        HEROES.put(hero.id(), hero);
        STATS.put(hero.id(), hero.stats());
        // A name that is already registered is overwritten here, so the last hero registered owns
        // a shared name.
        hero.abilities().forEach(ability -> ABILITIES.put(ability.name(), ability));
    }

    public static HeroPower get(String id) {
        return HEROES.get(id);
    }

    public static Iterable<HeroPower> all() {
        return HEROES.values();
    }

    /** Give every ability its {@link ActivePowerList} entry, so the GUI can choose it onto a hotbar slot. */
    public static void registerLegacyPowerEntries() {
        // Covers only abilities registered before this call, one entry per ability name.
        ABILITIES.values().forEach(ability -> ActivePowerList.activePowerList.put(ability.name(), newPower(ability)));
    }

    // ----- player query helpers -----

    public static PlayerData data(Player player) {
        return player.getData(AttachmentsRegistry.PLAYER_DATA.get());
    }

    /** The hero the player is morphed into, or null. The primary power IS the hero id. */
    public static HeroPower activeHero(Player player) {
        // Null whenever the primary power is not a registered hero id, including legacy heroes
        // that only have stats.
        return HEROES.get(data(player).getPrimaryPower());
    }

    /** True when {@code name} is a retired ability or an ability of a hero other than the active one. */
    private static boolean isStale(String name, Set<String> keep) {
        // Null names and names the active hero keeps are never stale. Names unknown to this
        // registry are left alone, so other powers survive.
        return name != null && !keep.contains(name) && (RETIRED.contains(name) || ABILITIES.containsKey(name));
    }

    /**
     * Drop stale ability data: retired abilities, or any hero's abilities other than the active
     * hero's. Idempotent.
     */
    public static void pruneStale(ServerPlayer player) {
        PlayerData data = data(player);
        HeroPower active = activeHero(player);
        Set<String> keep = new HashSet<>();
        if (active != null) {
            active.abilities().forEach(ability -> keep.add(ability.name()));
        }
        java.util.function.Predicate<Power> stale =
                power -> power != null && isStale(power.getName(), keep);
        // Names are collected first and removed afterwards, so neither list is changed while it is
        // being iterated.
        Set<String> dirty = new HashSet<>();
        for (Power power : data.getActivePowers()) {
            if (stale.test(power)) dirty.add(power.getName());
        }
        for (Power power : data.getAvailablePowers()) {
            if (stale.test(power)) dirty.add(power.getName());
        }
        // Nothing stale means no sync packet is sent.
        if (dirty.isEmpty()) {
            return;
        }
        dirty.forEach(name -> {
            data.removeActivePowers(name);
            data.removeAvailablePowers(name);
        });
        PlayerData.sync(player);
    }

    // ----- transform control -----

    /** Morph into a hero: arm its passives and slots, and leave an empty syringe in hand. Returns false (and does nothing) if already morphed. */
    public static boolean inject(ServerPlayer player, HeroPower hero) {
        PlayerData data = data(player);
        // A player who is already morphed is refused before any data is touched.
        if (!"none".equals(data.getPrimaryPower())) {
            return false;
        }
        // Set first so that activeHero resolves this hero inside statsFor and pruneStale below.
        data.setPrimaryPower(hero.id());
        hero.passives().forEach(data::addPassivePower);
        data.retainActivePowerSize();
        hero.abilities().forEach(ability -> data.addActivePowers(newPower(ability)));
        // Runs after the abilities are added, so suit abilities go back to the last slots and
        // anything past 10 slots moves to the available list.
        HeroSlots.arrange(data);
        HeroAttributes.apply(player, statsFor(player));
        player.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(ItemRegistry.SYRINGE_EMPTY.get()));
        // Runs after the primary power is set, so this hero's abilities are kept and other heroes'
        // leftovers are dropped.
        pruneStale(player);
        PlayerData.sync(player);
        return true;
    }

    /** Leave a hero: clear attributes, strip its powers and toggle flags, and restore the matching serum syringe. */
    public static void extract(ServerPlayer player, HeroPower hero) {
        extract(player, hero, true);
    }

    /** Strip a hero without handing back the serum. */
    public static void strip(ServerPlayer player, HeroPower hero) {
        extract(player, hero, false);
    }

    private static void extract(ServerPlayer player, HeroPower hero, boolean refill) {
        PlayerData data = data(player);
        HeroAttributes.clear(player);
        hero.passives().forEach(data::removePassivePower);
        HeroToggles.clearFlags(player, hero);
        hero.abilities().forEach(ability -> {
            data.removeActivePowers(ability.name());
            data.removeAvailablePowers(ability.name());
        });
        // Cleared before arrange and pruneStale, so pruneStale sees no active hero and drops any
        // hero ability still left.
        data.setPrimaryPower("none");
        HeroSlots.arrange(data);
        hero.hooks().extract(player);
        if (refill) {
            player.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(hero.syringe().get()));
        }
        pruneStale(player);
        PlayerData.sync(player);
    }

    /**
     * Route a pressed active slot. Names that are not a registered hero ability return false;
     * everything else is handled here and returns true.
     */
    public static boolean handleAbility(ServerPlayer player, String name, int slot) {
        HeroPower.Ability ability = ABILITIES.get(name);
        if (ability == null) {
            return false;
        }
        // A suppressed press still returns true, so the slot counts as handled.
        if (VillainWorld.suppressed(player)) {
            player.displayClientMessage(
                    Component.translatable("integrated_superheroes.villains.suppressed")
                            .withStyle(ChatFormatting.DARK_PURPLE),
                    true);
            return true;
        }
        HeroPower hero = activeHero(player);
        // A registered ability name that belongs to a different hero is swallowed without effect.
        if (hero == null || !hero.abilities().contains(ability) || HealingFactor.isDowned(player)) {
            return true; // hero abilities are dead while downed
        }
        PlayerData data = data(player);
        Power slotPower = data.getActivePower(slot);
        // The slot must still hold this ability and be off cooldown. Otherwise the press is
        // ignored.
        if (!name.equals(slotPower.getName()) || slotPower.getCooldown() > 0) {
            return true;
        }
        // The handler's return value is the new cooldown. Zero or a negative value sets no
        // cooldown and sends no sync.
        double cooldown = ability.handler().press(player, slot);
        if (cooldown > 0) {
            slotPower.setCooldown(cooldown);
            PlayerData.sync(player);
        }
        return true;
    }

    // ----- stats -----

    /**
     * Stats for whatever hero is effective for this player: the form override if the hero reports
     * one, else the base stats for the primary power.
     */
    public static MarvelBalanceConfig.HeroStats statsFor(Player player) {
        HeroPower hero = activeHero(player);
        if (hero != null) {
            MarvelBalanceConfig.HeroStats override = hero.hooks().stats(player);
            if (override != null) return override;
        }
        // Legacy heroes resolve only here. Returns null for non-heroes.
        return STATS.get(data(player).getPrimaryPower());
    }

    /** Re-apply the hero's attribute modifiers (e.g. after a form change). */
    public static void syncStats(ServerPlayer player) {
        MarvelBalanceConfig.HeroStats stats = statsFor(player);
        if (stats != null) {
            HeroAttributes.apply(player, stats);
        } else {
            // A non-hero gets extras cleared and strength set to 0 instead of a stats application.
            HeroAttributes.syncExtras(player, null);
            HeroAttributes.syncStrength(player, 0);
        }
    }

    /** Base bare-fist strength for the player's hero, or 0 for non-heroes. */
    public static double unarmedBonus(Player player) {
        MarvelBalanceConfig.HeroStats stats = statsFor(player);
        return stats == null ? 0.0 : stats.unarmedDamage.get();
    }

    private static Power newPower(HeroPower.Ability ability) {
        // Every call builds a fresh Power with cooldown 0, so a registry entry and a player's slot
        // never share cooldown state.
        return new Power(ability.name(), ability.displayName(), 2, 0.0, false, false);
    }
}
