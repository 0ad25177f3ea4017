/*
 * At the end of Camera.setup, after vanilla has positioned the camera, moves it vertically by the
 * offset FantasticClient returns for the viewed entity when that entity is a player. The two
 * shadows expose Camera's own position getter and setter.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.FantasticClient;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After Camera.setup, shifts the camera vertically by FantasticClient's offset for the viewed player.
 */
@Mixin(Camera.class)
public abstract class ReedCameraMixin {

    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Shadow
    public abstract Vec3 getPosition();

    @Inject(method = "setup", at = @At("TAIL"))
    private void integratedSuperheroes$reedCamera(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick, CallbackInfo ci) {
        if (entity instanceof Player player) {
            // partialTick is passed through, so the offset can follow the same in-between-tick
            // timing the camera was set up with.
            double drop = FantasticClient.cameraOffset(player, partialTick);
            // A zero offset skips setPosition. Otherwise the value is added to Y, so negative
            // lowers the camera and positive raises it.
            if (drop != 0.0) {
                setPosition(getPosition().add(0.0, drop, 0.0));
            }
        }
    }
}
