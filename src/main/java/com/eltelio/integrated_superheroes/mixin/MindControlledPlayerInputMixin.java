/*
 * After KeyboardInput.tick has set movement from the real keys, overwrites forward, strafe, jump
 * and sneak with the flags in MindControlClientState for as long as its controlled flag is set.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.gauntlet.MindControlClientState;
import com.eltelio.integrated_superheroes.gauntlet.MindControlStatePayload;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.KeyboardInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class MindControlledPlayerInputMixin {
    /**
     * TAIL is needed so these values replace what the keyboard handling just wrote, rather than
     * being overwritten by it.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void integratedSuperheroes$applyMindControlInput(CallbackInfo callback) {
        MindControlStatePayload state = MindControlClientState.state();
        if (!state.controlled()) {
            return;
        }
        Input input = (Input) (Object) this;
        // Opposite flags cancel. If up and down are both set or both clear the result is 0, only
        // up gives 1, and only down gives -1. Strafing follows the same rule, with left positive.
        input.forwardImpulse = state.up() == state.down() ? 0.0F : state.up() ? 1.0F : -1.0F;
        input.leftImpulse = state.left() == state.right() ? 0.0F : state.left() ? 1.0F : -1.0F;
        input.jumping = state.jump();
        // Sneak is forced off on every controlled tick, regardless of the real shift key.
        input.shiftKeyDown = false;
    }
}
