// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.init;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/** The five ability keys, one per stock power slot. */
public class ModKeyMappings {
    public static final String CATEGORY = "key.categories.marvellegacy";

    public static final KeyMapping ABILITY_1_KEY = new KeyMapping("key.marvellegacy.ability_1", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping ABILITY_2_KEY = new KeyMapping("key.marvellegacy.ability_2", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping ABILITY_3_KEY = new KeyMapping("key.marvellegacy.ability_3", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY);
    public static final KeyMapping ABILITY_4_KEY = new KeyMapping("key.marvellegacy.ability_4", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping ABILITY_5_KEY = new KeyMapping("key.marvellegacy.ability_5", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);

    public static KeyMapping[] abilityKeys() {
        return new KeyMapping[] {ABILITY_1_KEY, ABILITY_2_KEY, ABILITY_3_KEY, ABILITY_4_KEY, ABILITY_5_KEY};
    }

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        for (KeyMapping key : abilityKeys()) {
            event.register(key);
        }
    }

    /** Turns ability key presses and releases into PowerHandlerPackets for the key's slot. */
    public static class KeyHandler {
        private static final boolean[] DOWN = new boolean[5];

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null) {
                return;
            }
            PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            KeyMapping[] keys = abilityKeys();
            InputConstants.Key key = InputConstants.getKey(event.getKey(), event.getScanCode());
            for (int slot = 0; slot < keys.length; slot++) {
                if (!keys[slot].getKey().equals(key)) {
                    continue;
                }
                if (event.getAction() == GLFW.GLFW_PRESS && minecraft.screen == null) {
                    DOWN[slot] = true;
                    PacketDistributor.sendToServer(new PowerHandlerPacket("press", data.getActivePower(slot).getName(), slot));
                } else if (event.getAction() == GLFW.GLFW_RELEASE && DOWN[slot]) {
                    DOWN[slot] = false;
                    PacketDistributor.sendToServer(new PowerHandlerPacket("release", data.getActivePower(slot).getName(), slot));
                }
            }
        }
    }
}
