/*
 * Checks that a chestplate on the costume list comes out unbreakable and without the suit-effects
 * component, while a helmet of the same suit keeps its suit effects and stays breakable. Only the
 * presence of each component is tested, not its value.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.core.components.MarvelDataComponents;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class MarvelCostumesTest {
    @Test
    void costumePiecesAreUnbreakableAndLoseTheirSuitEffectsButOtherSuitPiecesDoNot() {
        // The host is started before any stack is built, so the game and its items are running
        // when the stacks are created.
        ModHost.host();
        ItemStack costume = new ItemStack(MarvelItems.QUICKSILVER_CHESTPLATE.get());
        ItemStack suit = new ItemStack(MarvelItems.QUICKSILVER_HELMET.get()); // no helmet in the costume list

        assertTrue(costume.has(DataComponents.UNBREAKABLE));
        assertFalse(costume.has(MarvelDataComponents.SUIT_EFFECTS));
        assertFalse(suit.has(DataComponents.UNBREAKABLE));
        assertTrue(suit.has(MarvelDataComponents.SUIT_EFFECTS));
    }
}
