// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** Vanilla blocks, registered in BuiltInRegistries.BLOCK as minecraft:<lower_snake name>, with their hardness and blast resistance. */
public class Blocks {
    private static final float UNBREAKABLE = 3600000.0F;

    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).mapColor(MapColor.STONE)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, UNBREAKABLE)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, UNBREAKABLE)));
    /**
     * No light level is set here, unlike Minecraft, where the light block gives off the light of
     * its LEVEL.
     */
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().strength(-1.0F, UNBREAKABLE).noCollission().replaceable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER.defaultFluidState(), Properties.of().strength(100.0F).mapColor(MapColor.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA.defaultFluidState(), Properties.of().strength(100.0F)));
    public static final Block FIRE = register("fire", new BaseFireBlock(Properties.of().noCollission().replaceable().instabreak()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block TUFF = register("tuff", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().strength(3.0F, 9.0F)));
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.of().strength(1.25F, 4.2F)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of().strength(1.5F)));
    /**
     * A block here is a plain Block unless another class is named, so sand does not fall, TNT does
     * not ignite, and ice, magma, slime, slab, piston and hopper lack their Minecraft behaviour.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4.0F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of().strength(5.0F, 6.0F)));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Properties.of().strength(5.0F, 6.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().strength(3.0F, 6.0F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5.0F, 6.0F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5.0F, 6.0F)));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).randomTicks()));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(Properties.of().strength(0.5F).randomTicks()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().strength(0.5F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F).randomTicks()));
    public static final Block SLIME_BLOCK = register("slime_block", new Block(Properties.of().instabreak()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F)));
    public static final Block GLASS_PANE = register("glass_pane", new Block(Properties.of().strength(0.3F)));
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", new Block(Properties.of().strength(0.3F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block OAK_SLAB = register("oak_slab", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block TNT = register("tnt", new Block(Properties.of().instabreak()));
    public static final Block HOPPER = register("hopper", new Block(Properties.of().strength(3.0F, 4.8F)));
    public static final Block PISTON = register("piston", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F)));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block RED_WOOL = register("red_wool", new Block(Properties.of().strength(0.8F)));
    public static final Block SUNFLOWER = register("sunflower", new Block(Properties.of().noCollission().instabreak()));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(Properties.of().strength(3.0F, 6.0F)));

    static {
        // Each tag holds only the one block added here; in Minecraft the beds tag holds every bed
        // colour and the fire tag also holds soul fire.
        BuiltInRegistries.BLOCK.addToTag(BlockTags.BEDS, RED_BED);
        BuiltInRegistries.BLOCK.addToTag(BlockTags.FIRE, FIRE);
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
