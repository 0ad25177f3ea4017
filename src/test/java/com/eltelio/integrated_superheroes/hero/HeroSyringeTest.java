/*
 * Holds the inject helpers that the other hero tests call, and tests the syringe itself: a full
 * charge injects, an early release does nothing, hero data reaches the client, and an ability
 * press arrives through the power packet. inject makes the same server calls a real use does: put
 * the syringe in the main hand, start using it, tick 25 times, then release. The one-argument form
 * injects into a player from ModHost.newPlayer. The two-argument form lets a test choose the
 * player, which the client test needs because only the host's player has a client running in this
 * process.
 */
package com.eltelio.integrated_superheroes.hero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;
import java.util.stream.IntStream;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.integrated_superheroes.ModHost;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;
import com.stxllarplanes.marvellegacy.power.Power;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HeroSyringeTest {
    /** Holds the syringe for the charge time and lets go, as a player injecting a serum does. */
    static ServerPlayer inject(Supplier<Item> serum) {
        return inject(ModHost.newPlayer(), serum);
    }

    static ServerPlayer inject(ServerPlayer player, Supplier<Item> serum) {
        // A new stack on each call, so the supplier is only read for the item type.
        ItemStack syringe = new ItemStack(serum.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        player.gameMode.useItem(player, player.serverLevel(), syringe, InteractionHand.MAIN_HAND);
        // 25 ticks is long enough to charge, while anEarlyReleaseInjectsNothing shows 5 is not.
        ModHost.tick(25);
        player.releaseUsingItem();
        // Returns the same player that was passed in, now holding the hero if the charge
        // completed.
        return player;
    }

    @Test
    void aChargedSyringeInjectsItsHeroAndLeavesAnEmptySyringe() {
        ServerPlayer player = inject(HeroContent.COLOSSUS_SYRINGE);

        PlayerData data = HeroPowers.data(player);
        assertEquals(ColossusPower.ID, data.getPrimaryPower());
        assertEquals(ItemRegistry.SYRINGE_EMPTY.get(), player.getMainHandItem().getItem());
        // Searches all ten slots, because the test does not fix which slot steel_form lands on.
        assertTrue(IntStream.range(0, 10).anyMatch(i -> "steel_form".equals(data.getActivePower(i).getName())));
    }

    @Test
    void theServersHeroDataReachesTheClientsPlayerAndItsShiftScrollSteersTheSpeed() {
        // The launcher's own player is the one whose client runs in this process.
        ServerPlayer pietro = inject(ModHost.host().player(), HeroContent.QUICKSILVER_SYRINGE);
        HeroKit.press(pietro, QuicksilverPower.SPEED_FORCE);
        // One tick passes before the client-side copy is read.
        ModHost.tick(1);

        // What SpeedForceClientEvents checks before a Shift+scroll steers the speed.
        PlayerData client = HeroPowers.data(Minecraft.getInstance().player);
        assertEquals(QuicksilverPower.ID, client.getPrimaryPower());
        // Reads the client copy at the slot index found on the server, so slot numbers must match
        // on both sides.
        assertTrue(client.getActivePower(HeroKit.slot(pietro, QuicksilverPower.SPEED_FORCE)).isActive());

        // The personal rate under the quicksilver key, read before the scroll so it can be
        // compared afterwards.
        double rate = TimeDilationApi.getPersonalRate(pietro, "integrated_superheroes:quicksilver");
        // Shift is held only around the scroll, so a Shift-held scroll, with a vertical offset of
        // 1.0 upward, is what must raise the rate.
        ModHost.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS);
        Minecraft.getInstance().mouseHandler.onScroll(0L, 0.0, 1.0);
        ModHost.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_RELEASE);
        // Strictly greater, so a scroll that leaves the rate unchanged fails.
        assertTrue(TimeDilationApi.getPersonalRate(pietro, "integrated_superheroes:quicksilver") > rate);
    }

    @Test
    void anEarlyReleaseInjectsNothing() {
        ServerPlayer player = ModHost.newPlayer();
        ItemStack syringe = new ItemStack(HeroContent.COLOSSUS_SYRINGE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        player.gameMode.useItem(player, player.serverLevel(), syringe, InteractionHand.MAIN_HAND);
        // Five ticks is short of the charge, so releasing now must leave everything as it was.
        ModHost.tick(5);
        player.releaseUsingItem();

        // No hero was taken on, and the full syringe stays in hand unused.
        assertEquals("none", HeroPowers.data(player).getPrimaryPower());
        assertEquals(HeroContent.COLOSSUS_SYRINGE.get(), player.getMainHandItem().getItem());
    }

    @Test
    void anAbilityPressReachesTheHeroThroughMarvelLegacysPowerPacket() {
        ServerPlayer player = inject(HeroContent.COLOSSUS_SYRINGE);
        PlayerData data = HeroPowers.data(player);
        // Finds the slot directly and sends the raw press packet the client would send, without
        // going through HeroKit.
        int slot = IntStream.range(0, 10).filter(i -> "steel_form".equals(data.getActivePower(i).getName()))
                .findFirst().orElseThrow();

        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", "steel_form", slot));

        assertTrue(ColossusPower.isSteel(player));
        Power power = data.getActivePower(slot);
        // The mod handled the press, so Marvel Legacy's own handler never switched the slot on.
        assertFalse(power.isActive());
    }
}
