package com.eltelio.integrated_superheroes.cleanup;

import com.eltelio.integrated_superheroes.compat.ModCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Declarative deduplication / curation table: items replaced, removed or retired, tag swaps, placed features,
 * renames and dropped recipes, grouped by the config toggle that enables them.
 *
 * <p>The active set is built on first use. It is only cached once the config is loaded; before that the
 * declared defaults are used and the result is rebuilt on the next call.
 */
public final class Cleanup {
    /**
     * Groups are merged in declaration order, so for a key declared in two enabled groups the
     * later group's map entry wins. Only the static initializer below adds to this list.
     */
    private static final List<Group> GROUPS = new ArrayList<>();
    /**
     * Volatile so that a set cached by one thread is seen by the others. Two threads racing before
     * it is cached may each build an Active; the last write stays.
     */
    private static volatile Active active;

    private Cleanup() {
    }

    /**
     * Adds the group to GROUPS as it is created, so declaration order is merge order. A null
     * toggle means the group is always applied.
     */
    private static Group group(ModConfigSpec.BooleanValue toggle) {
        Group g = new Group(toggle);
        GROUPS.add(g);
        return g;
    }

    /**
     * Builds the union of every enabled group. Once cached it is never rebuilt, so toggles changed
     * later take effect only after a restart. Before the config loads, every call builds a fresh
     * set from the defaults.
     */
    private static Active active() {
        Active current = active;
        if (current == null) {
            current = new Active();
            for (Group g : GROUPS) {
                // CleanupConfig.on falls back to the declared defaults before loading, and every
                // default is on. So an early call sees every group applied.
                if (g.toggle == null || CleanupConfig.on(g.toggle)) {
                    // putAll lets a later group overwrite an earlier group's replacement, tag swap
                    // or rename for the same key.
                    current.replacements.putAll(g.replacements);
                    current.removals.addAll(g.removals);
                    current.retired.addAll(g.retired);
                    current.tags.putAll(g.tags);
                    current.features.addAll(g.features);
                    current.renames.putAll(g.renames);
                    current.droppedRecipes.addAll(g.droppedRecipes);
                }
            }
            // only freeze once the spec is readable; otherwise hand back the defaults without caching.
            if (CleanupConfig.SPEC.isLoaded()) {
                // Once cached, this instance is returned for good; nothing here resets the field.
                active = current;
            }
        }
        return current;
    }

    /**
     * Returns the backing map of the active set, not a copy. Once it is cached, any change to it
     * shows up in every later lookup.
     */
    public static Map<ResourceLocation, ResourceLocation> replacements() {
        return active().replacements;
    }

    public static Set<ResourceLocation> removals() {
        return active().removals;
    }

    public static Map<String, String> tagSwaps() {
        return active().tags;
    }

    public static Set<ResourceLocation> removedFeatures() {
        return active().features;
    }

    /** True when the recipe with this id is listed to be dropped. */
    public static boolean dropsRecipe(ResourceLocation id) {
        return active().droppedRecipes.contains(id);
    }

    /** True for items that are replaced or removed outright. */
    public static boolean isGone(ResourceLocation id) {
        Active a = active();
        return a.replacements.containsKey(id) || a.removals.contains(id);
    }

    /**
     * True for items that are replaced, removed or retired. Retired items are hidden too, but unlike
     * {@link #isGone} they are never converted in stored stacks.
     */
    public static boolean dropsRecipesFor(ResourceLocation id) {
        // Wider than isGone: this also covers retired items, which are only hidden and never
        // converted.
        return isGone(id) || active().retired.contains(id);
    }

    public static boolean isHidden(Item item) {
        return dropsRecipesFor(BuiltInRegistries.ITEM.getKey(item));
    }

    public static Optional<String> rename(Item item) {
        return Optional.ofNullable(active().renames.get(BuiltInRegistries.ITEM.getKey(item)));
    }

