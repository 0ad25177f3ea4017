/*
 * Builds a fixed set of Marvel costume item ids from set names, then adjusts those items' default
 * components when components are modified. For each id that has a registered item, two Marvel
 * component types are removed and the item is made unbreakable with no tooltip line.
 * MarvelSuitArmorEvents uses the same set through isCostume to pick costume armor values.
 */
package com.eltelio.integrated_superheroes.compat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.Unbreakable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

/**
 * Treats Marvel full-suit costumes as cosmetic clothing: their suit-effect and
 * power-item components are stripped by default, and they are marked
 * unbreakable without a tooltip.
 */
@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
public final class MarvelCostumes {
    /**
     * Each prefix expands to four ids, so marvel:deadpool yields marvel:deadpool_helmet,
     * marvel:deadpool_chestplate, marvel:deadpool_leggings and marvel:deadpool_boots.
     */
    private static final List<String> FULL_SETS = List.of(
            "marvellegacy:spiderman_classic", "marvellegacy:spiderman_original",
            "marvellegacy:spiderman_bagman", "marvellegacy:spiderman_tasmii",
            "marvellegacy:wolverine_classic", "marvellegacy:wolverine_original",
            "marvel:spider_man", "marvel:spider_man_mcu",
            "marvel:miles_morales_suit", "marvel:spider_gwen",
            "marvel:spider_man_insomniac",
            "marvel:wolverine", "marvel:wolverine_brown", "marvel:wolverine_x_force",
            "marvel:deadpool", "marvel:deadpool_x_force",
            "marvel:cyclops", "marvel:cyclops_astonishing",
            "marvel:captain_america", "marvel:captain_america_stealth", "marvel:captain_carter",
            "marvel:red_guardian", "marvel:us_agent",
            "marvel:captain_marvel", "marvel:captain_marvel_838",
            "marvel:black_panther");

    /**
     * These sets get only chestplate, leggings and boots ids, with no helmet.
     */
    private static final List<String> HELMETLESS_SETS = List.of(
            "marvel:quicksilver", "marvel:quicksilver_mcu", "marvel:winter_soldier");

    /**
     * Complete item ids that are added as they are, with no suffix.
     */
    private static final List<String> EXTRA_PIECES = List.of(
            "marvel:wolverine_sleeveless_chestplate",
            "marvel:wolverine_brown_sleeveless_chestplate",
            "marvel:wolverine_x_force_sleeveless_chestplate");

    /**
     * Component type ids removed from each costume's defaults; any id that is not registered is
     * dropped when the event runs.
     */
    private static final List<ResourceLocation> STRIPPED_COMPONENTS = List.of(
            ResourceLocation.fromNamespaceAndPath("marvel", "suit_effects"),
            ResourceLocation.fromNamespaceAndPath("marvel", "power_items"));

    /**
     * Static fields initialize in textual order, so the three lists above must stay declared
     * before this line or buildCostumes would read nulls.
     */
    private static final Set<ResourceLocation> COSTUMES = buildCostumes();

    private MarvelCostumes() {
    }

    /**
     * True only when the item's registry id is one of the built ids.
     */
    public static boolean isCostume(Item item) {
        return COSTUMES.contains(BuiltInRegistries.ITEM.getKey(item));
    }

    private static Set<ResourceLocation> buildCostumes() {
        Set<ResourceLocation> costumes = new HashSet<>();
        for (String set : FULL_SETS) {
            for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
                costumes.add(ResourceLocation.parse(set + "_" + piece));
            }
        }
        for (String set : HELMETLESS_SETS) {
            for (String piece : List.of("chestplate", "leggings", "boots")) {
                costumes.add(ResourceLocation.parse(set + "_" + piece));
            }
        }
        for (String piece : EXTRA_PIECES) {
            costumes.add(ResourceLocation.parse(piece));
        }
        // Set.copyOf returns an unmodifiable set, so the shared set cannot be changed after class
        // load.
        return Set.copyOf(costumes);
    }

    @SubscribeEvent
    public static void onModifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        // Resolves the ids to registered component types; the filter drops unregistered ones,
        // leaving an empty list when neither exists.
        List<DataComponentType<?>> stripped = STRIPPED_COMPONENTS.stream()
                .map(BuiltInRegistries.DATA_COMPONENT_TYPE::get)
                .filter(type -> type != null)
                .toList();

        for (ResourceLocation id : COSTUMES) {
            // Ids with no registered item are skipped, so the set may name items from sets that
            // are not installed.
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(item ->
                    event.modify(item, builder -> {
                        stripped.forEach(builder::remove);
                        // The false argument hides the unbreakable line in the tooltip.
                        builder.set(DataComponents.UNBREAKABLE, new Unbreakable(false));
                    }));
        }
    }
}
