/*
 * Adds five Alt-modified ability keys for power slots 5 to 9, alongside the five stock ability
 * keys that cover slots 0 to 4, and turns their presses and releases into PowerHandlerPacket
 * messages to the server. register hands the extra mappings to the client key registry on the mod
 * event bus. handleKey is the input path, and it tracks a held flag per key in DOWN so that a
 * release is reported only after a press it saw. allKeys gives the combined array indexed by slot,
 * which renderOverlay and HeroTogglesClient both read, and renderOverlay draws one HUD line for
 * each filled slot.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.platform.InputConstants;
import com.stxllarplanes.marvellegacy.Config;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.ModKeyMappings;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;
import com.stxllarplanes.marvellegacy.power.Power;

import java.text.DecimalFormat;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side input mapping for all 10 ability slots (slots 0-4 share the stock Marvel keys; slots
 * 5-9 are this mod's own). Sends PowerHandlerPacket on press and release.
 */
@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HeroSlotsClient {

    private HeroSlotsClient() {}

    /**
     * The pattern prints at most one decimal digit and drops a trailing zero, so a cooldown of 3.0
     * shows as 3 and 2.47 shows as 2.5.
     */
    private static final DecimalFormat COOLDOWN_FORMAT = new DecimalFormat("#.#");

    /**
     * Builds an in-game keyboard mapping that needs Alt, with a translation key ending in number,
     * under the key.categories.marvellegacy category.
     */
    private static KeyMapping key(int number, int keyCode) {
        return new KeyMapping("key.integrated_superheroes.ability_" + number,
                KeyConflictContext.IN_GAME, KeyModifier.ALT, InputConstants.Type.KEYSYM, keyCode,
                "key.categories.marvellegacy");
    }

    /** Alt + F, G, V, C, X. */
    public static final KeyMapping[] EXTRA_KEYS = {
        key(6, InputConstants.KEY_F),
        key(7, InputConstants.KEY_G),
        key(8, InputConstants.KEY_V),
        key(9, InputConstants.KEY_C),
        key(10, InputConstants.KEY_X)
    };

    /**
     * Mappings must be registered during this mod-bus event to appear in the controls screen and
     * receive key state.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : EXTRA_KEYS) {
            event.register(mapping);
        }
    }

    /** The stock five keys plus this mod's, indexed by power slot. */
    public static KeyMapping[] allKeys() {
        // Builds a fresh array on every call, with index i as the key for power slot i, so
        // positions 5 to 9 are EXTRA_KEYS[0] to EXTRA_KEYS[4]; writes into the returned array do
        // not touch EXTRA_KEYS.
        return new KeyMapping[] {
            ModKeyMappings.ABILITY_1_KEY,
            ModKeyMappings.ABILITY_2_KEY,
            ModKeyMappings.ABILITY_3_KEY,
            ModKeyMappings.ABILITY_4_KEY,
            ModKeyMappings.ABILITY_5_KEY,
            EXTRA_KEYS[0],
            EXTRA_KEYS[1],
            EXTRA_KEYS[2],
            EXTRA_KEYS[3],
            EXTRA_KEYS[4]
        };
    }

    /**
     * Holds one flag per extra key, aligned by index with EXTRA_KEYS; a press that was not
     * accepted (for example while a screen was open) leaves the flag false, so its release sends
     * nothing.
     */
    private static final boolean[] DOWN = new boolean[EXTRA_KEYS.length];

    /**
     * Returns whether any of the five extra keys sent a packet for this event; each key is tested
     * on its own, so one event can fire several slots.
     */
    public static boolean handleKey(InputEvent.Key event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        PlayerData data = HeroPowers.data(player);
        // Rebuilds the key identity from the raw GLFW key and scan codes so it can be compared
        // with each mapping's bound key.
        InputConstants.Key mapping =
                InputConstants.getKey(event.getKey(), event.getScanCode());
        boolean handled = false;
        for (int i = 0; i < EXTRA_KEYS.length; i++) {
            // Extra key i drives power slot 5 + i; for example Alt+V at i = 2 sends slot 7.
            int slot = 5 + i;
            if (event.getAction() == GLFW.GLFW_PRESS
                    && Minecraft.getInstance().screen == null
                    && EXTRA_KEYS[i].isActiveAndMatches(mapping)) {
                DOWN[i] = true;
                PacketDistributor.sendToServer(
                        new PowerHandlerPacket("press", data.getActivePower(slot).getName(), slot));
                handled = true;
            } else if (event.getAction() == GLFW.GLFW_RELEASE
                    && DOWN[i] && EXTRA_KEYS[i].getKey().equals(mapping)) {
                // A release is matched on the bare bound key rather than isActiveAndMatches, so
                // letting go of V after Alt is already up still ends slot 7's hold.
                DOWN[i] = false;
                PacketDistributor.sendToServer(
                        new PowerHandlerPacket("release", data.getActivePower(slot).getName(), slot));
                handled = true;
            }
        }
        return handled;
    }

    /** Ten-key power HUD at 0.95x scale, drawn bottom-right. */
    public static void renderOverlay(GuiGraphics graphics) {
        // Draws nothing when the GUI is hidden, the HUD config is off, or no player is loaded.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.hideGui
                || Config.RENDER_POWER_HUD.get() == Config.ToggleState.False
                || minecraft.player == null) {
            return;
        }
        Font font = minecraft.font;
        float scale = 0.95F;
        // The pose is scaled by 0.95 below, so the GUI size is divided by the same factor to get
        // coordinates in scaled space; a 480-wide GUI becomes 505 units, which keeps text against
        // the real right edge.
        int width = (int) (graphics.guiWidth() / scale);
        int height = (int) (graphics.guiHeight() / scale);
        int pad = 5;

        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0F);
        PlayerData data = HeroPowers.data(minecraft.player);
        KeyMapping[] keys = allKeys();
        int row = 0;
        // Walks the slots from 9 down to 0, so the highest filled slot lands on the bottom row;
        // empty or "none" slots are skipped and take no row.
        for (int i = keys.length - 1; i >= 0; i--) {
            Power power = data.getActivePower(i);
            if (power == null || "none".equals(power.getName())) {
                continue;
            }
            String text = line(power, keys[i]);
            // Text is right-aligned inside the pad and each row sits 11 units above the one before
            // it, so row 0 draws at height - 14 and row 2 at height - 36.
            graphics.drawString(font, text,
                    width - font.width(text) - pad, height - 9 - pad - 11 * row, 0xFFFFFF, true);
            row++;
        }
        // Restores the pose so the 0.95 scale does not carry into later HUD rendering.
        graphics.pose().popPose();
    }

    private static String line(Power power, KeyMapping key) {
        // A power on cooldown gets a red prefix showing the time left, for example "§c(2.5) ";
        // otherwise an active power is yellow and an idle one keeps the white passed by
        // renderOverlay.
        String color = power.getCooldown() > 0
                ? "§c(" + COOLDOWN_FORMAT.format(power.getCooldown()) + ") "
                : power.isActive() ? "§e" : "";
        String text = power.getDisplayName() + " - " + key.getTranslatedKeyMessage().getString();
        return color + text;
    }
}
