/*
 * These tests check how items of other mods are converted or removed on each path they can take
 * into a world: dropped entities, the inventory sweep, opened menus, loot modifiers, item tags,
 * recipe reloads, item names and the creative tab. Items are looked up by id, so a missing mod
 * makes the test fail at once. The expected mappings are spelled out in the assertions: palladium
 * ingots and blocks become netherite, proto-adamantium becomes adamantium, and the palladium
 * nugget and uru star are removed.
 */
package com.eltelio.integrated_superheroes.cleanup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.registry.ModCreativeTab;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class CleanupTest {
    /** An item of another mod, by its id. */
    static Item item(String id) {
        // orElseThrow fails the test with NoSuchElementException when the id is not registered, so
        // a missing mod does not turn into a silent air stack.
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).orElseThrow();
    }

    @Test
    void droppedItemsAreConvertedOrKeptOutAsTheyJoinTheLevel() {
        ServerPlayer player = ModHost.newPlayer();
        ServerLevel level = player.serverLevel();
        ItemEntity ingots = new ItemEntity(level, player.getX(), player.getY(), player.getZ(),
                new ItemStack(item("marvel:palladium_ingot"), 5));
        ItemEntity nugget = new ItemEntity(level, player.getX(), player.getY(), player.getZ(),
                new ItemStack(item("marvel:palladium_nugget")));

        // A converted stack still joins the level with its item swapped in place and its count of
        // 5 kept, while a removed item is refused and addFreshEntity returns false.
        assertTrue(level.addFreshEntity(ingots));
        assertFalse(level.addFreshEntity(nugget));
        assertEquals(Items.NETHERITE_INGOT, ingots.getItem().getItem());
        assertEquals(5, ingots.getItem().getCount());
    }

    @Test
    void thePlayersInventoryIsSweptEverySecond() {
        ServerPlayer player = ModHost.newPlayer();
        player.getInventory().setItem(5, new ItemStack(item("marvel:proto_adamantium_ingot"), 3));
        Item adamantium = item("marvel:adamantium_ingot");
        // Twenty ticks is one second, enough for one sweep; slot 5 must keep its count of 3 after
        // the swap.
        ModHost.tick(20);

        assertEquals(adamantium, player.getInventory().getItem(5).getItem());
        assertEquals(3, player.getInventory().getItem(5).getCount());
    }

    @Test
    void openingAContainerConvertsWhatItsSlotsHold() {
        ServerPlayer player = ModHost.newPlayer();
        player.getInventory().setItem(5, new ItemStack(item("marvel:proto_adamantium_ingot"), 3));

        // No ticks run here, so the conversion has to happen when the menu opens, not on the later
        // inventory sweep.
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new CraftingMenu(id, inventory),
                Component.literal("Crafting")));

        assertEquals(item("marvel:adamantium_ingot"), player.getInventory().getItem(5).getItem());
    }

    @Test
    void theLootModifierFromItsDataFileConvertsGeneratedLoot() {
        ServerLevel level = ModHost.level();
        var codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(
                ResourceLocation.parse("integrated_superheroes:cleanup"));
        // The modifier is built from its codec with empty conditions, which is the same JSON shape
        // its data file uses.
        IGlobalLootModifier modifier = codec.codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"conditions\": []}")).getOrThrow();
        // Three stacks go in: one to convert, one to remove and one vanilla control.
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>(List.of(new ItemStack(item("marvel:palladium_block"), 2),
                new ItemStack(item("infinity_gauntlet:uru_star")), new ItemStack(Items.IRON_INGOT)));

        ObjectArrayList<ItemStack> out = modifier.apply(loot, new LootContext(level, level.getRandom(),
                ResourceLocation.parse("minecraft:chests/simple_dungeon")));

        // Two stacks come out: the palladium block pair becomes two netherite blocks in first
        // place, the uru star is gone and the iron ingot is untouched.
        assertEquals(2, out.size());
        assertEquals(Items.NETHERITE_BLOCK, out.get(0).getItem());
        assertEquals(2, out.get(0).getCount());
        assertEquals(Items.IRON_INGOT, out.get(1).getItem());
    }

    @Test
    void itemTagsGetARemovalEntryForRemovedItems() {
        ResourceLocation tag = ResourceLocation.parse("c:nuggets");
        ResourceLocation nugget = ResourceLocation.parse("marvel:palladium_nugget");
        // A bare loader gets one marvel entry and one vanilla entry under c:nuggets; the resource
        // lookup returns nothing, so only the added entries are loaded.
        TagLoader<Item> loader = new TagLoader<>(BuiltInRegistries.ITEM::getOptional, "tags/item");
        loader.addEntry(tag, TagEntry.element(nugget), "marvel");
        loader.addEntry(tag, TagEntry.element(ResourceLocation.parse("minecraft:iron_nugget")), "minecraft");

        Map<ResourceLocation, List<TagLoader.EntryWithSource>> loaded = loader.load(id -> java.util.Optional.empty());

        List<TagLoader.EntryWithSource> removals = loaded.get(tag).stream().filter(TagLoader.EntryWithSource::remove).toList();
        // Exactly one removal entry is expected, for the palladium nugget; the vanilla iron nugget
        // must get none.
        assertEquals(1, removals.size());
        assertEquals(nugget, removals.get(0).entry().getId());
    }

    @Test
    void theDataReloadDropsRecipesNamingARemovedItemAndRewritesReplacedIngredients() {
        // The cleanup_test recipes come from test data loaded at boot, so the reload cleanup has
        // already run on them.
        RecipeManager recipes = ModHost.host().server().getRecipeManager();

        // The recipe that names the removed nugget's source is dropped entirely, while the block
        // recipe survives with its palladium ingredient rewritten to netherite ingot.
        assertTrue(recipes.byKey(ResourceLocation.parse("cleanup_test:iron_nugget_from_palladium")).isEmpty());
        assertEquals("minecraft:netherite_ingot", recipes.byKey(ResourceLocation.parse("cleanup_test:iron_block_from_palladium"))
                .orElseThrow().getAsJsonObject().getAsJsonObject("ingredient").get("item").getAsString());
    }

    @Test
    void aRenamedItemShowsItsNewName() {
        Item reactor = item("marvel:palladium_arc_reactor");

        var name = reactor.getName(new ItemStack(reactor));

        // The name now comes from a translation key in this mod's namespace, not the other mod's.
        assertEquals("item.integrated_superheroes.netherite_arc_reactor", ((TranslatableContents) name.getContents()).getKey());
    }

    @Test
    void theMainCreativeTabListsSourceItemsButNotRetiredOnes() {
        Item unibeam = item("marvel:unibeam");
        Item mjolnir = item("marvel:mjolnir");
        CreativeModeTab tab = ModCreativeTab.MAIN.get();
        // buildContents has to run before getDisplayItems returns anything; false leaves out
        // operator-only items.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));

        // Mjolnir is a source item that stays listed, and the unibeam is a retired item that must
        // be missing from the tab.
        assertTrue(tab.getDisplayItems().stream().anyMatch(s -> s.is(mjolnir)));
        assertFalse(tab.getDisplayItems().stream().anyMatch(s -> s.is(unibeam)));
    }
}
