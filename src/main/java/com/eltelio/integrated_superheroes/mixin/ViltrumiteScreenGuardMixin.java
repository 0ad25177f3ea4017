package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Limits the upstream render and FOV hooks so they leave other post effects and
 * the vanilla FOV alone.
 */
@Mixin(value = GameRenderer.class, priority = 1500)
public abstract class ViltrumiteScreenGuardMixin {
    @Shadow
    private float fov;

    @Shadow
    public abstract PostChain currentEffect();

    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.GameRendererMixin", name = "onRender")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$keepOtherShaders(DeltaTracker deltaTracker, boolean tick,
                                                        CallbackInfo original, CallbackInfo cancellable) {
        // With visuals off, the upstream render hook always runs unchanged.
        if (!ViltrumiteGuards.visuals()) return;

        // Another post effect than the sonic boom is active: skip the upstream
        // render hook so it stays in place.
        PostChain effect = currentEffect();
        // A null effect means no post effect is active, and the upstream hook runs. It also runs
        // when the sonic boom chain is the active effect.
        if (effect != null && !"viltrumiteflight:shaders/post/sonic_boom.json".equals(effect.getName())) {
            cancellable.cancel();
        }
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.GameRendererMixin", name = "shatterFovLimit")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$vanillaFovOutsideFlight(CallbackInfo original, CallbackInfo cancellable) {
        // At an ordinary FOV and outside Viltrumite flight the vanilla FOV limit stays.
        if (ViltrumiteGuards.visuals() && fov <= 1.5F
                && !ViltrumiteBridge.inFlight(Minecraft.getInstance().player)) {
            // Above 1.5, or while the local player is in Viltrumite flight, the upstream limit
            // removal still runs.
            cancellable.cancel();
        }
    }

}
