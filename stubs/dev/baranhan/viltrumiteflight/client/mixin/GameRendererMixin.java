// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.mixin;

import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The sonic boom screen effect shows while the local player flies at his top speed, and flight speed widens
 * the view past vanilla's limit.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Shadow
    private float fov;

    @Shadow
    public abstract PostChain currentEffect();

    @Shadow
    public abstract void loadEffect(ResourceLocation id);

    @Shadow
    public abstract void shutdownEffect();

    @Inject(method = "render", at = @At("HEAD"))
    private void onRender(DeltaTracker deltaTracker, boolean renderLevel, CallbackInfo ci) {
        ResourceLocation sonicBoom = ResourceLocation.fromNamespaceAndPath("viltrumiteflight", "shaders/post/sonic_boom.json");
        LocalPlayer player = Minecraft.getInstance().player;
        boolean boom = player instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() != FlightState.NONE
                && player.getDeltaMovement().length() >= flight.getMaxFlightSpeed();
        PostChain effect = currentEffect();
        boolean showing = effect != null && sonicBoom.toString().equals(effect.getName());
        if (boom && !showing) {
            loadEffect(sonicBoom);
        } else if (!boom && showing) {
            shutdownEffect();
        }
    }

    /** Eases the FOV toward its target with no upper limit; in flight, speed widens the target. */
    @Inject(method = "tickFov", at = @At("HEAD"), cancellable = true)
    private void shatterFovLimit(CallbackInfo ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        float target = player instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() != FlightState.NONE
                ? 1.0F + (float) player.getDeltaMovement().length() / flight.getMaxFlightSpeed() : 1.0F;
        fov += (target - fov) * 0.5F;
        ci.cancel();
    }
}
