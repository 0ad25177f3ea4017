/*
 * Tests Rogue's absorbing power. Each test injects the Rogue syringe into a fresh player, puts a
 * mob next to her, and fires the power with the "siphon_touch" key or a bare punch. It then reads
 * what she holds back through RoguePower.memories. The listening helper keeps a RogueAbsorbEvent
 * listener on the global NeoForge bus for exactly one action. That lets a test watch an absorb,
 * cancel it, or change how long it lasts.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.target;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.api.RogueAbsorbEvent;
import com.eltelio.integrated_superheroes.api.RogueAbsorption;
import com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry;
import com.iafenvoy.iceandfire.registry.IafEntities;
import com.stxllarplanes.marvellegacy.network.packet.PowerSwapPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class RogueTest {
    /** Rogue with bare hands: the injection leaves the empty syringe in them. */
    private static ServerPlayer rogue() {
        ServerPlayer rogue = HeroSyringeTest.inject(HeroContent.ROGUE_SYRINGE);
        rogue.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return rogue;
    }

    /** Runs the action with a RogueAbsorbEvent listener that only sees this player's absorbs. */
    private static void listening(ServerPlayer rogue, Consumer<RogueAbsorbEvent> listener, Runnable action) {
        // The event bus is shared by every player in the host, so the wrapper passes on only
        // events whose player is this exact Rogue object; absorbs by anyone else during the same
        // action are ignored.
        Consumer<RogueAbsorbEvent> mine = event -> {
            if (event.getPlayer() == rogue) listener.accept(event);
        };
        NeoForge.EVENT_BUS.addListener(mine);
        try {
            action.run();
        } finally {
            NeoForge.EVENT_BUS.unregister(mine);
        }
    }

    @Test
    void herSiphonTouchTakesTheMemoryOfAnAlexsCavesAndAnIceAndFireMob() {
        // One mob type from each of two other mods is checked, and each pass injects a new Rogue
        // so memories from the first pass can't add to the second's list.
        for (EntityType<? extends Mob> type : List.of(ACEntityRegistry.TELETOR.get(), IafEntities.GORGON.get())) {
            ServerPlayer rogue = rogue();
            Mob mob = target(type, rogue, 2);

            press(rogue, "siphon_touch");

            // Exactly one memory is expected, and it must equal what RogueAbsorption.memoryFor
            // derives for that same mob, so the touch stored that mob's memory and nothing else.
            assertEquals(List.of(RogueAbsorption.memoryFor(mob).orElseThrow()), RoguePower.memories(rogue));
        }
    }

    @Test
    void aCancelledAbsorbEventKeepsTheMemoryFromHer() {
        ServerPlayer rogue = rogue();
        PathfinderMob villager = target(EntityType.VILLAGER, rogue, 2);
        List<RogueAbsorbEvent> seen = new ArrayList<>();

        listening(rogue, event -> {
            seen.add(event);
            event.setCanceled(true);
        }, () -> press(rogue, "siphon_touch"));

        // The listener ran once and saw the villager as the target, yet cancelling it left her
        // with no memory at all.
        assertEquals(1, seen.size());
        assertSame(villager, seen.get(0).getTarget());
        assertTrue(RoguePower.memories(rogue).isEmpty());
    }

    @Test
    void aMemoryFadesWhenItsTimeRunsOut() {
        ServerPlayer rogue = rogue();
        target(EntityType.VILLAGER, rogue, 2);

        // The listener shortens this absorb to 1.0 second; at 20 ticks a second that is 20 ticks,
        // so the memory must still be there right after the press.
        listening(rogue, event -> event.setSeconds(1.0), () -> press(rogue, "siphon_touch"));
        assertEquals(1, RoguePower.memories(rogue).size());
        // 21 ticks is one tick past the 20-tick lifetime set above, enough for the memory to have
        // run out.
        ModHost.tick(21);

        assertTrue(RoguePower.memories(rogue).isEmpty());
    }

    @Test
    void aBarePunchAbsorbsOnlyWithHerGlovesOff() {
        ServerPlayer rogue = rogue();
        PathfinderMob gloved = target(EntityType.VILLAGER, rogue, 2);
        // A freshly injected Rogue starts with the GLOVES toggle on.
        assertTrue(HeroToggles.isOn(rogue, RoguePower.GLOVES));

        rogue.attack(gloved);
        // The gloved punch still does damage, but it must not absorb anything.
        assertTrue(gloved.getHealth() < gloved.getMaxHealth());
        assertTrue(RoguePower.memories(rogue).isEmpty());

        // Sends the same toggle packet a client would, through the server-side network handler,
        // turning GLOVES off.
        NetworkRegistry.handleOnServer(rogue, new PowerSwapPacket(RoguePower.GLOVES.flag(), "toggle", List.of()));
        // A separate pig is punched, so the single memory expected next can only come from this
        // ungloved hit.
        rogue.attack(target(EntityType.PIG, rogue, -2));
        assertEquals(1, RoguePower.memories(rogue).size());
    }
}
