/*
 * Drives the local player's client-side rage effects: a smoothed meter drawn in place of the
 * experience bar and level, a red vignette, a spinning-screen warp, post-processing shaders,
 * heartbeat sounds with an FOV pulse, and camera shake. Rage arrives through receiveRage or
 * setRage, is clamped to 0–100 and mirrored into HulkPower. onTick eases the displayed value
 * toward it, advances warp, shader and heartbeat state, and also ticks the client storm zones.
 * Render and camera events read these static fields, interpolating with the partial tick, while
 * reset and onLogout clear them.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class HulkClient {
    private static final ResourceLocation VIGNETTE = ResourceLocation.withDefaultNamespace("textures/misc/vignette.png");
    private static final ResourceLocation RAGE_SHADER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "shaders/post/hulk_rage.json");
    private static final ResourceLocation RAGE_SHADER_HIGH = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "shaders/post/hulk_rage_high.json");
    private static final ResourceLocation BAR_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/experience_bar_background");

    /**
     * Target rage 0–100, zeroed each tick while the primary power is not
     * gamma_mutation_bruce_banner.
     */
    private static int rage;
    /**
     * Displayed rage eased toward rage each tick; shownO keeps the previous tick's value for
     * interpolation.
     */
    private static float shown;
    private static float shownO;

    /**
     * warp is the spin intensity written into the player's spinning-effect fields; warping tells
     * whether this class is currently driving them.
     */
    private static float warp;
    private static boolean warping;

    /**
     * Post effect this class loaded, or null; compared by name with the renderer's current effect.
     */
    private static ResourceLocation loaded;

    private static int heartbeatTimer;
    /**
     * Starts at 100 so the FOV pulse stays off until the first beat.
     */
    private static int beatAge = 100;

    /**
     * The remaining strength fades linearly as intensity × shakeTicks / shakeTotal.
     */
    private static float shakeIntensity;
    private static int shakeTicks;
    private static int shakeTotal;

    /**
     * Tick counter for the bar pulse and shake phase; it keeps counting without a player.
     */
    private static int clock;

    private HulkClient() {
    }

    public static void setRage(int value) {
        rage = Mth.clamp(value, 0, 100);
        HulkPower.setClientRage(rage);
    }

    /**
     * Every entity's rage is stored in HulkPower by id, but only the local player's own id also
     * updates the effects here.
     */
    public static void receiveRage(int entityId, int value) {
        int clamped = Mth.clamp(value, 0, 100);
        HulkPower.setClientRage(entityId, clamped);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getId() == entityId) {
            setRage(value);
        }
    }

    public static void shake(float intensity, int durationTicks) {
        // A zero total means no shake has run yet, which also avoids dividing by zero.
        float remaining = shakeTotal <= 0 ? 0.0F : shakeIntensity * shakeTicks / shakeTotal;
        // A weaker shake never cuts off a stronger one: intensity 2 with 10 of 20 ticks left
        // leaves 1, so 0.8 is ignored while 1.5 restarts the shake.
        if (intensity < remaining) {
            return;
        }
        shakeIntensity = intensity;
        shakeTicks = durationTicks;
        shakeTotal = durationTicks;
    }

    public static boolean isWarping() {
        return warping;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        clock++;
        if (shakeTicks > 0) {
            shakeTicks--;
        }
        // With no player, every rage effect and the client storm zones are cleared on each tick.
        if (player == null) {
            reset(minecraft);
            StormZones.clearClient();
            return;
        }
        StormZones.tickClient(player.level().getGameTime(), player.position());
        if (!"gamma_mutation_bruce_banner".equals(HeroPowers.data(player).getPrimaryPower())) {
            rage = 0;
            HulkPower.setClientRage(0);
        }

        // Eases 15% of the gap per tick: from 0 toward 100 it reads 15, then 27.75.
        shownO = shown;
        shown += (rage - shown) * 0.15F;

        tickWarp(player);
        tickShader(minecraft);
        tickHeartbeat(minecraft);
    }

    private static void tickWarp(LocalPlayer player) {
        // Zero below rage 50, then linear from 0.10 to 0.45 at 100; rage 75 gives 0.10 + 0.5 ×
        // 0.35 = 0.275.
        float target = rage >= 50 ? 0.10F + (rage - 50) / 50.0F * 0.35F : 0.0F;
        // While nausea or a portal drives the vanilla spin, warp drops to 0 and the player's
        // fields are left to that source.
        boolean blocked = player.hasEffect(MobEffects.CONFUSION)
                || (player.portalProcess != null && player.portalProcess.isInsidePortalThisTick());
        if (blocked) {
            warping = false;
            warp = 0.0F;
            return;
        }
        float previous = warp;
        warp += (target - warp) * 0.10F;
        // Once the target is 0 and warp falls under 0.005 it snaps to 0, clearing the player's
        // spin fields only if this class had been setting them.
        if (warp < 0.005F && target == 0.0F) {
            if (warping) {
                player.oSpinningEffectIntensity = 0.0F;
                player.spinningEffectIntensity = 0.0F;
            }
            warp = 0.0F;
            warping = false;
            return;
        }
        warping = true;
        // Writing the previous value into the old field lets the renderer interpolate between
        // ticks.
        player.oSpinningEffectIntensity = previous;
        player.spinningEffectIntensity = warp;
    }

    private static void tickShader(Minecraft minecraft) {
        if (minecraft.gameRenderer == null) {
            return;
        }
        PostChain current = minecraft.gameRenderer.currentEffect();
        // Forget our shader if something else replaced or removed it
        if (loaded != null && (current == null || !loaded.toString().equals(current.getName()))) {
            loaded = null;
        }
        // Rage 85+ picks the high shader, 50–84 the normal one; the reference comparison works
        // because want and loaded only ever hold these constants or null.
        ResourceLocation want = rage >= 85 ? RAGE_SHADER_HIGH : rage >= 50 ? RAGE_SHADER : null;
        if (want == loaded) {
            return;
        }
        if (loaded != null) {
            minecraft.gameRenderer.shutdownEffect();
            loaded = null;
        }
        // Nothing is loaded while another post effect is active, and loaded stays null so the load
        // is retried next tick.
        if (want != null && minecraft.gameRenderer.currentEffect() == null) {
            minecraft.gameRenderer.loadEffect(want);
            loaded = want;
        }
    }

    private static void tickHeartbeat(Minecraft minecraft) {
        beatAge++;
        // Zeroing the timer makes the first beat play on the tick rage reaches 30.
        if (rage < 30) {
            heartbeatTimer = 0;
            return;
        }
        if (--heartbeatTimer > 0) {
            return;
        }
        // The interval shrinks from 40 ticks at rage 30 to 15 at 100; rage 65 gives lerp(0.5, 40,
        // 15) = 27.5, cast to 27.
        heartbeatTimer = (int) Mth.lerp((rage - 30) / 70.0F, 40.0F, 15.0F);
        beatAge = 0;
        // Both sound floats grow with rage, reaching about 1.03 and 1.0 at rage 100.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_HEARTBEAT,
                0.7F + rage / 300.0F, 0.6F + rage / 250.0F));
    }

    private static void reset(Minecraft minecraft) {
        rage = 0;
        shown = 0.0F;
        shownO = 0.0F;
        warp = 0.0F;
        warping = false;
        // The effect is shut down only if the renderer's current one is still ours by name, so an
        // effect set elsewhere survives.
        if (loaded != null && minecraft.gameRenderer != null
                && minecraft.gameRenderer.currentEffect() != null
                && loaded.toString().equals(minecraft.gameRenderer.currentEffect().getName())) {
            minecraft.gameRenderer.shutdownEffect();
        }
        loaded = null;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike the per-tick reset, logout also stops the shake and clears all stored per-entity
        // rage.
        reset(Minecraft.getInstance());
        StormZones.clearClient();
        shakeTicks = 0;
        HulkPower.clearClientRage();
    }

    private static boolean showsMeter() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && "gamma_mutation_bruce_banner".equals(HeroPowers.data(player).getPrimaryPower());
    }

    @SubscribeEvent
    public static void onGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        boolean bar = event.getName().equals(VanillaGuiLayers.EXPERIENCE_BAR);
        boolean level = event.getName().equals(VanillaGuiLayers.EXPERIENCE_LEVEL);
        if ((!bar && !level) || !showsMeter()) {
            return;
        }
        // Both vanilla layers stay cancelled while the meter applies, even when the checks below
        // draw nothing.
        event.setCanceled(true);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.hideGui || minecraft.gameMode == null || !minecraft.gameMode.hasExperience()) {
            return;
        }
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Interpolating between shownO and shown keeps the meter smooth between ticks.
        float displayed = Mth.lerp(partial, shownO, shown);
        if (bar) {
            renderBar(event.getGuiGraphics(), displayed);
        } else {
            renderRageNumber(event.getGuiGraphics(), Math.round(displayed));
        }
    }

    @SubscribeEvent
    public static void onGuiLayer(RenderGuiLayerEvent.Post event) {
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float displayed = Mth.lerp(partial, shownO, shown);
        // Skipped below 0.5 displayed rage and on layers other than camera overlays; strength
        // reaches 0.7 at rage 100.
        if (displayed < 0.5F || !event.getName().equals(VanillaGuiLayers.CAMERA_OVERLAYS)) {
            return;
        }
        renderVignette(event.getGuiGraphics(), displayed / 100.0F * 0.7F);
    }

    private static void renderVignette(GuiGraphics graphics, float strength) {
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Darken the edges first, then add a red tint on top
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR);
        // With this blend the result is dest × (1 − texel × strength), so brighter vignette texels
        // darken more.
        graphics.setColor(strength, strength, strength, 1.0F);
        graphics.blit(VIGNETTE, 0, 0, -90, 0.0F, 0.0F, width, height, width, height);
        // Additive blending with colour (strength, 0, 0) then adds red where the texture is
        // bright.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        graphics.setColor(strength, 0.0F, 0.0F, 1.0F);
        graphics.blit(VIGNETTE, 0, 0, -90, 0.0F, 0.0F, width, height, width, height);
        // Colour, blend and depth state are restored so later layers draw normally.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void renderBar(GuiGraphics graphics, float value) {
        // Placed where the vanilla experience bar sits, 182 pixels wide and centred.
        int x = graphics.guiWidth() / 2 - 91;
        int y = graphics.guiHeight() - 32 + 3;
        RenderSystem.enableBlend();
        graphics.blitSprite(BAR_BACKGROUND, x, y, 182, 5);
        // Fill spans up to 180 pixels inside the 1-pixel border; a value of 50 fills 90.
        int filled = Math.round(180.0F * value / 100.0F);
        if (filled > 0) {
            // From 99.5 upward the colours alternate every 5 ticks.
            boolean pulse = value >= 99.5F && clock % 10 < 5;
            int top = pulse ? 0xFFFF6A5A : 0xFFE83A2A;
            int bottom = pulse ? 0xFFC81818 : 0xFF8C0E0E;
            graphics.fillGradient(x + 1, y + 1, x + 1 + filled, y + 4, top, bottom);
        }
        RenderSystem.disableBlend();
    }

    private static void renderRageNumber(GuiGraphics graphics, int value) {
        if (value <= 0) {
            return;
        }
        String text = Integer.toString(value);
        Font font = Minecraft.getInstance().font;
        int x = (graphics.guiWidth() - font.width(text)) / 2;
        int y = graphics.guiHeight() - 31 - 4;
        int outline = 0xFF000000;
        // Four black copies at 1-pixel offsets form an outline under the coloured text, which is
        // brighter at 100.
        graphics.drawString(font, text, x + 1, y, outline, false);
        graphics.drawString(font, text, x - 1, y, outline, false);
        graphics.drawString(font, text, x, y + 1, outline, false);
        graphics.drawString(font, text, x, y - 1, outline, false);
        graphics.drawString(font, text, x, y, value >= 100 ? 0xFFFF5040 : 0xFFE02020, false);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeTicks <= 0 || shakeTotal <= 0) {
            return;
        }
        float scale = Minecraft.getInstance().options.screenEffectScale().get().floatValue();
        float time = clock + (float) event.getPartialTick();
        // Strength fades linearly with ticks left and follows the screen-effect option; intensity
        // 1, half the duration left and scale 1 give strength 1.
        float decay = (float) shakeTicks / shakeTotal;
        float strength = shakeIntensity * decay * scale * 2.0F;
        // Sines of different frequencies and phases keep yaw, pitch and roll out of step; roll
        // gets 0.8 of the strength.
        event.setYaw(event.getYaw() + Mth.sin(time * 2.9F) * strength);
        event.setPitch(event.getPitch() + Mth.sin(time * 3.7F + 1.3F) * strength);
        event.setRoll(event.getRoll() + Mth.sin(time * 2.3F + 2.1F) * strength * 0.8F);
    }

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        // Only at full rage and within 6 ticks of a beat.
        if (rage < 100 || beatAge > 6) {
            return;
        }
        // The multiplier falls from 1.04 at the beat to 1.02 at beatAge 3 and 1.0 at 6.
        event.setNewFovModifier(event.getNewFovModifier() * (1.0F + 0.04F * (1.0F - beatAge / 6.0F)));
    }
}
