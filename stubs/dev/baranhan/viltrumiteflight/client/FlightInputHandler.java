// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.baranhan.viltrumiteflight.network.packet.FlightToggleC2SPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** Client input: a press of the flight key asks the server to toggle flight, if the player may fly. */
public class FlightInputHandler {
    public static final KeyMapping TOGGLE_FLIGHT = new KeyMapping("key.viltrumiteflight.toggle_flight",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.viltrumiteflight");

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        while (TOGGLE_FLIGHT.consumeClick()) {
            if (player.getAbilities().mayfly) {
                PacketDistributor.sendToServer(new FlightToggleC2SPacket());
            }
        }
    }
}
