/*
 * Each test logs in its own player through ModHost and then checks what the mod's API gives other
 * code. The senses test collects HeroSensesEvent posts with a listener on the shared NeoForge bus
 * and keeps only this player's events. The freeze test calls TimeFreezeApi directly and advances
 * server ticks to see the freeze run out.
 */
package com.eltelio.integrated_superheroes.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroContent;
import com.eltelio.integrated_superheroes.hero.HeroToggles;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;
import com.stxllarplanes.marvellegacy.network.packet.PowerSwapPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** What other mods get from the mod's API: the senses event and the time-freeze calls. */
class ApiEventsTest {
    @Test
    void panthersSensesTellOtherModsEachSecondUntilSwitchedOff() {
        List<HeroSensesEvent> heard = new ArrayList<>();
        Consumer<HeroSensesEvent> listener = heard::add;
        // The listener lives on the global bus, so it is removed in the finally block and cannot
        // keep collecting during later tests.
        NeoForge.EVENT_BUS.addListener(HeroSensesEvent.class, listener);
        try {
            ServerPlayer tchalla = ModHost.newPlayer();
            ItemStack herb = new ItemStack(HeroContent.PANTHER_SYRINGE.get());
            tchalla.setItemInHand(InteractionHand.MAIN_HAND, herb);
            // The syringe is used, held for 25 ticks and released, and then 20 more ticks pass so
            // the senses have a full second to post at least one event.
            tchalla.gameMode.useItem(tchalla, tchalla.serverLevel(), herb, InteractionHand.MAIN_HAND);
            ModHost.tick(25);
            tchalla.releaseUsingItem();
            ModHost.tick(20);

            // Events from other players on the shared bus are filtered out, and the radius has to
            // match the configured SENSES_RADIUS.
            HeroSensesEvent event = heard.stream().filter(e -> e.getPlayer() == tchalla).findFirst().orElseThrow();
            assertEquals(MarvelBalanceConfig.SENSES_RADIUS.get(), event.getRadius());

            // The toggle packet is handled as if this player sent it; the list is cleared
            // afterwards so only events from the next 20 ticks count.
            NetworkRegistry.handleOnServer(tchalla, new PowerSwapPacket(HeroToggles.SENSES.flag(), "toggle", List.of()));
            heard.clear();
            ModHost.tick(20);
            assertTrue(heard.stream().noneMatch(e -> e.getPlayer() == tchalla));
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void aTimedFreezeRunsItsTicksAndRefusesASecondMeanwhile() {
        ServerPlayer owner = ModHost.newPlayer();

        // The first three-tick freeze is accepted, and while it is active a second request from
        // the same owner is refused.
        assertTrue(TimeFreezeApi.freeze(owner, 3));
        assertTrue(TimeFreezeApi.isFreezing(owner));
        assertFalse(TimeFreezeApi.freeze(owner, 3));

        // Four ticks is one more than the freeze length, so the freeze must be over by then.
        ModHost.tick(4);
        assertFalse(TimeFreezeApi.isFreezing(owner));
    }
}
