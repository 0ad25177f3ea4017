// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.tintankgames.marvel.core.components.MarvelDataComponents;

public class MarvelItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("marvel");

    /**
     * In this stub the shield is a plain Item with no use action, so using it does nothing. In
     * Marvel the shield can be thrown, and it flies as a ThrownVibraniumShield.
     */
    public static final DeferredItem<Item> VIBRANIUM_SHIELD = ITEMS.register("vibranium_shield", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> PROTO_ADAMANTIUM_SHIELD = ITEMS.register("proto_adamantium_shield", () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * Mjolnir and Stormbreaker on the next line are plain Items in this stub, so using them does
     * nothing. In Marvel both can be thrown, flying as ThrownMjolnir and ThrownStormbreaker.
     */
    public static final DeferredItem<Item> MJOLNIR = ITEMS.register("mjolnir", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> STORMBREAKER = ITEMS.register("stormbreaker", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> WINTER_SOLDIER_KNIFE = ITEMS.register("winter_soldier_knife", () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * These Winter Soldier chestplate, leggings and boots are plain Items in this stub, so they
     * cannot be equipped in an armour slot. In Marvel they are wearable armour pieces.
     */
    public static final DeferredItem<Item> WINTER_SOLDIER_CHESTPLATE = ITEMS.register("winter_soldier_chestplate", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> WINTER_SOLDIER_LEGGINGS = ITEMS.register("winter_soldier_leggings", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> WINTER_SOLDIER_BOOTS = ITEMS.register("winter_soldier_boots", () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * In this stub the Tesseract crossbow is a plain Item, so it cannot be loaded or fired. In
     * Marvel it is a working crossbow weapon.
     */
    public static final DeferredItem<Item> TESSERACT_CROSSBOW = ITEMS.register("tesseract_crossbow", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> UNIBEAM = ITEMS.register("unibeam", () -> new UnibeamItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> SHOULDER_TURRET = ITEMS.register("shoulder_turret", () -> new ShoulderTurretItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> IRON_MAN_MARK_42_HELMET = ITEMS.register("iron_man_mark_42_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_42_CHESTPLATE = ITEMS.register("iron_man_mark_42_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_42_LEGGINGS = ITEMS.register("iron_man_mark_42_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_42_BOOTS = ITEMS.register("iron_man_mark_42_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_38_HELMET = ITEMS.register("iron_man_mark_38_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_38_CHESTPLATE = ITEMS.register("iron_man_mark_38_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_38_LEGGINGS = ITEMS.register("iron_man_mark_38_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_38_BOOTS = ITEMS.register("iron_man_mark_38_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_39_HELMET = ITEMS.register("iron_man_mark_39_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_39_CHESTPLATE = ITEMS.register("iron_man_mark_39_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_39_LEGGINGS = ITEMS.register("iron_man_mark_39_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_39_BOOTS = ITEMS.register("iron_man_mark_39_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_21_HELMET = ITEMS.register("iron_man_mark_21_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_21_CHESTPLATE = ITEMS.register("iron_man_mark_21_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_21_LEGGINGS = ITEMS.register("iron_man_mark_21_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_21_BOOTS = ITEMS.register("iron_man_mark_21_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_23_HELMET = ITEMS.register("iron_man_mark_23_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_23_CHESTPLATE = ITEMS.register("iron_man_mark_23_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_23_LEGGINGS = ITEMS.register("iron_man_mark_23_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_23_BOOTS = ITEMS.register("iron_man_mark_23_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_30_HELMET = ITEMS.register("iron_man_mark_30_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_30_CHESTPLATE = ITEMS.register("iron_man_mark_30_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_30_LEGGINGS = ITEMS.register("iron_man_mark_30_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_30_BOOTS = ITEMS.register("iron_man_mark_30_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_37_HELMET = ITEMS.register("iron_man_mark_37_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_37_CHESTPLATE = ITEMS.register("iron_man_mark_37_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_37_LEGGINGS = ITEMS.register("iron_man_mark_37_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_37_BOOTS = ITEMS.register("iron_man_mark_37_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_24_HELMET = ITEMS.register("iron_man_mark_24_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_24_CHESTPLATE = ITEMS.register("iron_man_mark_24_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_24_LEGGINGS = ITEMS.register("iron_man_mark_24_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_24_BOOTS = ITEMS.register("iron_man_mark_24_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_25_HELMET = ITEMS.register("iron_man_mark_25_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_25_CHESTPLATE = ITEMS.register("iron_man_mark_25_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_25_LEGGINGS = ITEMS.register("iron_man_mark_25_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_25_BOOTS = ITEMS.register("iron_man_mark_25_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_33_HELMET = ITEMS.register("iron_man_mark_33_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_33_CHESTPLATE = ITEMS.register("iron_man_mark_33_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_33_LEGGINGS = ITEMS.register("iron_man_mark_33_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_33_BOOTS = ITEMS.register("iron_man_mark_33_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_35_HELMET = ITEMS.register("iron_man_mark_35_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_35_CHESTPLATE = ITEMS.register("iron_man_mark_35_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_35_LEGGINGS = ITEMS.register("iron_man_mark_35_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_35_BOOTS = ITEMS.register("iron_man_mark_35_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_MAN_MARK_43_HELMET = ITEMS.register("iron_man_mark_43_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_43_CHESTPLATE = ITEMS.register("iron_man_mark_43_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_43_LEGGINGS = ITEMS.register("iron_man_mark_43_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_MAN_MARK_43_BOOTS = ITEMS.register("iron_man_mark_43_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> IRON_PATRIOT_HELMET = ITEMS.register("iron_patriot_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> IRON_PATRIOT_CHESTPLATE = ITEMS.register("iron_patriot_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> IRON_PATRIOT_LEGGINGS = ITEMS.register("iron_patriot_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> IRON_PATRIOT_BOOTS = ITEMS.register("iron_patriot_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> WAR_MACHINE_MARK_1_HELMET = ITEMS.register("war_machine_mark_1_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_1_CHESTPLATE = ITEMS.register("war_machine_mark_1_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_1_LEGGINGS = ITEMS.register("war_machine_mark_1_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_1_BOOTS = ITEMS.register("war_machine_mark_1_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> WAR_MACHINE_MARK_2_HELMET = ITEMS.register("war_machine_mark_2_helmet", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_2_CHESTPLATE = ITEMS.register("war_machine_mark_2_chestplate", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_2_LEGGINGS = ITEMS.register("war_machine_mark_2_leggings", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredItem<Item> WAR_MACHINE_MARK_2_BOOTS = ITEMS.register("war_machine_mark_2_boots", () -> new IronManSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final DeferredItem<Item> X_GENES = ITEMS.register("x_genes", () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> PALLADIUM_INGOT = ITEMS.register("palladium_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> PALLADIUM_NUGGET = ITEMS.register("palladium_nugget", () -> new Item(new Item.Properties()));
    /**
     * In this stub the palladium block is a plain Item rather than a BlockItem, so it cannot be
     * placed in the world. In Marvel it places a palladium block.
     */
    public static final DeferredItem<Item> PALLADIUM_BLOCK = ITEMS.register("palladium_block", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> PALLADIUM_ARC_REACTOR = ITEMS.register("palladium_arc_reactor", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> PROTO_ADAMANTIUM_INGOT = ITEMS.register("proto_adamantium_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> ADAMANTIUM_INGOT = ITEMS.register("adamantium_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> VILLAGER_BLOOD_SAMPLE = ITEMS.register("villager_blood_sample", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> CYCLOPS_HELMET = ITEMS.register("cyclops_helmet", () -> new SuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));

    public static final DeferredItem<Item> ANT_MAN_HELMET = ITEMS.register("ant_man_helmet", () -> new SuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredItem<Item> WASP_HELMET = ITEMS.register("wasp_helmet", () -> new SuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties()));

    private static final List<ResourceLocation> QUICKSILVER_EFFECTS = List.of(ResourceLocation.withDefaultNamespace("speed"));
    public static final DeferredItem<Item> QUICKSILVER_HELMET = ITEMS.register("quicksilver_helmet", () -> new QuicksilverSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.HELMET, new Item.Properties().component(MarvelDataComponents.SUIT_EFFECTS, QUICKSILVER_EFFECTS)));
    public static final DeferredItem<Item> QUICKSILVER_CHESTPLATE = ITEMS.register("quicksilver_chestplate", () -> new QuicksilverSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().component(MarvelDataComponents.SUIT_EFFECTS, QUICKSILVER_EFFECTS)));
    public static final DeferredItem<Item> QUICKSILVER_LEGGINGS = ITEMS.register("quicksilver_leggings", () -> new QuicksilverSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().component(MarvelDataComponents.SUIT_EFFECTS, QUICKSILVER_EFFECTS)));
    public static final DeferredItem<Item> QUICKSILVER_BOOTS = ITEMS.register("quicksilver_boots", () -> new QuicksilverSuitItem(MarvelArmorMaterials.SUIT, ArmorItem.Type.BOOTS, new Item.Properties().component(MarvelDataComponents.SUIT_EFFECTS, QUICKSILVER_EFFECTS)));

    public static class Tags {
        /** Quicksilver suit pieces; a tagged chest piece lets its wearer run on fluids. */
        public static final TagKey<Item> QUICKSILVER_ARMOR = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("marvel", "quicksilver_armor"));
    }
}
