// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.init;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class InfinityGauntletModItems {
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("infinity_gauntlet");

    public static final DeferredItem<Item> URU_STAR = REGISTRY.register("uru_star", () -> new Item(new Item.Properties()));
}
