// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Vanilla items, registered in BuiltInRegistries.ITEM as minecraft:<lower_snake>. */
public final class Items {
    /**
     * AIR is a plain Item here, while the game registers it as a block item for the air block.
     */
    public static final Item AIR = item("air");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item ARROW = item("arrow");
    public static final Item BAMBOO = item("bamboo");
    public static final Item BARRIER = block("barrier", Blocks.BARRIER);
    public static final Item BLUE_DYE = item("blue_dye");
    public static final Item CLOCK = item("clock");
    public static final Item CRACKED_STONE_BRICKS = block("cracked_stone_bricks", Blocks.CRACKED_STONE_BRICKS);
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item DIAMOND_BLOCK = block("diamond_block", Blocks.DIAMOND_BLOCK);
    /**
     * Swords, the axe, the mace and the trident are plain Item or TieredItem here, without their
     * game classes, and they carry only the attack-damage modifier; the game also gives them an
     * attack-speed modifier.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new TieredItem(Tiers.DIAMOND, new Item.Properties().attributes(mainHandDamage(6.0))));
    public static final Item DRAGON_BREATH = item("dragon_breath");
    public static final Item ELYTRA = item("elytra");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item FEATHER = item("feather");
    public static final Item FIREWORK_ROCKET = item("firework_rocket");
    public static final Item FIREWORK_STAR = item("firework_star");
    public static final Item FIRE_CHARGE = item("fire_charge");
    public static final Item GLASS_PANE = block("glass_pane", Blocks.GLASS_PANE);
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item HONEYCOMB = item("honeycomb");
    public static final Item HOPPER = block("hopper", Blocks.HOPPER);
    public static final Item IRON_AXE = register("iron_axe", new TieredItem(Tiers.IRON, new Item.Properties().attributes(mainHandDamage(8.0))));
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_SWORD = register("iron_sword", new TieredItem(Tiers.IRON, new Item.Properties().attributes(mainHandDamage(5.0))));
    public static final Item LEAD = item("lead");
    public static final Item LEATHER = item("leather");
    public static final Item LIGHTNING_ROD = block("lightning_rod", Blocks.LIGHTNING_ROD);
    public static final Item MACE = register("mace", new Item(new Item.Properties().durability(500).attributes(mainHandDamage(5.0))));
    /**
     * A plain Item here, while the game makes the netherite block a block item that can be placed.
     */
    public static final Item NETHERITE_BLOCK = item("netherite_block");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item OAK_BOAT = item("oak_boat");
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_SLAB = block("oak_slab", Blocks.OAK_SLAB);
    public static final Item PACKED_ICE = block("packed_ice", Blocks.PACKED_ICE);
    public static final Item PAPER = item("paper");
    public static final Item PINK_DYE = item("pink_dye");
    public static final Item PISTON = block("piston", Blocks.PISTON);
    public static final Item POWDER_SNOW_BUCKET = item("powder_snow_bucket");
    public static final Item PRISMARINE_CRYSTALS = item("prismarine_crystals");
    public static final Item PURPLE_DYE = item("purple_dye");
    public static final Item RABBIT_FOOT = item("rabbit_foot");
    public static final Item REDSTONE_TORCH = item("redstone_torch");
    public static final Item RED_BED = block("red_bed", Blocks.RED_BED);
    public static final Item RED_DYE = item("red_dye");
    public static final Item RED_WOOL = block("red_wool", Blocks.RED_WOOL);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPYGLASS = item("spyglass");
    public static final Item STICK = item("stick");
    public static final Item STRING = item("string");
    public static final Item SUGAR = item("sugar");
    public static final Item SUNFLOWER = block("sunflower", Blocks.SUNFLOWER);
    /**
     * A plain Item, so the berries eat but never plant a bush, unlike the game.
     */
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item(new Item.Properties().food(new FoodProperties(2, 0.1F, false))));
    public static final Item TNT = block("tnt", Blocks.TNT);
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().durability(250).attributes(mainHandDamage(8.0))));
    public static final Item TUFF = block("tuff", Blocks.TUFF);
    public static final Item WATER_BUCKET = item("water_bucket");
    public static final Item WIND_CHARGE = item("wind_charge");
    public static final Item WRITABLE_BOOK = item("writable_book");
    public static final Item WRITTEN_BOOK = item("written_book");

    private Items() {
    }

    /**
     * Every item made here has default properties, so items such as the water bucket and the
     * written books stack to 64, unlike the game.
     */
    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static ItemAttributeModifiers mainHandDamage(double amount) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"), amount,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)), true);
    }

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
