package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.KittyPower;

import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a phasing Kitty Pryde pass through blocks on both sides: the player's tick resets noPhysics
 * before the move, so it is set again right after that reset.
 */
@Mixin(Player.class)
public abstract class KittyPhaseNoPhysicsMixin {
    @Inject(method = "tick", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Player;noPhysics:Z",
            opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void integratedSuperheroes$phaseThroughBlocks(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        if (KittyPower.isPhasing(self)) {
            self.noPhysics = true;
        }
    }
}
