package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client side of the Phasing / Shadowcat kit: the phase meter bar drawn in
 * place of the experience bar. The value comes from {@link KittyPower#clientMeter()}.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class KittyClient {

    /** Vanilla experience bar background sprite. */
    private static final ResourceLocation BAR_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/experience_bar_background");

    private KittyClient() {
    }

    /** Whether the local player's primary power is Phasing. */
    private static boolean showsMeter() {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, as before joining a world, nothing is replaced.
        return player != null && KittyPower.ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /**
     * While Phasing is the primary power, hides the vanilla experience bar and
     * level number and draws the phase meter where the bar was.
     */
    @SubscribeEvent
    public static void onGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        boolean experienceBody = event.getName().equals(VanillaGuiLayers.EXPERIENCE_BAR);
        boolean levelCounter = event.getName().equals(VanillaGuiLayers.EXPERIENCE_LEVEL);
        if (!experienceBody && !levelCounter) {
            return;
        }
        if (!showsMeter()) {
            return;
        }
        // Both layers are cancelled, so the level number stays hidden too; only the bar layer
        // draws the meter.
        event.setCanceled(true);
        Minecraft minecraft = Minecraft.getInstance();
        // Same gates as the vanilla bar: not with the GUI hidden, not in modes without experience.
        if (experienceBody && !minecraft.options.hideGui
                && minecraft.gameMode != null && minecraft.gameMode.hasExperience()) {
            renderBar(event.getGuiGraphics(), KittyPower.clientMeter());
        }
    }

    /**
     * Draws the meter over the vanilla bar background; {@code scalePercent} is 0..100.
     */
    private static void renderBar(GuiGraphics graphics, int scalePercent) {
        // 91 is half the 182-pixel bar, which centres it horizontally.
        int x = graphics.guiWidth() / 2 - 91;
        // Same height as the vanilla experience bar, so the meter sits exactly where the hidden
        // bar was.
        int y = graphics.guiHeight() - 32 + 3;
        RenderSystem.enableBlend();
        graphics.blitSprite(BAR_BACKGROUND, x, y, 182, 5);
        // The 180 inner pixels leave a one-pixel border on each side of the 182-pixel sprite; e.g.
        // 50 percent fills 90 pixels.
        int filled = Math.round(180.0F * scalePercent / 100.0F);
        // At 0 percent the fill would have no width, so it is skipped.
        if (filled > 0) {
            graphics.fillGradient(x + 1, y + 1, x + 1 + filled, y + 4, 0xFFE6D2FF, 0xFFA07CD8);
        }
        // Blend is turned off again so later HUD layers don't inherit it.
        RenderSystem.disableBlend();
    }
}
