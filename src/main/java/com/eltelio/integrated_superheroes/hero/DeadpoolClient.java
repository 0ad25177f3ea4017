/*
 * Draws the Deadpool captions and screen effects on the client, using state that packets set and
 * that advances once per client tick. The payload handlers call caption, downed and fx on the main
 * thread. caption fills the HUD deque or the per-entity WORLD map, and fx starts one of four
 * countdowns. onTick advances the shared clock, runs the countdowns down to zero and drops expired
 * captions, and onLogout clears them. onRenderGui and onRenderPlayer read the same state every
 * frame and add the partial tick so animations move smoothly between ticks.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

/**
 * Deadpool presentation state on the client. Captions for the local player
 * animate in a two-slot HUD stack that slides in from the right edge; captions
 * for other players render as a camera-facing label above the speaker's head.
 * Also draws the fake loading screen, pause menu, screen crack and retcon tint.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class DeadpoolClient {
    /**
     * Font used for all caption text, both in the HUD and in the labels above other players'
     * heads.
     */
    public static final ResourceLocation FONT = ResourceLocation.fromNamespaceAndPath(
            "integrated_superheroes", "deadpool");

    private static final ResourceLocation DIRT =
            ResourceLocation.withDefaultNamespace("textures/block/dirt.png");
    /**
     * Full-screen crack overlay; drawCrack samples it as a single 1024x576 region.
     */
    private static final ResourceLocation CRACK =
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes",
                    "textures/gui/rage_quit_crack.png");
    private static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("widget/button");
    private static final int YELLOW = 0xFFF7D51D;
    private static final int INK = 0xFF111111;
    /**
     * Wrap width in GUI pixels for caption lines, used both in the HUD and above heads.
     */
    private static final int MAX_WIDTH = 150;
    private static final int LINE_HEIGHT = 12;
    /**
     * Ticks taken to slide a HUD caption in or out; typing starts only after this delay.
     */
    private static final int SLIDE_TICKS = 6;
    /**
     * Minimum lifetime in ticks for overhead captions, so short lines still stay up long enough to
     * read.
     */
    private static final int WORLD_LIFE = 100;

    /**
     * start is the clock value when the caption arrived. Longer text lives longer: 20 characters
     * give 70 + 40 = 110 ticks.
     */
    private record Caption(Component text, long start) {
        private int life() {
            return 70 + text.getString().length() * 2;
        }
    }

    /**
     * Local player's captions, oldest first, capped at two by caption().
     */
    private static final Deque<Caption> HUD = new ArrayDeque<>();
    /**
     * One caption per speaking entity id; a new line from the same speaker replaces the old one.
     */
    private static final Map<Integer, Caption> WORLD = new HashMap<>();
    /**
     * Client tick counter, used only to measure ages relative to Caption.start.
     */
    private static long clock;
    private static int loadingTicks;
    private static int pauseTicks;
    private static int breakTicks;
    /**
     * Keeps the starting BREAK duration so drawCrack can work out elapsed time from the remaining
     * ticks.
     */
    private static int breakTotal;
    private static int retconTicks;

    private DeadpoolClient() {
    }

    private static Component styled(String s) {
        return Component.literal(s).withStyle(
                Style.EMPTY.withFont(FONT).withColor(0x111111));
    }

    /**
     * Does nothing before a local player exists. The speaker's entity id decides the path: the
     * local player gets the HUD stack, anyone else gets an overhead label.
     */
    public static void caption(int entityId, String key) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null) {
            return;
        }
        // The key is translated here on the client and flattened to a plain string, so only the
        // Deadpool font and ink colour style it.
        Caption caption = new Caption(styled(Component.translatable(key).getString()), clock);
        if (entityId == local.getId()) {
            HUD.addLast(caption);
            // A third caption pushes out the oldest, so at most two are ever stacked.
            while (HUD.size() > 2) {
                HUD.removeFirst();
            }
        } else {
            WORLD.put(entityId, caption);
        }
    }

    /**
     * UP closes the death screen only if it is the current screen. DOWNED and READY reuse an open
     * death screen instead of replacing it, which keeps its state, and READY then calls ready() on
     * it.
     */
    public static void downed(int state) {
        Minecraft mc = Minecraft.getInstance();
        if (state == DeadpoolDownedPayload.UP) {
            if (mc.screen instanceof DeadpoolDeathScreen) {
                mc.setScreen(null);
            }
            return;
        }
        DeadpoolDeathScreen screen = mc.screen instanceof DeadpoolDeathScreen open
                ? open : new DeadpoolDeathScreen();
        if (mc.screen != screen) {
            mc.setScreen(screen);
        }
        if (state == DeadpoolDownedPayload.READY) {
            screen.ready();
        }
    }

    /**
     * Sets the countdown for the given effect kind; unknown kinds are ignored. A new packet
     * restarts the countdown rather than adding to it.
     */
    public static void fx(int kind, int ticks) {
        switch (kind) {
            case DeadpoolFxPayload.LOADING -> loadingTicks = ticks;
            case DeadpoolFxPayload.PAUSE -> pauseTicks = ticks;
            case DeadpoolFxPayload.BREAK -> {
                breakTicks = ticks;
                breakTotal = ticks;
            }
            case DeadpoolFxPayload.RETCON -> retconTicks = ticks;
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        clock++;
        loadingTicks = Math.max(0, loadingTicks - 1);
        pauseTicks = Math.max(0, pauseTicks - 1);
        breakTicks = Math.max(0, breakTicks - 1);
        retconTicks = Math.max(0, retconTicks - 1);
        // Checks only from the front and stops at the first caption that has not expired.
        while (!HUD.isEmpty() && clock - HUD.peekFirst().start() > HUD.peekFirst().life()) {
            HUD.removeFirst();
        }
        // Overhead captions last at least WORLD_LIFE ticks, or longer when the text is long.
        WORLD.values().removeIf(c -> clock - c.start() > Math.max(WORLD_LIFE, c.life()));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        HUD.clear();
        WORLD.clear();
        // clock and breakTotal are not reset; captions and countdowns are all cleared.
        loadingTicks = pauseTicks = breakTicks = retconTicks = 0;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = event.getGuiGraphics();
        // Fraction of the way to the next tick, added to tick-based ages to smooth animation.
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        int sw = g.guiWidth(), sh = g.guiHeight();

        if (retconTicks > 0) {
            // Purple tint that fades out as the retcon runs down.
            int alpha = (int) (110.0F * retconTicks / 10.0F);
            g.fill(0, 0, sw, sh, (alpha << 24) | 0x5A2D82);
        }
        if (pauseTicks > 0) {
            drawPauseMenu(g, mc.font, sw, sh);
        }
        if (breakTicks > 0) {
            drawCrack(g, pt, sw, sh);
        }
        if (loadingTicks > 0) {
            // Stands in for vanilla's "currently loading" screen: darkened dirt,
            // centred text, no progress wheel.
            g.setColor(0.25F, 0.25F, 0.25F, 1.0F);
            g.blit(DIRT, 0, 0, 0, 0.0F, 0.0F, sw, sh, 32, 32);
            g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            g.drawCenteredString(mc.font, Component.translatable("multiplayer.downloadingTerrain"),
                    sw / 2, sh / 2 - 20, 0xFFFFFF);
        }
        // F1 hides only the captions; the screen effects above are still drawn.
        if (mc.options.hideGui) {
            return;
        }
        // Captions stack downward from a third of the screen height, 10 pixels apart.
        int y = sh / 3;
        for (Caption caption : HUD) {
            y += drawCaption(g, mc.font, caption, pt, sw, y) + 10;
        }
    }

    /**
     * Mimics the vanilla pause menu as plain drawing, with no widgets and no input handling.
     */
    private static void drawPauseMenu(GuiGraphics g, Font font, int sw, int sh) {
        g.fill(0, 0, sw, sh, 0x50909090);
        int middle = sw / 2;
        g.drawCenteredString(font, Component.translatable("menu.game"), middle, 8, 0xFFFFFF);

        // Two 98-pixel buttons with an 8-pixel gap around the centre; the labels sit at their
        // centres, middle ∓ 53.
        g.blitSprite(BUTTON, middle - 102, 22, 98, 20);
        g.blitSprite(BUTTON, middle + 4, 22, 98, 20);
        g.drawCenteredString(font, Component.translatable("menu.returnToGame"),
                middle - 53, 28, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("menu.options"),
                middle + 53, 28, 0xFFFFFF);
    }

    /**
     * Screen crack: a brief white flash, a short shake, then the crack texture
     * stretched over the screen, fading out over its last 20 ticks.
     */
    private static void drawCrack(GuiGraphics g, float partial, int sw, int sh) {
        // age is the remaining time and t the elapsed time: with breakTotal 40 and breakTicks 30,
        // t is about 10.
        float age = breakTicks - partial;
        float t = breakTotal - age;
        float alpha = Mth.clamp(age / 20.0F, 0.0F, 1.0F);

        // Flash alpha drops linearly from 160 at t = 0 to 0 at t = 3.
        if (t < 3.0F) {
            int flash = (int) (160.0F * (1.0F - t / 3.0F));
            g.fill(0, 0, sw, sh, (flash << 24) | 0xFFFFFF);
        }

        PoseStack pose = g.pose();
        pose.pushPose();
        if (t < 6.0F) {
            // Jolt: shake that settles over the first few ticks.
            float strength = (6.0F - t) * 0.8F;
            pose.translate(Mth.sin(t * 7.0F) * strength, Mth.cos(t * 9.0F) * strength, 0.0F);
        }
        RenderSystem.enableBlend();
        g.setColor(1.0F, 1.0F, 1.0F, alpha);
        // The texture overhangs each edge by 8 pixels so the shake never shows a bare border.
        g.blit(CRACK, -8, -8, sw + 16, sh + 16, 0.0F, 0.0F, 1024, 576, 1024, 576);
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        pose.popPose();
    }

    /**
     * Cubic ease-out clamped to 0..1: an input of 0.5 gives 0.875.
     */
    private static float ease(float t) {
        float c = Mth.clamp(t, 0.0F, 1.0F);
        return 1.0F - (1.0F - c) * (1.0F - c) * (1.0F - c);
    }

    private static int drawCaption(GuiGraphics g, Font font, Caption caption, float partial, int screenWidth, int top) {
        String full = caption.text().getString();
        float age = clock - caption.start() + partial;
        // Typing reveals 1.5 characters per tick after the slide-in: at age 16, 15 characters
        // show.
        int typed = Mth.clamp((int) ((age - SLIDE_TICKS) * 1.5F), 0, full.length());
        // The box is sized from the full text, so it keeps its size while the typed text grows.
        List<FormattedCharSequence> wrapped = font.split(caption.text(), MAX_WIDTH);
        List<FormattedCharSequence> lines = font.split(styled(full.substring(0, typed)), MAX_WIDTH);
        // Widest wrapped line plus 7 pixels of padding on each side.
        int width = wrapped.stream().mapToInt(font::width).max().orElse(0) + 7 * 2;
        int height = Math.max(1, wrapped.size()) * LINE_HEIGHT + 8;

        // Cubic ease-out sliding in, and the same curve sliding back out.
        float in = ease(age / SLIDE_TICKS);
        float out = ease((caption.life() - age) / SLIDE_TICKS);
        float shown = Math.min(in, out);
        // At shown = 1 the box sits 12 pixels from the right edge; at 0 it is pushed width + 30 to
        // the right, which is off screen.
        float x = screenWidth - width - 12 + (1.0F - shown) * (width + 30);
        // The parity of the start tick picks the tilt, so stacked captions usually lean different
        // ways.
        float tilt = (caption.start() & 1L) == 0 ? -3.0F : 2.0F;

        PoseStack pose = g.pose();
        pose.pushPose();
        // Rotates around the box centre, then moves back so the drawing below can use local
        // coordinates from (0, 0).
        pose.translate(x + width / 2.0F, top + height / 2.0F, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(tilt));
        pose.translate(-width / 2.0F, -height / 2.0F, 0);
        g.fill(3, 3, width + 5, height + 5, 0x80000000);
        g.fill(-2, -2, width + 2, height + 2, INK);
        g.fill(0, 0, width, height, YELLOW);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), 7, 5 + i * LINE_HEIGHT, INK, false);
        }
        pose.popPose();
        // Returns the box height so onRenderGui can place the next caption below it.
        return height;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        Caption caption = WORLD.get(player.getId());
        // The local player sees their own captions in the HUD, so no overhead label is drawn for
        // them.
        if (caption == null || player == Minecraft.getInstance().player) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        List<FormattedCharSequence> lines = font.split(caption.text(), MAX_WIDTH);
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Anchors 0.9 blocks above the player's bounding box.
        pose.translate(0.0D, player.getBbHeight() + 0.9D, 0.0D);
        pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        // The negative Y scale flips text upright in world space, where Y points up.
        pose.scale(0.025F, -0.025F, 0.025F);
        Matrix4f matrix = pose.last().pose();
        // Lines start this far above the anchor, so the block of text ends at the anchor and grows
        // upward.
        float firstY = -lines.size() * (float) LINE_HEIGHT;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            float x = -font.width(line) / 2.0F;
            float y = firstY + i * LINE_HEIGHT;
            font.drawInBatch(line, x, y, INK, false, matrix,
                    event.getMultiBufferSource(), Font.DisplayMode.NORMAL, YELLOW, event.getPackedLight());
        }
        pose.popPose();
    }
}
