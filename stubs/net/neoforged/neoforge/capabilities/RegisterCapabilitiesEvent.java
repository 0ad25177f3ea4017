// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: registers capability providers into the capability objects (BlockCapability / ItemCapability). */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        for (Block block : blocks) {
            capability.addBlock(block, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        // The provider is filed by block entity type rather than under each valid block as
        // NeoForge does, and the cast is unchecked, where NeoForge checks the entity's type first.
        capability.addBlockEntity(blockEntityType,
                (level, pos, state, blockEntity, context) -> provider.getCapability((BE) blockEntity, context));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        for (ItemLike item : items) {
            capability.add(item.asItem(), provider);
        }
    }
}
