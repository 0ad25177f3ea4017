// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A capability of blocks; providers come from RegisterCapabilitiesEvent, getCapability asks them. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new IdentityHashMap<>();
    private final Map<BlockEntityType<?>, List<IBlockCapabilityProvider<T, C>>> blockEntityProviders = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    /**
     * typeClass is ignored, and each call builds a new object, whereas NeoForge returns the
     * capability already created for that name.
     */
    public static <T, C> BlockCapability<T, C> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(name);
    }

    public ResourceLocation name() {
        return name;
    }

    void addBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        blockProviders.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    void addBlockEntity(BlockEntityType<?> type, IBlockCapabilityProvider<T, C> provider) {
        blockEntityProviders.computeIfAbsent(type, b -> new ArrayList<>()).add(provider);
    }

    /** The first non-null answer of the providers registered for the block, then for its block entity's type. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        for (IBlockCapabilityProvider<T, C> provider : blockProviders.getOrDefault(state.getBlock(), List.of())) {
            T result = provider.getCapability(level, pos, state, blockEntity, context);
            if (result != null) {
                return result;
            }
        }
        // Block-entity providers come after all block providers here, whereas NeoForge files them
        // under the type's valid blocks, so there registration order decides.
        if (blockEntity != null) {
            for (IBlockCapabilityProvider<T, C> provider : blockEntityProviders.getOrDefault(blockEntity.getType(), List.of())) {
                T result = provider.getCapability(level, pos, state, blockEntity, context);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
