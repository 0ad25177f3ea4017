package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@link FallingBlockEntity}'s {@code (Level, x, y, z, BlockState)}
 * constructor, which creates the entity without touching the block in the level.
 */
@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityInvoker {
    /**
     * Mixin replaces this body with a call to the constructor, so the throw runs only if the
     * invoker was never applied.
     */
    @Invoker("<init>")
    static FallingBlockEntity integratedSuperheroes$create(
            Level level, double x, double y, double z, BlockState blockState) {
        throw new AssertionError();
    }
}
