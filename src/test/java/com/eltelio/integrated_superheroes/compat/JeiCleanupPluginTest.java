/*
 * Checks that JEI's item list, read from the running client through JEI's runtime, leaves out an
 * item the cleanup hides while still listing one it keeps.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.cleanup.Cleanup;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.neoforge.JustEnoughItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class JeiCleanupPluginTest {
    @Test
    void jeiNoLongerListsItemsCleanupHides() {
        ModHost.host();
        // JEI built its list when the client's player logged in, and handed it to the mod's @JeiPlugin.
        Collection<ItemStack> listed = JustEnoughItems.getRuntime().orElseThrow()
                .getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK);
        Item unibeam = MarvelItems.UNIBEAM.get();

        // Confirms first that the unibeam is hidden, so its absence from the list below is tied to
        // the cleanup.
        assertTrue(Cleanup.isHidden(unibeam));
        assertFalse(listed.stream().anyMatch(stack -> stack.is(unibeam)));
        // Mjolnir must still be listed, which shows the list is neither empty nor stripped
        // wholesale.
        assertTrue(listed.stream().anyMatch(stack -> stack.is(MarvelItems.MJOLNIR.get())));
    }
}
