// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common.loot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * The global loot modifiers the server's data load read (data/neoforge/loot_modifiers/global_loot_modifiers.json
 * and the files it names), in that order. Every loot table's generated loot goes through them.
 */
public class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    /** Host side (data load): a modifier decoded from its file with its registered codec. */
    public static void add(IGlobalLootModifier modifier) {
        MODIFIERS.add(modifier);
    }

    public static Collection<IGlobalLootModifier> getAllLootMods() {
        return Collections.unmodifiableList(MODIFIERS);
    }

    /** What CommonHooks.modifyLoot does with a table's generated loot: each modifier in turn. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (IGlobalLootModifier modifier : MODIFIERS) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }
}
