// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.init;

import com.stxllarplanes.marvellegacy.item.Syringes;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegistry {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("marvellegacy");

    /** The empty syringe draws the user's primary power out. */
    public static final DeferredItem<Item> SYRINGE_EMPTY = ITEMS.register("syringe_empty",
            () -> new Syringes.Syringe("none", new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> SYRINGE_SPIDER_POWERS_PETER_PARKER = ITEMS.register("syringe_spider_powers_peter_parker",
            () -> new Syringes.Syringe(Syringes.SPIDER_POWERS, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> SYRINGE_WEAPON_X_LOGAN = ITEMS.register("syringe_weapon_x_logan",
            () -> new Syringes.Syringe(Syringes.WEAPON_X_LOGAN, new Item.Properties().stacksTo(1)));
}
