/*
 * Shows a short on-screen toast naming the stone ability just selected, together with its
 * description. show() fills three static fields (heading, description and expiry time), and a GUI
 * layer registered above all others reads them every frame until the expiry passes. Both run on
 * the client main thread, because the network handler that calls show() goes through enqueueWork.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GauntletSelectionToast {

	/**
	 * Display time in milliseconds, so a toast stays for 2.6 seconds after the last show() call.
	 */
	private static final long DISPLAY_MILLIS = 2_600L;
	/**
	 * ARGB black with alpha 0xA8, about 66% opaque.
	 */
	private static final int BACKGROUND = 0xA8000000;
	private static Component heading = Component.empty();
	private static Component description = Component.empty();
	/**
	 * Starts at 0, so render() draws nothing until show() sets a future time.
	 */
	private static long expiresAt;

	private GauntletSelectionToast() {}

	public static void show(String stone, int ability) {
		Minecraft minecraft = Minecraft.getInstance();

		// With no world or player, or an unrecognised stone name, the call returns and any toast
		// already showing is left unchanged.
		if (minecraft.level == null || minecraft.player == null || !InfinityGauntletStones.isKnownStone(stone)) {
			return;
		}

		// Ability is zero-based, while translation keys count from one, so ability 0 reads the
		// keys ending in ".1" for both the title and the description.
		int color = GauntletAbilities.numeralColor(ability);
		String roman = GauntletAbilities.numeral(ability);
		MutableComponent title = Component
				.literal(roman + " ")
				.withStyle(Style.EMPTY.withColor(color).withBold(true))
				.append(Component.translatable("tooltip.integrated_superheroes.gauntlet.stone." + stone).withStyle(Style.EMPTY.withColor(0xFFFFFF)))
				.append(Component.literal(" \u00B7 ").withStyle(Style.EMPTY.withColor(0x888888)))
				.append(Component.translatable("tooltip.integrated_superheroes.gauntlet.ability." + stone + "." + (ability + 1)).withStyle(Style.EMPTY.withColor(color).withBold(true)));

		heading = title;
		description = Component.translatable("tooltip.integrated_superheroes.gauntlet.description." + stone + "." + (ability + 1));
		// Each call restarts the timer and replaces the previous text, so quick repeated
		// selections keep one toast on screen.
		expiresAt = System.currentTimeMillis() + DISPLAY_MILLIS;
	}

	@SubscribeEvent
	public static void registerLayer(RegisterGuiLayersEvent event) {
		event.registerAboveAll(
				ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_selection_toast"),
				GauntletSelectionToast::render
		);
	}

	private static void render(GuiGraphics graphics, DeltaTracker ignored) {
		Minecraft minecraft = Minecraft.getInstance();

		// Hidden while any screen is open or after expiry; the toast is not cleared, so it
		// reappears if a screen closes before the time runs out.
		if (minecraft.player == null || minecraft.screen != null || System.currentTimeMillis() >= expiresAt) {
			return;
		}

		int contentWidth = Math.max(
				minecraft.font.width(heading),
				minecraft.font.width(description)
		);
		// Text is drawn at 0.75 size. With 200 px of text and the 9 px font line height, the box
		// is 150 + 12 = 162 px wide and (18 + 3) * 0.75 = 15.75, truncated to 15, + 8 = 23 px
		// tall.
		float scale = 0.75F;
		int scaledWidth = (int) (contentWidth * scale);
		int width = scaledWidth + 12;
		int height = (int) ((minecraft.font.lineHeight * 2 + 3) * scale) + 8;
		int left = (graphics.guiWidth() - width) / 2;
		// The taller of the left and right status-bar stacks, so the box clears whichever side has
		// more rows.
		int statusHeight = Math.max(minecraft.gui.leftHeight, minecraft.gui.rightHeight);
		// Keep the toast above the status bars and the action bar
		int actionBarBottomLimit = graphics.guiHeight() - Math.max(statusHeight + 9, 68) - 6;
		// Clamped to 2 px from the top, so a very short window cannot push the box off screen.
		int top = Math.max(2, actionBarBottomLimit - height);

		graphics.fill(left, top, left + width, top + height, BACKGROUND);
		graphics.pose().pushPose();
		// The origin moves to the screen's horizontal centre before scaling, so the -width/2
		// offsets below centre each line in unscaled font units.
		graphics.pose().translate(graphics.guiWidth() / 2.0F, top + 4.0F, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.drawString(minecraft.font, heading, -minecraft.font.width(heading) / 2, 0, 0xFFFFFF, true);
		graphics.drawString(minecraft.font, description, -minecraft.font.width(description) / 2, minecraft.font.lineHeight + 2, 0xDDDDDD, true);
		// Restores the pose so layers drawn later are not shifted or scaled.
		graphics.pose().popPose();
	}
}
