package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.ColossusPower;
import com.eltelio.integrated_superheroes.hero.HeroSkin;
import com.eltelio.integrated_superheroes.hero.HumanTorchPower;
import com.eltelio.integrated_superheroes.hero.IcemanPower;
import com.eltelio.integrated_superheroes.hero.ThingPower;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies a material over the player's skin while a form is active: the
 * Thing's rock, Colossus's steel, the Human Torch's magma while his flames
 * show, and the Iceman's ice while the ice form is up.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class HeroSkinMixin {

    /**
     * Works on the skin already returned, so earlier changes to getSkin are kept and the material
     * is applied on top.
     */
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void integratedSuperheroes$heroSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        // The order of checks sets priority and only the first match applies: Thing, then
        // Colossus, then Torch, then Iceman.
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        if (ThingPower.isThing(self)) {
            cir.setReturnValue(HeroSkin.apply(cir.getReturnValue(), HeroSkin.Material.ROCK));
        } else if (ColossusPower.isSteel(self)) {
            cir.setReturnValue(HeroSkin.apply(cir.getReturnValue(), HeroSkin.Material.STEEL));
        } else if (HumanTorchPower.showsFlames(self)) {
            cir.setReturnValue(HeroSkin.apply(cir.getReturnValue(), HeroSkin.Material.MAGMA));
        } else if (IcemanPower.showsIceForm(self)) {
            cir.setReturnValue(HeroSkin.apply(cir.getReturnValue(), HeroSkin.Material.ICE));
        }
    }
}
