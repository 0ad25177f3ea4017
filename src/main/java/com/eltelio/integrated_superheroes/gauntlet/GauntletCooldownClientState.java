/*
 * Mirrors on the client the ability cooldowns the server sends, keyed by stone and ability. From
 * these entries it computes the HUD fill fraction and the remaining time for the currently
 * selected ability of the equipped gauntlet. Expired entries are removed only when they are read.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class GauntletCooldownClientState {
    /**
     * A concurrent map is used here, and its remove(key, value) overload gives the conditional
     * eviction in current.
     */
    private static final Map<String, ClientCooldown> COOLDOWNS = new ConcurrentHashMap<>();

    private GauntletCooldownClientState() {
    }

    public static void set(GauntletCooldownPayload payload) {
        // A new payload replaces any earlier entry for the same key. Its duration is in ticks at
        // 50 ms each, so 40 ticks ends 2000 ms from now.
        COOLDOWNS.put(key(payload.stone(), payload.ability()),
                new ClientCooldown(System.currentTimeMillis() + payload.duration() * 50L, payload.duration()));
    }

    public static float percent(Player player) {
        ClientCooldown cooldown = current(player);
        if (cooldown == null) {
            return 0.0F;
        }
        long remaining = cooldown.endsAtMillis() - System.currentTimeMillis();
        // The result is the remaining fraction of the full duration. For example, 500 ms left of
        // 40 ticks (2000 ms) gives 0.25, clamped to the range 0 to 1.
        return Math.clamp(remaining / (cooldown.duration() * 50.0F), 0.0F, 1.0F);
    }

    public static long remainingMillis(Player player) {
        ClientCooldown cooldown = current(player);
        // Clamping at zero covers an entry that expires between the lookup and this subtraction.
        return cooldown == null ? 0L : Math.max(0L, cooldown.endsAtMillis() - System.currentTimeMillis());
    }

    private static ClientCooldown current(Player player) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        if (gauntlet.isEmpty()) {
            return null;
        }

        String stone = InfinityGauntletStones.selectedStone(gauntlet);
        int ability = InfinityGauntletStones.selectedAbility(gauntlet, stone) + 1; // cooldown keys use 1-based ability ids
        ClientCooldown cooldown = COOLDOWNS.get(key(stone, ability));
        if (cooldown == null) {
            return null;
        }
        if (cooldown.endsAtMillis() <= System.currentTimeMillis()) {
            // Only evict the reading loaded above: the key may have been overwritten with a
            // fresher cooldown between the get and here.
            COOLDOWNS.remove(key(stone, ability), cooldown);
            return null;
        }

        return cooldown;
    }

    private static String key(String stone, int ability) {
        // For example, stone "power" and ability 2 give the key "power:2".
        return stone + ":" + ability;
    }

    private record ClientCooldown(long endsAtMillis, int duration) {
    }
}
