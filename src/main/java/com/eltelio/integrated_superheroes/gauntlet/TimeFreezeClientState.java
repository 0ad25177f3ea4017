/*
 * Mirrors the server's freeze owner list on the client. set stores the list in TimeFreezeState and
 * turns the time_stop post effect on or off. Each client tick, a frozen local player's
 * previous-frame values are pinned so the player renders motionless. Interaction keys are
 * swallowed while frozen, and logging out empties the list so neither the effect nor the freeze
 * outlives the connection.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class TimeFreezeClientState {
    /**
     * Post-processing shader in the infinity_gauntlet namespace. Its string form is matched
     * against the active effect's name, so shutdown only removes this effect.
     */
    private static final ResourceLocation EFFECT = ResourceLocation.fromNamespaceAndPath("infinity_gauntlet", "shader/time_stop.json");

    private TimeFreezeClientState() {
    }

    public static void set(List<UUID> owners) {
        TimeFreezeState.setClientOwners(owners);

        Minecraft minecraft = Minecraft.getInstance();
        // Owners are stored before this check, so freeze queries stay correct even before a
        // renderer exists.
        if (minecraft.gameRenderer == null) {
            return;
        }

        if (!owners.isEmpty()) {
            // The effect is loaded only when no post effect is active, so another running effect
            // is never replaced.
            if (minecraft.gameRenderer.currentEffect() == null) {
                minecraft.gameRenderer.loadEffect(EFFECT);
            }
        } else if (minecraft.gameRenderer.currentEffect() != null
                && EFFECT.toString().equals(minecraft.gameRenderer.currentEffect().getName())) {
            minecraft.gameRenderer.shutdownEffect();
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Owners, and everyone when the owner list is empty, skip the pinning and move normally.
        if (player == null || !TimeFreezeState.isFrozenPlayer(player)) {
            return;
        }

        // Re-anchor the local simulation every client tick. This makes the frozen
        // player's walk cycle, item swing, and interpolation completely motionless.
        player.setOldPosAndRot();
        // Copying each current value into its old counterpart leaves nothing to interpolate
        // between frames.
        player.walkDistO = player.walkDist;
        player.oBob = player.bob;
        player.xBobO = player.xBob;
        player.yBobO = player.yBob;
        player.yBodyRotO = player.yBodyRot;
        player.yHeadRotO = player.yHeadRot;
        player.oAttackAnim = player.attackAnim;
    }

    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && TimeFreezeState.isFrozenPlayer(player)) {
            event.setSwingHand(false);
            // Cancelling the event and suppressing the swing stop use, attack and pick keys from
            // acting or animating.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The check skips needless work when no freeze is known; set with an empty list also
        // removes the effect.
        if (TimeFreezeState.clientActive()) {
            set(List.of());
        }
    }
}
