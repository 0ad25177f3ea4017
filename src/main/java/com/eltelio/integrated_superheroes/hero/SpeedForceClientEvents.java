package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Mouse-scroll input for the Speed Force power.
 *
 * <p><b>SHIFT + scroll</b> sends a {@link SpeedForcePayload} with the scroll direction to the
 * server, which adjusts the rate in {@link QuicksilverPower}. Plain scroll (no SHIFT) is
 * untouched; a scroll is only cancelled when SHIFT is held and a payload was sent.</p>
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class SpeedForceClientEvents {

    private SpeedForceClientEvents() {
    }

    /**
     * HIGH priority gets this before normal-priority listeners, so a cancelled scroll never
     * reaches hotbar switching.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // With a screen open, the scroll belongs to the GUI. Without a player, there is nothing to
        // steer.
        if (mc.player == null || mc.screen != null || !Screen.hasShiftDown()) {
            return;
        }
        double dy = event.getScrollDeltaY();
        // A purely horizontal scroll has a vertical delta of zero, so nothing is sent and the
        // event stays uncancelled.
        if (dy == 0.0) {
            return;
        }
        // Only steer when the player is Quicksilver and the Speed Force power is active right now.
        PlayerData data = mc.player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if (!"super_speed_pietro_maximoff".equals(data.getPrimaryPower())) {
            return;
        }
        // This mirrors the server's check. It only avoids swallowing scrolls that the server would
        // ignore anyway.
        boolean speedForceOn = false;
        for (Power p : data.getActivePowers()) {
            if (p != null && "speed_force".equals(p.getName()) && p.isActive()) {
                speedForceOn = true;
                break;
            }
        }
        if (!speedForceOn) {
            return;
        }

        // signum reduces any scroll to one step, so a delta of 3.0 sends 1.0 and -2.0 sends -1.0.
        PacketDistributor.sendToServer(new SpeedForcePayload(Math.signum(dy)));
        // We handled this scroll for the Speed Force power — don't also hotbar-scroll.
        event.setCanceled(true);
    }
}
