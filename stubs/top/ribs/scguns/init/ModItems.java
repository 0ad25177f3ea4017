// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.init;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import top.ribs.scguns.item.GunItem;

/** The Scorched Guns items the mod names by id, registered as "scguns:<name>" when this class loads. */
public class ModItems {
    /** Guns and launchers: plain guns with the default damage and bullet speed. */
    private static final List<String> GUNS = List.of("krauser", "makeshift_rifle", "rusty_gnat", "combat_shotgun",
            "llr_director", "umax_pistol", "laser_musket", "flintlock_pistol", "iron_spear", "blooper",
            "defender_pistol");

    static {
        GUNS.forEach(name -> Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("scguns", name),
                new GunItem(new Item.Properties().stacksTo(1))));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("scguns", "syringe"),
                new Item(new Item.Properties()));
    }
}
