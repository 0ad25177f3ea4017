/*
 * Handles the client side of a mind link. While linked to the entity id from MindLinkPayload, the
 * camera follows that entity. The player's own movement keys are zeroed, and the camera angles
 * come from the player's own view rotation. Attack, use and pick-block clicks are swallowed, and
 * only item use goes to the server as a gauntlet activate input. Link state is one entity id with
 * -1 meaning none; a deactivating payload or logging out clears it and gives the camera back to
 * the player.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class MindLinkClient {
    /**
     * -1 means not linked; active() treats any non-negative id as a live link.
     */
    private static int linkedId = -1;

    private MindLinkClient() {}

    /**
     * An active payload only records the id; the camera switches on the next client tick once the
     * entity can be looked up.
     */
    public static void set(MindLinkPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (payload.active()) {
            linkedId = payload.entityId();
        } else {
            release(minecraft);
        }
    }

    public static boolean active() { return linkedId >= 0; }

    private static void release(Minecraft minecraft) {
        linkedId = -1;
        // The camera can only go back to the player if one exists, since the player is null while
        // disconnected.
        if (minecraft.player != null) minecraft.setCameraEntity(minecraft.player);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!active() || minecraft.level == null || minecraft.player == null) return;
        Entity target = minecraft.level.getEntity(linkedId);
        if (target != null && target.isAlive()) {
            if (minecraft.getCameraEntity() != target) minecraft.setCameraEntity(target);
        } else if (minecraft.getCameraEntity() != minecraft.player) {
            minecraft.setCameraEntity(minecraft.player);
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active()) return;
        var input = event.getInput();
        input.forwardImpulse = 0.0F;
        input.leftImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!active() || minecraft.player == null || minecraft.getCameraEntity() == minecraft.player) return;
        float partialTick = (float) event.getPartialTick();
        event.setYaw(minecraft.player.getViewYRot(partialTick));
        event.setPitch(minecraft.player.getViewXRot(partialTick));
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active()) return;
        event.setCanceled(true);
        event.setSwingHand(false);
        if (event.isUseItem()) {
            // While linked, item use is forwarded to the server as gauntlet action 7.
            PacketDistributor.sendToServer(new GauntletInputPayload(
                    GauntletAbilityController.ACTIVATE, 0.0D));
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        release(Minecraft.getInstance());
    }
}