    /** Returns the stack's replacement. An empty result means the item is being removed outright. */
    public static ItemStack convert(ItemStack stack) {
        // Empty stacks come back unchanged, and no registry lookup is made for them.
        if (stack.isEmpty()) {
            return stack;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Active a = active();
        // Removal is checked before replacement, so an id listed in both is removed.
        if (a.removals.contains(id)) {
            return ItemStack.EMPTY;
        }
        ResourceLocation target = a.replacements.get(id);
        if (target == null) {
            return stack;
        }
        Optional<Item> replacement = BuiltInRegistries.ITEM.getOptional(target);
        // When the target id is not registered, for example because the other mod is absent, the
        // original stack is kept. Only the item and the count carry over: 5 palladium ingots
        // become 5 netherite ingots, and the new stack is built with no other data from the old
        // one.
        return replacement.map(item -> new ItemStack(item, stack.getCount())).orElse(stack);
    }

    /** Cheap pre-check so listeners only allocate when there is actually something to rewrite. */
    public static boolean needsConversion(ItemStack stack) {
        // Also true for a replaced id whose target is not registered. In that case convert returns
        // the same stack, and callers write it back unchanged.
        return !stack.isEmpty() && isGone(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * Merged view of all enabled groups. Only the active() method fills it.
     */
    private static final class Active {
        final Map<ResourceLocation, ResourceLocation> replacements = new HashMap<>();
        final Set<ResourceLocation> removals = new HashSet<>();
        final Set<ResourceLocation> retired = new HashSet<>();
        final Map<String, String> tags = new HashMap<>();
        final Set<ResourceLocation> features = new HashSet<>();
        final Map<ResourceLocation, String> renames = new HashMap<>();
        final Set<ResourceLocation> droppedRecipes = new HashSet<>();
    }

    /**
     * One config toggle's worth of declarations. Its fields are filled only during class
     * initialization.
     */
    private static final class Group {
        final ModConfigSpec.BooleanValue toggle;
        final Map<ResourceLocation, ResourceLocation> replacements = new HashMap<>();
        final Set<ResourceLocation> removals = new HashSet<>();
        // hidden everywhere, but stored stacks are left alone.
        final Set<ResourceLocation> retired = new HashSet<>();
        final Map<String, String> tags = new HashMap<>();
        final Set<ResourceLocation> features = new HashSet<>();
        final Map<ResourceLocation, String> renames = new HashMap<>();
        final Set<ResourceLocation> droppedRecipes = new HashSet<>();

        Group(ModConfigSpec.BooleanValue toggle) {
            this.toggle = toggle;
        }

        void replace(String from, String to) {
            // ResourceLocation.parse throws on a malformed id. Because every call below runs in
            // the static initializer, a bad literal fails the initialization of the whole class.
            replacements.put(ResourceLocation.parse(from), ResourceLocation.parse(to));
        }

        void remove(String... ids) {
            for (String id : ids) {
                removals.add(ResourceLocation.parse(id));
            }
        }

        void retire(String... ids) {
            for (String id : ids) {
                retired.add(ResourceLocation.parse(id));
            }
        }

        void tag(String from, String to) {
            // Tag names are kept as raw strings, not parsed into ids.
            tags.put(from, to);
        }

        void feature(String id) {
            features.add(ResourceLocation.parse(id));
        }

        void dropRecipe(String id) {
            droppedRecipes.add(ResourceLocation.parse(id));
        }

        void rename(String id, String key) {
            renames.put(ResourceLocation.parse(id), key);
        }
    }

    static {
        // A null toggle: these entries apply whatever the config says.
        Group always = group(null);

        // recipes dropped regardless of config.
        always.dropRecipe("marvel:adamantium_ingot");
        always.dropRecipe("marvellegacy:syringe_spider_powers_peter_parker");
        always.dropRecipe("marvellegacy:syringe_weapon_x_logan");
        // 2 heroes × 4 pieces × 2 variants = 16 recipe ids, such as
        // marvel:wolverine_boots_repairing.
        for (String hero : List.of("spider_man", "wolverine")) {
            for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
                always.dropRecipe("marvel:" + hero + "_" + piece);
                always.dropRecipe("marvel:" + hero + "_" + piece + "_repairing");
            }
        }

        // 1. Infinity Gauntlet overlaps our copies.
        Group gauntlets = group(CleanupConfig.GAUNTLET_DUPLICATES);
        for (String id : List.of("infinity_gauntlet_item", "g_0", "g_6", "gb_0", "gb_6", "fg_6", "gauntletbase_full")) {
            gauntlets.replace("infinity_gauntlet:" + id, "integrated_superheroes:infinity_gauntlet");
        }
        for (String id : List.of("nano_gauntlet_item", "ng_0", "ng_6", "ngb_0", "ngb_6")) {
            gauntlets.replace("infinity_gauntlet:" + id, "integrated_superheroes:nano_gauntlet");
        }
        for (String stone : List.of("power", "space", "reality", "soul", "time", "mind")) {
            gauntlets.replace("infinity_gauntlet:" + stone, "integrated_superheroes:" + stone + "_stone");
        }
        // Marvel's own space stone is folded into the same target as Infinity Gauntlet's.
        gauntlets.replace("marvel:space_stone", "integrated_superheroes:space_stone");

        // 2. Infinity Gauntlet's uru ingot becomes Marvel's; the rest of its uru chain and its ore go.
        Group uru = group(CleanupConfig.URU_MATERIALS);
        uru.replace("infinity_gauntlet:uru_ingot", "marvel:uru_ingot");
        uru.remove(
                "infinity_gauntlet:raw_uru", "infinity_gauntlet:uru_ore", "infinity_gauntlet:uru_star",
                "infinity_gauntlet:smithinggauntlet", "infinity_gauntlet:smithing_gauntlet",
                "infinity_gauntlet:netherite_stick");
        // This is a placed-feature key that happens to share the ore item's id.
        // CleanupBiomeModifier matches it against the features of each biome.
        uru.feature("infinity_gauntlet:uru_ore");

        // 3. Infinity Gauntlet's Mjolnir and Sceptre map onto existing items; its other extras are removed.
        Group extras = group(CleanupConfig.GAUNTLET_EXTRAS);
        for (String id : List.of("mjolnir", "mjolnir_hammer", "mjolnir_strike")) {
            extras.replace("infinity_gauntlet:" + id, "marvel:mjolnir");
        }
        extras.replace("infinity_gauntlet:the_sceptre", "integrated_superheroes:mind_stone");
        extras.remove(
                "infinity_gauntlet:cosmi_rod", "infinity_gauntlet:infinity_stone_tracker",
                "infinity_gauntlet:infinity_stone_case");
        for (String stone : List.of("power", "space", "reality", "soul", "time", "mind")) {
            extras.remove("infinity_gauntlet:cosmi_rod_" + stone);
        }
        extras.feature("infinity_gauntlet:mjolnir_structure_feature");

        // 3b. Marvel's titanium becomes Antarchy's, only when Antarchy is installed.
        if (ModCompat.ANTARCHY) {
            // The group is created only when Antarchy is present. Without Antarchy, the TITANIUM
            // toggle has nothing to enable.
            Group titanium = group(CleanupConfig.TITANIUM);
            for (String id : List.of("titanium_ingot", "raw_titanium", "titanium_nugget", "titanium_block",
                    "raw_titanium_block", "titanium_ore", "deepslate_titanium_ore")) {
                // The path is the same in both namespaces, e.g. marvel:raw_titanium becomes
                // antarchy:raw_titanium.
                titanium.replace("marvel:" + id, "antarchy:" + id);
            }
            titanium.feature("marvel:ore_titanium");
        }

        // 4. Palladium ingots and blocks become netherite; the rest of palladium is removed.
        Group palladium = group(CleanupConfig.PALLADIUM);
        // The swap is one for one: 3 palladium ingots become 3 netherite ingots.
        palladium.replace("marvel:palladium_ingot", "minecraft:netherite_ingot");
        palladium.replace("marvel:palladium_block", "minecraft:netherite_block");
        palladium.remove(
                "marvel:palladium_nugget", "marvel:raw_palladium", "marvel:raw_palladium_block",
                "marvel:palladium_ore", "marvel:deepslate_palladium_ore");
        // the tags follow the items.
        palladium.tag("c:ingots/palladium", "c:ingots/netherite");
        palladium.tag("c:storage_blocks/palladium", "c:storage_blocks/netherite");
        palladium.feature("marvel:ore_palladium");
        // the arc reactor takes the netherite name.
        palladium.rename("marvel:palladium_arc_reactor", "item.integrated_superheroes.netherite_arc_reactor");

        // 5. Proto-adamantium becomes adamantium, tags included.
        Group proto = group(CleanupConfig.PROTO_ADAMANTIUM);
        for (String form : List.of("ingot", "nugget", "block")) {
            // e.g. marvel:proto_adamantium_nugget becomes marvel:adamantium_nugget.
            proto.replace("marvel:proto_adamantium_" + form, "marvel:adamantium_" + form);
        }
        proto.tag("c:ingots/proto_adamantium", "c:ingots/adamantium");
        proto.tag("c:nuggets/proto_adamantium", "c:nuggets/adamantium");
        proto.tag("c:storage_blocks/proto_adamantium", "c:storage_blocks/adamantium");

        // 6. Hydra bricks and their slabs, stairs, walls and lamps are removed.
        Group bricks = group(CleanupConfig.HYDRA_BRICKS);
        // 4 colours × 5 shapes = 20 removed ids.
        for (String color : List.of("gray", "light_gray", "green", "yellow")) {
            bricks.remove(
                    "marvel:" + color + "_hydra_bricks", "marvel:" + color + "_hydra_brick_slab",
                    "marvel:" + color + "_hydra_brick_stairs", "marvel:" + color + "_hydra_brick_wall",
                    "marvel:" + color + "_hydra_brick_lamp");
        }

        // 7. Marvel's overlapping items give way to Marvel Legacy's.
        Group legacy = group(CleanupConfig.LEGACY_MERGE);
        legacy.replace("marvel:syringe", "marvellegacy:syringe_empty");
        legacy.replace("marvel:reinforced_leather", "marvellegacy:cloth_black");
        // Retired ids are hidden, and dropsRecipesFor reports them, but convert leaves stacks of
        // them untouched.
        legacy.retire("marvel:web_shooter", "marvel:web_fluid", "marvellegacy:tailoring_bench_block", "marvellegacy:sewing_kit");

        // the suits' "from variants" recipes are dropped.
        for (String hero : List.of("spider_man", "spider_man_mcu", "miles_morales_suit", "spider_gwen",
                "spider_man_insomniac", "wolverine", "wolverine_brown", "wolverine_x_force")) {
            // 8 suits × 5 pieces = 40 recipe ids, each ending in _from_variants.
            for (String suit : List.of("helmet", "chestplate", "leggings", "boots", "sleeveless_chestplate")) {
                legacy.dropRecipe("marvel:" + hero + "_" + suit + "_from_variants");
            }
        }

        // Items suits hand out for their abilities: retired rather than removed, so they are hidden but
        // stacks already held are left alone.
        Group abilities = group(CleanupConfig.SUIT_ABILITY_ITEMS);
        // Retiring rather than removing keeps stacks the suits have already handed out working.
        abilities.retire(
                "marvel:adamantium_claws", "marvel:disaster_rescue_claws", "marvel:optic_blast", "marvel:sonic_boom",
                "marvel:photon_blast", "marvel:repulsor", "marvel:unibeam", "marvel:flamethrower", "marvel:grow",
                "marvel:shrink", "marvel:sting", "marvel:shoulder_turret", "marvel:mining_drill", "marvel:centurion_blade");
    }
}
