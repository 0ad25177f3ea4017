// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.tintankgames.marvel.world.level.block.MarvelBlocks;

public class MarvelBlockEntityTypes {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "marvel");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SuitChargerBlockEntity>> SUIT_CHARGER =
            BLOCK_ENTITY_TYPES.register("suit_charger",
                    () -> BlockEntityType.Builder.of(SuitChargerBlockEntity::new, MarvelBlocks.SUIT_CHARGER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Mark38ChargerBlockEntity>> MARK_38_CHARGER =
            BLOCK_ENTITY_TYPES.register("mark_38_charger",
                    () -> BlockEntityType.Builder.of(Mark38ChargerBlockEntity::new, MarvelBlocks.MARK_38_CHARGER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Mark38ChargerMultiBlockEntity>> MARK_38_CHARGER_PART =
            BLOCK_ENTITY_TYPES.register("mark_38_charger_part",
                    () -> BlockEntityType.Builder.of(Mark38ChargerMultiBlockEntity::new, MarvelBlocks.MARK_38_CHARGER_PART.get()).build(null));
}
