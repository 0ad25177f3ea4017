/*
 * Checks how stones are installed. With a gauntlet in hotbar slot 8, right-clicking a stone
 * installs it and uses up one stone from the held stack. Right-clicking a stone that is already
 * installed leaves the stack as it is. The sixth stone makes the gauntlet epic and fires exactly
 * one GauntletCompletedEvent carrying that same stack. Other tests check that the tooltip includes
 * the install and use translation keys, and that a stone which isn't installed is skipped by the
 * keys and casts nothing. `rightClick` puts the stone in the main hand and sends it through the
 * server game mode's `useItem`, as a player's click would.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.api.GauntletCompletedEvent;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class GauntletStonesTest {
    @Test
    void rightClickedStonesGoIntoTheGauntletAndTheSixthCompletesIt() {
        List<GauntletCompletedEvent> completed = new ArrayList<>();
        Consumer<GauntletCompletedEvent> listener = completed::add;
        NeoForge.EVENT_BUS.addListener(GauntletCompletedEvent.class, listener);
        try {
            ServerPlayer player = ModHost.newPlayer();
            ItemStack gauntlet = new ItemStack(GauntletContent.INFINITY_GAUNTLET.get());
            // Slot 8 is the last hotbar slot. The gauntlet waits there while the stone is held in
            // the main hand.
            player.getInventory().setItem(8, gauntlet);
            // A stack of two makes the one used stone visible as a count drop from 2 to 1.
            ItemStack power = new ItemStack(GauntletContent.POWER_STONE.get(), 2);
            assertEquals(InteractionResult.SUCCESS, rightClick(player, power));
            assertEquals(List.of("power"), InfinityGauntletStones.installedStoneKeys(gauntlet));
            assertEquals(1, power.getCount());
            // A stone already in the gauntlet is not used up again.
            rightClick(player, power);
            // Still 1 after the second click on an installed stone.
            assertEquals(1, power.getCount());

            for (Supplier<Item> stone : List.of(GauntletContent.SPACE_STONE, GauntletContent.REALITY_STONE,
                    GauntletContent.SOUL_STONE, GauntletContent.TIME_STONE, GauntletContent.MIND_STONE)) {
                // Checked before each of the remaining five stones, so the event must not fire
                // before the sixth stone goes in.
                assertTrue(completed.isEmpty());
                rightClick(player, new ItemStack(stone.get()));
            }
            assertEquals(6, InfinityGauntletStones.installedStoneKeys(gauntlet).size());
            assertEquals(Rarity.EPIC, gauntlet.getRarity());
            assertEquals(1, completed.size());
            // `assertSame` checks that the event carries the very stack sitting in slot 8, not a
            // copy.
            assertSame(gauntlet, completed.get(0).getGauntlet());
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void theGauntletsTooltipTellsHowToInstallStonesAndCast() {
        // Builds the tooltip with an empty context, no player and the normal flag, and turns each
        // line into its translation key, or an empty string for lines that aren't translatable.
        List<String> keys = new ItemStack(GauntletContent.INFINITY_GAUNTLET.get())
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(line -> line.getContents() instanceof TranslatableContents text ? text.getKey() : "").toList();

        // `containsAll` ignores order and any other lines, so only these two keys need to be
        // present.
        assertTrue(keys.containsAll(List.of("tooltip.integrated_superheroes.gauntlet.install",
                "tooltip.integrated_superheroes.gauntlet.use")));
    }

    private static InteractionResult rightClick(ServerPlayer player, ItemStack stone) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stone);
        return player.gameMode.useItem(player, player.serverLevel(), stone, InteractionHand.MAIN_HAND);
    }

    @Test
    void aStoneThatIsNotInstalledNeitherComesUpOnTheKeysNorCasts() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.POWER_STONE);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);
        // With only power installed, each next-stone press must leave power selected, so
        // uninstalled stones are skipped.
        for (int i = 0; i < 3; i++) {
            GauntletPlay.key(player, GauntletAbilityController.NEXT_STONE);
            assertEquals("power", InfinityGauntletStones.selectedStone(GauntletPlay.gauntlet(player)));
        }
        // A selection left on a missing stone (e.g. a copied stack) casts nothing.
        InfinityGauntletStones.setSelectedStone(GauntletPlay.gauntlet(player), "mind");
        // Right-clicks while the selection names mind, which this gauntlet doesn't hold.
        GauntletPlay.use(player);

        assertFalse(MindControlManager.isControlled(pig.getUUID()));
        // No cooldown was started for mind ability 0, which shows the cast was turned away before
        // anything was spent.
        assertFalse(GauntletAbilityController.isAbilityOnCooldown(player, "mind", 0));
    }
}
