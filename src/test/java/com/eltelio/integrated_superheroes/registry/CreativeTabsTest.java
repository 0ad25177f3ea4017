/*
 * Checks how the UNIFIED_TAB setting moves items between creative tabs. With the setting off, a
 * hero syringe sits in the marvellegacy item tab and the Infinity Gauntlet in vanilla's Tools and
 * Utilities tab. With it on, both leave those tabs and the gauntlet appears in the mod's own MAIN
 * tab. The setting is saved and restored around the test.
 */
package com.eltelio.integrated_superheroes.registry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.cleanup.CleanupConfig;
import com.eltelio.integrated_superheroes.hero.HeroContent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CreativeTabsTest {
    private static boolean lists(ResourceLocation tabId, Item item) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(tabId);
        // Contents are rebuilt before each read, so the answer reflects the UNIFIED_TAB value in
        // force now rather than a list built under the old value.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        return tab.getDisplayItems().stream().anyMatch((ItemStack stack) -> stack.is(item));
    }

    @Test
    void syringesAndGauntletsJoinTheirModsTabsOnlyWhenTheUnifiedTabIsOff() {
        ResourceLocation legacyTab = ResourceLocation.fromNamespaceAndPath("marvellegacy", "item_tab");
        ResourceLocation toolsTab = CreativeModeTabs.TOOLS_AND_UTILITIES.location();
        // Saved so the finally block can put the setting back even if an assert fails.
        boolean unified = CleanupConfig.UNIFIED_TAB.get();
        try {
            CleanupConfig.UNIFIED_TAB.set(false);
            assertTrue(lists(legacyTab, HeroContent.COLOSSUS_SYRINGE.get()));
            assertTrue(lists(toolsTab, GauntletContent.INFINITY_GAUNTLET.get()));

            CleanupConfig.UNIFIED_TAB.set(true);
            assertFalse(lists(legacyTab, HeroContent.COLOSSUS_SYRINGE.get()));
            assertFalse(lists(toolsTab, GauntletContent.INFINITY_GAUNTLET.get()));
            // With the unified tab on, the gauntlet must show up in the mod's MAIN tab.
            assertTrue(lists(ModCreativeTab.MAIN.getId(), GauntletContent.INFINITY_GAUNTLET.get()));
        } finally {
            CleanupConfig.UNIFIED_TAB.set(unified);
        }
    }
}
