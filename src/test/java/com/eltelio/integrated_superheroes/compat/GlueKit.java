/*
 * Test helpers that drive a hero through the same routes a client uses. inject makes a new player,
 * uses the serum through the game mode's useItem, ticks the host 25 times while it is held, then
 * releases it. press and weather hand the server the same payloads a key press or wheel choice
 * would send. press only works after inject, because it looks the ability up among the player's
 * active powers.
 */
package com.eltelio.integrated_superheroes.compat;

import java.util.function.Supplier;
import java.util.stream.IntStream;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.HeroWheelChoicePayload;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** A fresh hero and the presses and wheel picks a player makes with them. */
final class GlueKit {
    private GlueKit() {
    }

    /** A new player who injects the serum, holding it for the charge time. */
    static ServerPlayer inject(Supplier<Item> serum) {
        ServerPlayer player = ModHost.newPlayer();
        ItemStack syringe = new ItemStack(serum.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        player.gameMode.useItem(player, player.serverLevel(), syringe, InteractionHand.MAIN_HAND);
        // The 25 server ticks between useItem and releaseUsingItem are the charge time the serum
        // is held for.
        ModHost.tick(25);
        player.releaseUsingItem();
        return player;
    }

    static void press(ServerPlayer player, String ability) {
        var powers = HeroPowers.data(player).getActivePowers();
        // The slot is the index of the first non-null active power with a matching name; for
        // powers [null, gale] and "gale" it is 1. An ability on no slot throws an AssertionError
        // naming it, instead of sending a packet with a bad slot.
        int slot = IntStream.range(0, powers.size())
                .filter(i -> powers.get(i) != null && ability.equals(powers.get(i).getName()))
                .findFirst().orElseThrow(() -> new AssertionError(ability + " is on no slot"));
        // handleOnServer runs the packet's server handling with this player as the sender.
        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", ability, slot));
    }

    /** Storm picks an entry of her weather wheel. */
    static void weather(ServerPlayer player, String option) {
        // "weather_control" names the wheel; the option is one of its entries, such as "tornado",
        // "blizzard" or "clear" as the tests send them.
        NetworkRegistry.handleOnServer(player, new HeroWheelChoicePayload("weather_control", option));
    }
}
