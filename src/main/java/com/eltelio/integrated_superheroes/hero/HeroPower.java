/*
 * A hero's full definition: its id, tooltip, syringe item, balance stats, passive names, pressable
 * abilities, switchable toggles and behaviour hooks. Items are held as suppliers, so they are
 * looked up only when asked for. Every Hooks method has a do-nothing default, so a hero overrides
 * only the events it reacts to.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public record HeroPower(
        String id, String tooltip, Supplier<Item> syringe,
        MarvelBalanceConfig.HeroStats stats,
        List<String> passives,
        List<Ability> abilities,
        List<Toggle> toggles,
        Hooks hooks) {

    /**
     * Pairs an internal name and a shown name with the handler run when the ability is pressed.
     */
    public record Ability(String name, String displayName, Handler handler) { }

    /** A switchable flag shown with a label and an icon. */
    public record Toggle(String flag, String label, Supplier<Item> icon) { }

    /**
     * Being functional, a handler can be written as a lambda or method reference.
     */
    @FunctionalInterface
    public interface Handler {
        double press(ServerPlayer player, int slot);
    }

    /** Per-hero behavior beyond passive flags. */
    public interface Hooks {
        default void tick(ServerPlayer player) { }

        default void extract(ServerPlayer player) { }

        default void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) { }

        default void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) { }

        /** Hero-specific effective stats; null keeps the default stats. */
        default MarvelBalanceConfig.HeroStats stats(Player player) {
            return null;
        }

        default void death(ServerPlayer player, LivingDeathEvent event) { }

        default void jump(Player player) { }
    }
}
