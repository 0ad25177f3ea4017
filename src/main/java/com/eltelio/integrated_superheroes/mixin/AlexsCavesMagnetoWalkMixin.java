/*
 * Hooks Alex's Caves' MagnetUtil so that entities for which MagnetoPower.magneticWalker holds are
 * treated as magnet-bound. Both boolean queries can only turn a false result into true, never the
 * reverse. Block-tag tests inside the two surface methods also accept MagnetoPower.metalBlock
 * states for walkers. Every tickMagnetism call first applies the walker's own pull. Each decision
 * goes through magneticWalker, checked fresh on every call.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.MagnetoPower;
import com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets Magneto walk on metal using Alex's Caves' magnet system:
 *  - isPulledByMagnets and attachesToMagnets report true for a magnetic walker.
 *  - metal blocks count as magnetic surfaces for standing and wall adhesion.
 *  - magnetism ticks also apply his own pull.
 */
@Mixin(value = MagnetUtil.class, remap = false)
public abstract class AlexsCavesMagnetoWalkMixin {

    @Inject(method = "isPulledByMagnets", at = @At("RETURN"), cancellable = true)
    private static void integratedSuperheroes$magnetoPulled(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // An original true is kept as is, and magneticWalker is not even evaluated for it because
        // the && short-circuits.
        if (!cir.getReturnValueZ() && MagnetoPower.magneticWalker(entity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "attachesToMagnets", at = @At("RETURN"), cancellable = true)
    private static void integratedSuperheroes$magnetoAttaches(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Same false-only upgrade, applied to the attachment query.
        if (!cir.getReturnValueZ() && MagnetoPower.magneticWalker(entity)) {
            cir.setReturnValue(true);
        }
    }

    @WrapOperation(
            method = {"getStandingOnMagnetSurface", "calculateClosestDirection"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/tags/TagKey;)Z")
    )
    private static boolean integratedSuperheroes$metalWalls(
            BlockState state, TagKey<Block> tag, Operation<Boolean> original, @Local(argsOnly = true) Entity entity) {
        // && binds tighter than ||, so this reads original OR (walker AND metal). metalBlock is
        // only consulted for walkers whose block failed the original tag. @Local(argsOnly = true)
        // picks the Entity parameter of each target method by its type.
        return original.call(state, tag) || MagnetoPower.magneticWalker(entity) && MagnetoPower.metalBlock(state);
    }

    @Inject(method = "tickMagnetism", at = @At("HEAD"))
    private static void integratedSuperheroes$selfPull(Entity entity, CallbackInfo ci) {
        // Injected at HEAD, so the self pull happens before the original magnetism logic for that
        // call.
        if (MagnetoPower.magneticWalker(entity)) {
            MagnetoPower.selfPull(entity);
        }
    }
}
