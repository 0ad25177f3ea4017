/*
 * Makes protected block states unbreakable by overriding their destroy speed before vanilla
 * computes it.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks protected by {@link ViltrumiteInvasions} report a destroy speed of -1,
 * which makes them unbreakable.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class ViltrumiteProtectedBlockMixin {
    /**
     * Runs at the head of every destroy-speed query; when protects returns false the method
     * continues and computes its normal value. The (Object) cast is needed because this mixin
     * class is not statically a BlockStateBase.
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$unbreakableToNpcs(BlockGetter level, BlockPos pos,
                                                         CallbackInfoReturnable<Float> callback) {
        if (ViltrumiteInvasions.protects((BlockBehaviour.BlockStateBase) (Object) this, level)) {
            callback.setReturnValue(-1.0F);
        }
    }
}
