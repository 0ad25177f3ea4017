/*
 * Adds energy to armor pieces held in Veronica from the head of VeronicaData's static player tick.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.tintankgames.marvel.attachment.MarvelAttachmentTypes;
import net.tintankgames.marvel.attachment.VeronicaData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Trickles Forge Energy into every suit piece stored in Veronica each tick. Nothing is added
 * when the configured rate is zero or less.
 */
@Mixin(value = VeronicaData.class, remap = false)
public abstract class VeronicaSuitChargeMixin {
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void integratedSuperheroes$chargeStoredSuits(PlayerTickEvent.Post event, CallbackInfo ci) {
        // Only server players are charged, so the client never changes the stored stacks.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The rate is read again on every tick, so a config change applies without a restart.
        int rate = IronManEnergy.veronicaRate();
        if (rate <= 0) {
            return;
        }
        VeronicaData veronica = player.getData(MarvelAttachmentTypes.VERONICA);
        // Every armor piece of every stored suit gets the full rate each tick. A rate of 10 adds
        // 200 per piece each second at 20 ticks per second.
        for (VeronicaData.Suit suit : veronica.getSuits()) {
            for (ItemStack piece : suit.armor()) {
                IronManEnergy.addFE(piece, rate);
            }
        }
    }
}
