/*
 * Hooks into handler methods that another mod's mixins add to Player, steering them through shared
 * guard state in ViltrumiteGuards and a per-Abilities ViltrumiteFlightLedger. Three tick hooks let
 * a level-wide tick call run only when ViltrumiteGuards.firstThisTick approves it for that key and
 * level. The grab hooks work as a pair: the mayfly write in tickGrab first saves the pre-grab
 * flight state, then the mayfly and flying writes in releaseTarget are replaced by the saved
 * values, and the flying write clears the save. The other hooks mark granted flight as owned and
 * let chosen damage sources skip the upstream reduction and block handlers.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteFlightLedger;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 1500 is above the default of 1000, so this mixin is applied after the targeted mixins
 * and their handler methods already exist when TargetHandler looks them up.
 */
@Mixin(value = Player.class, priority = 1500)
public abstract class ViltrumitePlayerGuardMixin {

    /**
     * Each tick hook targets the named upstream handler, which runs from a Player's tick, while
     * the call it wraps takes only a ServerLevel; returning false skips that single call and the
     * rest of the handler still runs.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "onTick")
    @WrapWithCondition(method = "@MixinSquared:Handler", at = @At(value = "INVOKE", target = "Ldev/baranhan/viltrumitecore/util/PunchImpactManager;tickMeteorPhysics(Lnet/minecraft/server/level/ServerLevel;)V"), remap = false)
    private boolean integratedSuperheroes$meteorsOncePerTick(ServerLevel level) {
        return ViltrumiteGuards.firstThisTick(ViltrumiteGuards.METEORS, level);
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "onTick")
    @WrapWithCondition(method = "@MixinSquared:Handler", at = @At(value = "INVOKE", target = "Ldev/baranhan/viltrumitecore/util/ChopImpactManager;tickBleeding(Lnet/minecraft/server/level/ServerLevel;)V"), remap = false)
    private boolean integratedSuperheroes$bleedingOncePerTick(ServerLevel level) {
        return ViltrumiteGuards.firstThisTick(ViltrumiteGuards.BLEEDING, level);
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "onTick")
    @WrapWithCondition(method = "@MixinSquared:Handler", at = @At(value = "INVOKE", target = "Ldev/baranhan/viltrumitecore/util/ThunderClapManager;tickThunderclaps(Lnet/minecraft/server/level/ServerLevel;)V"), remap = false)
    private boolean integratedSuperheroes$clapsOncePerTick(ServerLevel level) {
        return ViltrumiteGuards.firstThisTick(ViltrumiteGuards.CLAPS, level);
    }

    /**
     * No ordinal is given, so every write to mayfly inside tickGrab passes through here, and each
     * one first calls saveBeforeGrab when flight() is on.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "tickGrab")
    @WrapOperation(method = "@MixinSquared:Handler",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;mayfly:Z", opcode = Opcodes.PUTFIELD), remap = false)
    private void integratedSuperheroes$saveGrabbedFlight(Abilities abilities, boolean value, Operation<Void> original) {
        // The grab begins: record the flight state from before the grab.
        if (ViltrumiteGuards.flight()) {
            // The save runs before original.call so that it sees the mayfly value the grab is
            // about to overwrite.
            ViltrumiteGuards.ledger(abilities).integratedSuperheroes$saveBeforeGrab();
        }
        original.call(abilities, value);
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "releaseTarget")
    @WrapOperation(method = "@MixinSquared:Handler",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;mayfly:Z", opcode = Opcodes.PUTFIELD), remap = false)
    private void integratedSuperheroes$restoreGrabbedMayfly(Abilities abilities, boolean value,
            Operation<Void> original) {
        // On release, put back the mayfly the player had before the grab.
        ViltrumiteFlightLedger ledger = ViltrumiteGuards.ledger(abilities);
        // Example: a player who may fly is grabbed and tickGrab writes mayfly = false; on release,
        // the upstream write of false becomes the saved true. With no save, or with flight() off,
        // the upstream value goes through unchanged.
        original.call(abilities, ViltrumiteGuards.flight() && ledger.integratedSuperheroes$hasGrabSave()
                ? ledger.integratedSuperheroes$grabSavedMayfly()
                : value);
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerEntityCoreMixin", name = "releaseTarget")
    @WrapOperation(method = "@MixinSquared:Handler",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;flying:Z", opcode = Opcodes.PUTFIELD), remap = false)
    private void integratedSuperheroes$restoreGrabbedFlying(Abilities abilities, boolean value,
            Operation<Void> original) {
        // mayfly has just been restored above, so flying can only come back
        // if the restored mayfly allows it.
        ViltrumiteFlightLedger ledger = ViltrumiteGuards.ledger(abilities);
        // With no save, or with flight handling off, the upstream flying value is written as is
        // and nothing is cleared.
        if (!ViltrumiteGuards.flight() || !ledger.integratedSuperheroes$hasGrabSave()) {
            original.call(abilities, value);
            return;
        }
        // Example: the saved flying was true but the restored mayfly is false, so flying is
        // written as false; this relies on releaseTarget writing mayfly before flying.
        original.call(abilities, abilities.mayfly && ledger.integratedSuperheroes$grabSavedFlying());
        // The save is spent here; a second grab on the same player must capture fresh.
        ledger.integratedSuperheroes$clearGrabSave();
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerStatsMixin", name = "onTick")
    @WrapOperation(method = "@MixinSquared:Handler",
            at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;mayfly:Z", opcode = Opcodes.PUTFIELD), remap = false)
    private void integratedSuperheroes$markViltrumiteFlight(Abilities abilities, boolean value,
            Operation<Void> original) {
        // Claim the flight only once the mod actually grants it.
        original.call(abilities, value);
        // A write of false leaves the owned mark as it was; this hook only ever sets the mark to
        // true and never clears it.
        if (value) {
            ViltrumiteGuards.ledger(abilities).integratedSuperheroes$setViltrumiteOwned(true);
        }
    }

    /**
     * The handler's own callback arrives as cir and this injector's arrives as ci; cancelling ci
     * ends the upstream handler at its head, so it never touches cir and the damage event goes on
     * as if that handler were absent.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerStatsMixin", name = "ignoreWeakDamage")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$bypassIgnore(DamageSource damageSource, float damage,
            CallbackInfoReturnable<Boolean> cir, CallbackInfo ci) {
        if (ViltrumiteGuards.bypassesReduction(damageSource)) {
            ci.cancel();
        }
    }

    /**
     * This handler returns a float, so cir belongs to this injector; setting it to the incoming
     * damage skips the reduction, e.g. 8.0 in gives 8.0 out.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.PlayerStatsMixin", name = "reduceIncomingDamage")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$bypassReduction(float damage, DamageSource damageSource,
            CallbackInfoReturnable<Float> cir) {
        if (ViltrumiteGuards.bypassesReduction(damageSource)) {
            cir.setReturnValue(damage);
        }
    }

    /**
     * Same pattern for the block handler, but gated by bypassesBlock instead of bypassesReduction.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.BlockDamageMixin", name = "applyViltrumiteBlock")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$bypassBlock(float damage, DamageSource damageSource,
            CallbackInfoReturnable<Float> cir) {
        if (ViltrumiteGuards.bypassesBlock(damageSource)) {
            cir.setReturnValue(damage);
        }
    }
}
