/*
 * Fills the main creative tab and filters every other tab through the contents event. fill gathers
 * this mod's items. With the unified option on, it also harvests the display items of the source
 * mods' category tabs and every registered source item, then skips hidden items, sorts by
 * CreativeOrder keys and emits them. The static harvesting flag makes onBuildContents ignore a
 * source tab's build while harvest reads its full contents; the tab is then built again with
 * filtering. Outside the main tab, onBuildContents removes hidden items, and also source items
 * when unified.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.eltelio.integrated_superheroes.registry.ModCreativeTab;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TieredItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

// Fills the main creative tab. With the unified tab config on, the category tabs of the source
// mods are built to harvest their items, everything is sorted by section/entry/name
// (creative_order.json), and the source items are removed from every other tab.
public final class UnifiedCreativeTab {
    /**
     * Namespaces treated as source mods; their order also sets the order in which tabs are
     * harvested.
     */
    private static final List<String> SOURCES = List.of("integrated_superheroes", "marvel", "marvellegacy", "infinity_gauntlet");

    /**
     * True only inside harvest's try block; the finally clears it even if building a tab throws.
     */
    private static boolean harvesting;

    private UnifiedCreativeTab() {
    }

    private static boolean unified() {
        return CleanupConfig.on(CleanupConfig.UNIFIED_TAB);
    }

    private static boolean isSource(ItemStack stack) {
        return SOURCES.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace());
    }

    public static void fill(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output) {
        // Stacks count as equal by item and components, so an item reached by several loops
        // appears once, at the position where it was first added.
        Set<ItemStack> entries = ItemStackLinkedSet.createTypeAndComponentsSet();
        for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            if (entry.getKey().location().getNamespace().equals("integrated_superheroes")) {
                entries.add(new ItemStack(entry.getValue()));
            }
        }
        if (unified()) {
            harvest(parameters, entries);
            // Adds source items that no harvested tab displayed; plain stacks equal to ones
            // already collected are ignored by the set.
            for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
                if (SOURCES.contains(entry.getKey().location().getNamespace())) {
                    entries.add(new ItemStack(entry.getValue()));
                }
            }
        }
        CreativeOrder order = CreativeOrder.get();
        List<Entry> sorted = new ArrayList<>();
        for (ItemStack stack : entries) {
            // Hidden items are filtered here because the registry loops do not check.
            if (stack.isEmpty() || Cleanup.isHidden(stack.getItem())) {
                continue;
            }
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // The insertion position is stored as a tiebreak for equal keys.
            sorted.add(new Entry(stack, sorted.size(), order.key(id, fallbackSection(stack, id))));
        }
        // Stacks sharing a key, such as component variants of one item, keep their collection
        // order.
        sorted.sort(Comparator.comparing(Entry::key).thenComparingInt(Entry::index));
        for (Entry e : sorted) {
            output.accept(e.stack);
        }
    }

    private static void harvest(CreativeModeTab.ItemDisplayParameters parameters, Set<ItemStack> entries) {
        List<CreativeModeTab> sources = new ArrayList<>();
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            ResourceLocation id = tab.getKey().location();
            if (SOURCES.contains(id.getNamespace())
                    && !tab.getKey().equals(ModCreativeTab.MAIN.getKey())
                    && tab.getValue().getType() == CreativeModeTab.Type.CATEGORY) {
                sources.add(tab.getValue());
            }
        }
        // Tabs are ordered by their namespace's position in SOURCES.
        sources.sort(Comparator.comparingInt(t -> SOURCES.indexOf(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(t).getNamespace())));
        for (CreativeModeTab tab : sources) {
            harvesting = true;
            try {
                // harvesting is set, so onBuildContents returns early and the display list still
                // contains source items.
                tab.buildContents(parameters);
                for (ItemStack stack : tab.getDisplayItems()) {
                    if (isSource(stack)) {
                        entries.add(stack.copy());
                    }
                }
            } finally {
                harvesting = false;
            }
            // rebuild with the normal filtering applied
            tab.buildContents(parameters);
        }
    }

    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        // The main tab is skipped because fill already chose its contents.
        if (harvesting || event.getTabKey().equals(ModCreativeTab.MAIN.getKey())) {
            return;
        }
        boolean unified = unified();
        // remove from both parent and search entries
        List<ItemStack> drop = new ArrayList<>();
        for (ItemStack stack : event.getParentEntries()) {
            if (Cleanup.isHidden(stack.getItem()) || (unified && isSource(stack))) {
                drop.add(stack);
            }
        }
        for (ItemStack stack : event.getSearchEntries()) {
            if ((Cleanup.isHidden(stack.getItem()) || (unified && isSource(stack))) && !drop.contains(stack)) {
                drop.add(stack);
            }
        }
        // Removal happens after both loops, so the entry collections are not changed while they
        // are being iterated.
        for (ItemStack d : drop) {
            event.remove(d, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    /**
     * Checks run in order and the first match wins: an integrated_superheroes helmet falls into
     * "gauntlet" before the armor test, and an unmatched item becomes "gadgets" if its max stack
     * size is 1, otherwise "materials".
     */
    private static String fallbackSection(ItemStack stack, ResourceLocation id) {
        Item item = stack.getItem();
        String path = id.getPath();
        if (item instanceof SpawnEggItem) return "spawn_eggs";
        if (path.contains("syringe") || path.contains("serum")) return "serums";
        if (id.getNamespace().equals("integrated_superheroes")) return "gauntlet";
        Equipable equipable = Equipable.get(stack);
        if (equipable != null && equipable.getEquipmentSlot().getType() == EquipmentSlot.Type.HUMANOID_ARMOR) return "suits";
        if (item instanceof ShieldItem || item instanceof ProjectileWeaponItem || item instanceof TieredItem
                || stack.getAttributeModifiers().modifiers().stream().anyMatch(m -> m.attribute().is(Attributes.ATTACK_DAMAGE))) {
            return "weapons";
        }
        if (item instanceof BlockItem) return "blocks";
        return stack.getMaxStackSize() == 1 ? "gadgets" : "materials";
    }

    /**
     * index is the insertion position, used only to break ties between equal keys.
     */
    private record Entry(ItemStack stack, int index, CreativeOrder.Key key) {
    }
}
