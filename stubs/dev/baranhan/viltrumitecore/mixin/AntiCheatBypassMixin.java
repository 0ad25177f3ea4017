// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.mixin;

import dev.baranhan.viltrumitecore.util.GrabHold;
import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import java.util.Set;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the server from pulling players back: a held player's own moves are dropped (the grab places
 * him), and a player in Viltrumite flight is not teleported back.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class AntiCheatBypassMixin {
    @Shadow
    public ServerPlayer player;

    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true)
    private void bypassGrabRubberband(ServerboundMovePlayerPacket packet, CallbackInfo ci) {
        if (player.getTags().contains(GrabHold.GRABBED_TAG)) {
            ci.cancel();
        }
    }

    @Inject(method = "teleport(DDDFFLjava/util/Set;)V", at = @At("HEAD"), cancellable = true)
    private void bypassFlightRubberband(double x, double y, double z, float yRot, float xRot, Set<?> relative,
            CallbackInfo ci) {
        if (player instanceof ViltrumiteFlightPlayer flight && flight.getFlightState() != FlightState.NONE) {
            ci.cancel();
        }
    }
}
