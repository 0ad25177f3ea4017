// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MarvelBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "marvel");

    public static final DeferredHolder<Block, Block> SUIT_CHARGER = BLOCKS.register("suit_charger",
            () -> new SuitChargerBlock(BlockBehaviour.Properties.of()));
    /** The top half of the suit charger; the bottom half holds the suit. */
    public static final DeferredHolder<Block, Block> SUIT_CHARGER_UPPER = BLOCKS.register("suit_charger_upper",
            () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredHolder<Block, Block> MARK_38_CHARGER = BLOCKS.register("mark_38_charger",
            () -> new Mark38ChargerBlock(BlockBehaviour.Properties.of()));
    public static final DeferredHolder<Block, Block> MARK_38_CHARGER_PART = BLOCKS.register("mark_38_charger_part",
            () -> new Mark38ChargerPartBlock(BlockBehaviour.Properties.of()));
}
