package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.HeroSlots;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the player's Marvel Legacy ability list in sync with the armour they wear.
 *
 * Suit abilities are removed from the list when the player no longer wears a full suit (or the ability
 * becomes unavailable). Their cooldowns never reset on unequip: the remaining cooldown is remembered
 * and the ability comes back already on cooldown, so re-donning never refreshes it. Abilities that are
 * not suit abilities are left untouched.
 */
public final class SuitAbilityTracker {
    private static final String COOLDOWNS_TAG = "integrated_superheroes_suit_cooldowns";

    private SuitAbilityTracker() {
    }

    /** Re-syncs every 10 ticks. */
    public static void tick(ServerPlayer player) {
        // Reconciling every tick would redo the loadout comparison 20 times a second. Every 10
        // ticks bounds the delay to half a second.
        if (player.tickCount % 10 == 0) {
            sync(player);
        }
    }

    /**
     * Reconcile the ability slots to what the player should have: suit abilities no longer wanted are
     * removed with their cooldowns remembered, missing ones are added, and the slots are rearranged.
     * Spectators get no suit loadout.
     */
    public static void sync(ServerPlayer player) {
        // A null context stands for no suit, so spectators lose their suit abilities just as when
        // unequipping.
        SuitContext context = player.isSpectator() ? null : SuitAbilities.context(player);
        // Insertion order fixes the order new abilities are added in. Pym entries go in last and
        // overwrite a suit entry of the same name.
        Map<String, String> wanted = new LinkedHashMap<>();
        SuitAbilities.loadout(context == null ? null : context.suitId()).forEach(ability -> wanted.put(ability.name(), ability.displayName()));
        wanted.putAll(PymAbilities.loadout(player));
        Set<String> wantedNames = wanted.keySet();

        var data = HeroPowers.data(player);
        data.retainActivePowerSize();
        List<Power> active = data.getActivePowers();
        boolean changed = false;

        for (int i = 0; i < active.size(); i++) {
            Power power = active.get(i);
            if (power != null && SuitAbilities.isSuitAbility(power.getName()) && !wantedNames.contains(power.getName())) {
                rememberCooldown(player, power);
                // Other abilities keep their slot indices, so hotkey bindings don't shift onto a
                // different ability.
                active.set(i, new Power()); // leave a hole in place rather than shifting
                changed = true;
            }
        }
        // Removal goes through the iterator so the list can shrink while being walked.
        var available = data.getAvailablePowers().iterator();
        while (available.hasNext()) {
            Power power = available.next();
            if (power != null && SuitAbilities.isSuitAbility(power.getName()) && !wantedNames.contains(power.getName())) {
                rememberCooldown(player, power);
                available.remove();
                changed = true;
            }
        }

        for (var ability : wanted.entrySet()) {
            // Checking both lists keeps an ability from being added twice. A re-added ability
            // starts with whatever cooldown was remembered for it.
            if (!data.hasActivePower(ability.getKey()) && !data.hasAvailablePower(ability.getKey())) {
                data.addAvailablePowers(SuitAbilities.newPower(ability.getKey(), ability.getValue(), remainingCooldown(player, ability.getKey())));
                changed = true;
            }
        }

        // Only push to the client when something actually changed, since this runs every 10 ticks.
        changed |= HeroSlots.arrange(data);
        // arrange runs even when nothing was removed or added, and its result also decides the
        // sync.
        if (changed) {
            PlayerData.sync(player);
        }
    }

    private static void rememberCooldown(ServerPlayer player, Power power) {
        CompoundTag cooldowns = player.getPersistentData().getCompound(COOLDOWNS_TAG);
        if (power.getCooldown() > 0) {
            // Store the game time at which the cooldown ends.
            cooldowns.putLong(power.getName(), player.level().getGameTime() + (long) Math.ceil(power.getCooldown() * 20.0));
        } else {
            cooldowns.remove(power.getName());
        }
        // The compound is written back so an entry added to a tag that didn't exist yet is kept.
        player.getPersistentData().put(COOLDOWNS_TAG, cooldowns);
    }

    private static double remainingCooldown(ServerPlayer player, String name) {
        CompoundTag cooldowns = player.getPersistentData().getCompound(COOLDOWNS_TAG);
        // A missing entry reads as 0, which gives a negative difference and so no cooldown.
        // Example: end time 1000, now 970, 30 ticks left, so 1.5 s.
        long ticks = cooldowns.getLong(name) - player.level().getGameTime();
        return ticks > 0 ? ticks / 20.0 : 0.0;
    }
}
