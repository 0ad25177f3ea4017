/*
 * Stops Weather2 tornadoes from grabbing players whose primary power is weather manipulation.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroPowers;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import weather2.weathersystem.storm.TornadoHelper;

/**
 * A player whose primary power is weather manipulation is never grabbed by a
 * Weather2 tornado.
 */
@Mixin(value = TornadoHelper.class, remap = false)
public abstract class Weather2StormRiderMixin {

    /**
     * Both the server and client grab checks share this hook; returning false at the head skips
     * the tornado's own test.
     */
    @Inject(method = {"canGrabEntity", "canGrabEntityClient"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$stormIsNeverGrabbed(Entity entity,
                                                           CallbackInfoReturnable<Boolean> callback) {
        // The constant is on the left of equals, so a player with no primary power compares false
        // instead of throwing; other entities and players fall through to the normal check.
        if (entity instanceof Player player
                && "weather_manipulation_ororo_munroe".equals(HeroPowers.data(player).getPrimaryPower())) {
            callback.setReturnValue(false);
        }
    }
}
