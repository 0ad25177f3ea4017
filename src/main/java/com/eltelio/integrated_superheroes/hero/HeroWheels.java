/*
 * Keeps a static map from ability name to its option wheel and applies chosen options on the
 * server. register stores a wheel under its ability name, replacing any earlier one with that
 * name, and get looks one up. choose acts only if the wheel exists, the player holds the ability
 * and the option id is listed on the wheel.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.suit.PymAbilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** Registry of ability option wheels and server-side handling of chosen options. */
public final class HeroWheels {
    private static final Map<String, Wheel> WHEELS = new HashMap<>();

    private HeroWheels() {
    }

    public record Option(String id, String label, Supplier<Item> icon) {
    }

    public record Wheel(
            String ability,
            List<Option> options,
            BiPredicate<Player, Option> available,
            BiConsumer<ServerPlayer, String> handler) {
    }

    public static void register(Wheel wheel) {
        WHEELS.put(wheel.ability(), wheel);
    }

    public static Wheel get(String ability) {
        return WHEELS.get(ability);
    }

    public static void choose(ServerPlayer player, String ability, String option) {
        Wheel wheel = WHEELS.get(ability);
        HeroPower hero = HeroPowers.activeHero(player);
        // The ability counts as held if the active hero lists one with that exact name or
        // PymAbilities.granted agrees; with no active hero only the second test applies.
        boolean granted = hero != null && hero.abilities().stream()
                .anyMatch(entry -> entry.name().equals(ability))
                || PymAbilities.granted(player, ability);
        if (wheel == null || !granted) {
            return;
        }
        // Unknown option ids are ignored, so the handler only sees ids from the wheel's own list.
        if (wheel.options().stream().anyMatch(entry -> entry.id().equals(option))) {
            wheel.handler().accept(player, option);
        }
    }
}
