// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.item;

import dev.baranhan.viltrumitecore.ViltrumiteCore;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** Viltrumite Core's items, registered when this class loads. */
public class ViltrumiteItems {
    private static final Item BLOOD_SAMPLE = Registry.register(BuiltInRegistries.ITEM,
            ViltrumiteCore.id("viltrumite_blood_sample"), new Item(new Item.Properties()));
    public static final Supplier<Item> VILTRUMITE_BLOOD_SAMPLE = () -> BLOOD_SAMPLE;
}
