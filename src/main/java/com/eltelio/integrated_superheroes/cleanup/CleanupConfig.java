/*
 * Defines the cleanup config as a ModConfigSpec with a "removals" section and a "creative"
 * section. Each BooleanValue handle is kept as a static field that other code reads, such as the
 * Cleanup groups and the syringe handler in CleanupEvents. The on method reads a toggle and falls
 * back to the declared default until the spec is loaded.
 */
package com.eltelio.integrated_superheroes.cleanup;

import net.neoforged.neoforge.common.ModConfigSpec;

/** User-facing toggles for the deduplication pass. Every one defaults to on. */
public final class CleanupConfig {
    /**
     * Built last in the static block, after every toggle is defined, so it holds all of them.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each removal toggle gates one Cleanup group. Turning a toggle off leaves out that group's
     * replacements, removals, retirements, tag swaps, features, renames and dropped recipes.
     */
    public static final ModConfigSpec.BooleanValue GAUNTLET_DUPLICATES;
    public static final ModConfigSpec.BooleanValue URU_MATERIALS;
    public static final ModConfigSpec.BooleanValue GAUNTLET_EXTRAS;
    /**
     * Cleanup only creates the group tied to this toggle when a compat flag is set; otherwise the
     * setting has no effect there.
     */
    public static final ModConfigSpec.BooleanValue TITANIUM;
    public static final ModConfigSpec.BooleanValue PALLADIUM;
    public static final ModConfigSpec.BooleanValue PROTO_ADAMANTIUM;
    public static final ModConfigSpec.BooleanValue HYDRA_BRICKS;
    /**
     * Also gates the villager blood-draw handler in CleanupEvents.
     */
    public static final ModConfigSpec.BooleanValue LEGACY_MERGE;
    public static final ModConfigSpec.BooleanValue SUIT_ABILITY_ITEMS;
    public static final ModConfigSpec.BooleanValue UNIFIED_TAB;

    private CleanupConfig() {
    }

    static {
        // push and pop nest keys, so this section's keys end up under removals, for example
        // removals.palladium.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment(
                "Removed items are hidden from JEI and creative tabs, their recipes are dropped, they turn into their replacement",
                "(or vanish) in loot and inventories, and their ores stop generating. Changes apply after a restart.")
                .push("removals");

        GAUNTLET_DUPLICATES = b
                .comment("Infinity Gauntlet's own gauntlets and stones become this mod's.")
                .define("infinityGauntletDuplicates", true);
        URU_MATERIALS = b
                .comment("Infinity Gauntlet's uru becomes Marvel's uru ingot; raw uru, uru ore, the uru star, the smithing template and the netherite stick are removed.")
                .define("uruMaterials", true);
        GAUNTLET_EXTRAS = b
                .comment("Infinity Gauntlet's Mjolnir becomes Marvel's and its Sceptre becomes the Mind Stone; the Cosmi Rods, Stone Tracker and Suit-Case are removed.")
                .define("infinityGauntletExtras", true);
        TITANIUM = b
                .comment("Marvel's titanium becomes Antarchy titanium.")
                .define("titanium", true);
        PALLADIUM = b
                .comment("Palladium ingots and blocks become netherite; the rest of palladium is removed. The Palladium Arc Reactor becomes the Netherite Arc Reactor.")
                .define("palladium", true);
        PROTO_ADAMANTIUM = b
                .comment("Proto-adamantium becomes adamantium.")
                .define("protoAdamantium", true);
        HYDRA_BRICKS = b
                .comment("Hydra bricks, slabs, stairs, walls and lamps are removed.")
                .define("hydraBricks", true);
        LEGACY_MERGE = b
                .comment("Marvel's syringe, reinforced leather, web shooter and web fluid give way to Marvel Legacy's. Legacy's empty syringe draws villager blood.")
                .define("legacyMerge", true);
        SUIT_ABILITY_ITEMS = b
                .comment("Hide the items suits hand out for their abilities (claws, blasts, repulsors, the drill and so on) from JEI and creative tabs.")
                .define("hideSuitAbilityItems", true);

        // Closes "removals" before "creative" is opened. Without it, unifiedTab would be nested as
        // removals.creative.unifiedTab.
        b.pop();

        b.push("creative");
        UNIFIED_TAB = b
                .comment("Show Marvel, Marvel Legacy, Infinity Gauntlet and this mod in one creative tab, grouped by kind. JEI follows the same order.")
                .define("unifiedTab", true);
        b.pop();

        // Anything defined after build would not be part of the spec.
        SPEC = b.build();
    }

    // Before the config is loaded, fall back to the declared default.
    static boolean on(ModConfigSpec.BooleanValue value) {
        // Until the spec is loaded, the default is returned. Cleanup.active() then does not cache
        // its result, so the set is rebuilt once the real values are readable.
        if (!SPEC.isLoaded()) {
            return value.getDefault();
        }
        // After loading, the value reflects the config file, so a toggle set to false there turns
        // its group off.
        return value.get();
    }
}
