/*
 * Draws the client-side gauntlet HUD: a stone panel with marks on locked and selected slots, the
 * selected ability's icon with a cooldown shade and seconds counter, and a text card about that
 * ability. registerLayer adds render as a GUI layer, and render draws the panel and icon and then
 * hands off to drawCard. drawCard gathers every card input into a CardKey and calls layoutCard
 * only when that key differs from the one stored in cachedLayout. layoutCard builds the card
 * lines, wraps them at a text scale that shrinks until the body fits above the screen bottom, and
 * measures each row so drawCard can right-align it.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GauntletHudOverlay {
	/**
	 * Each texture is resolved through screen() into the textures/screens folder; LOCKED and
	 * SELECTED are 8x8 overlays drawn on a single stone slot.
	 */
	private static final ResourceLocation PANEL = screen("ui_overhaul");
	private static final ResourceLocation SELECTED = screen("select_overhaul");
	private static final ResourceLocation LOCKED = screen("locked_overhaul");
	/**
	 * Used both as the on-screen size and as the texture size passed to blit, so the panel texture
	 * is drawn at 1:1 across its whole area.
	 */
	private static final int PANEL_WIDTH = 45;
	private static final int PANEL_HEIGHT = 52;
	/**
	 * Offsets of each stone slot from the panel's top-left corner, in the same order as
	 * GauntletAbilities.STONES; render indexes this array by the STONES position, so STONES must
	 * hold at most seven entries.
	 */
	private static final int[][] SLOT_POSITIONS = {
			{21, 1}, {31, 1},
			{21, 11}, {31, 11},
			{21, 21}, {31, 21},
			{26, 31}
	};

	/**
	 * The card starts at TEXT_SCALE and may shrink to MIN_TEXT_SCALE; layoutCard also raises that
	 * floor to 1/guiScale. WRAP_WIDTH caps the wrap width in unscaled font pixels.
	 */
	private static final float TEXT_SCALE = 0.6F;
	private static final float MIN_TEXT_SCALE = 0.4F;
	private static final int WRAP_WIDTH = 200;
	/**
	 * Translation key root; layoutCard appends a section such as "ability." or "use." and then the
	 * ability's translation suffix.
	 */
	private static final String PREFIX = "tooltip.integrated_superheroes.gauntlet.";

	/**
	 * Cached wrapped card; rebuilt only when {@link CardKey} changes.
	 */
	private static CardLayout cachedLayout;

	private GauntletHudOverlay() {
	}

	@SubscribeEvent
	public static void registerLayer(RegisterGuiLayersEvent event) {
		// The layer is placed above every other registered GUI layer, so the HUD draws over
		// vanilla elements.
		event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_hud"), GauntletHudOverlay::render);
	}

	private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		Minecraft minecraft = Minecraft.getInstance();
		// No player means no world is loaded; hideGui is the F1 toggle, which hides the whole
		// overlay.
		if (minecraft.player == null || minecraft.options.hideGui) {
			return;
		}
		ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(minecraft.player);
		if (gauntlet.isEmpty()) {
			return;
		}
		// Anchored relative to screen centre, e.g. guiWidth 427 and guiHeight 240 give x = 213 +
		// 162 = 375 and y = 120 + 59 = 179.
		int x = graphics.guiWidth() / 2 + 162;
		int y = graphics.guiHeight() / 2 + 59;
		String selected = InfinityGauntletStones.selectedStone(gauntlet);
		// Blending is enabled so translucent texture pixels mix with the world; it is turned off
		// again on both paths after the icon.
		RenderSystem.enableBlend();

		graphics.blit(PANEL, x, y, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, PANEL_WIDTH, PANEL_HEIGHT);
		for (int index = 0; index < GauntletAbilities.STONES.size(); index++) {
			String stone = GauntletAbilities.STONES.get(index);
			int ix = x + SLOT_POSITIONS[index][0];
			int iy = y + SLOT_POSITIONS[index][1];
			// A locked stone gets the lock mark even when selected; an unlocked, unselected slot
			// shows only the bare panel.
			if (!GauntletAbilities.unlocked(gauntlet, stone)) {
				graphics.blit(LOCKED, ix, iy, 0, 0, 8, 8, 8, 8);
			} else if (stone.equals(selected)) {
				graphics.blit(SELECTED, ix, iy, 0, 0, 8, 8, 8, 8);
			}
		}

		GauntletAbility ability = GauntletAbilities.selected(gauntlet);
		// With no selected ability, only the panel is drawn: no icon, cooldown or card.
		if (ability == null) {
			RenderSystem.disableBlend();
			return;
		}
		int iconX = x + 2;
		int iconY = y + 34;
		drawIcon(graphics, ability.icon(), iconX, iconY);
		RenderSystem.disableBlend();

		float cooldown = GauntletAbilityController.getAbilityCooldownPercent(minecraft.player);
		if (cooldown > 0.0F) {
			// Ceil with a 1px floor so even a tiny remaining cooldown stays visible.
			int fill = Math.max(1, (int) Math.ceil(16.0F * cooldown));
			// The translucent black shade grows upward from the icon's bottom edge.
			graphics.fill(iconX, iconY + 16 - fill, iconX + 16, iconY + 16, 0x99000000);
			// Rounds milliseconds up to whole seconds: 1000 ms shows 1s, 1001 ms shows 2s.
			long seconds = (GauntletCooldownClientState.remainingMillis(minecraft.player) + 999L) / 1000L;
			graphics.drawString(minecraft.font, seconds + "s", x + (PANEL_WIDTH - 22), y + (PANEL_HEIGHT - 10), 0xFF3C3C3C, false);
		}
		// The card's right edge lines up with the panel's right edge, and its top sits 2 px below
		// the panel.
		drawCard(graphics, minecraft, gauntlet, ability, x + PANEL_WIDTH, y + PANEL_HEIGHT + 2);
	}

	/**
	 * The icon code selects both file and orientation: 1000 or more draws icon_(code-1000) read
	 * from u=16 with width -16, mirroring it left to right (1003 draws icon_3 mirrored); a
	 * negative code draws icon_(-code) read from v=16 with height -16, flipped upside down;
	 * otherwise icon_(code) is drawn as is.
	 */
	private static void drawIcon(GuiGraphics graphics, int icon, int x, int y) {
		if (icon >= 1000) {
			graphics.blit(screen("icon_" + (icon - 1000)), x, y, 16, 16, 16.0F, 0.0F, -16, 16, 16, 16);
		} else if (icon < 0) {
			graphics.blit(screen("icon_" + -icon), x, y, 16, 16, 0.0F, 16.0F, 16, -16, 16, 16);
		} else {
			graphics.blit(screen("icon_" + icon), x, y, 0, 0, 16, 16, 16, 16);
		}
	}

	private static void drawCard(GuiGraphics graphics, Minecraft minecraft, ItemStack gauntlet, GauntletAbility ability, int right, int top) {
		GauntletClientConfig.CardMode mode = GauntletClientConfig.cardMode();
		// Holding the info key counts only when no screen is open. With mode OFF it still shows
		// the card, always in expanded form.
		boolean held = minecraft.screen == null && GauntletKeyMappings.ABILITY_INFO.isDown();
		if (mode == GauntletClientConfig.CardMode.OFF && !held) {
			return;
		}
		boolean expanded = held || mode == GauntletClientConfig.CardMode.FULL;

		boolean infinity = GauntletAbilities.infinity(gauntlet);
		boolean scorched = minecraft.level != null && SnapStone.isScorched(gauntlet, minecraft.level.getGameTime());
		// Record equality compares every field, so any change in ability, server HUD data, window
		// size, GUI scale, position, language or info key binding forces a new layout.
		CardKey key = new CardKey(ability, GauntletClientState.hud(), expanded, infinity, scorched,
				graphics.guiWidth(), graphics.guiHeight(), minecraft.getWindow().getGuiScale(), right, top,
				minecraft.getLanguageManager().getSelected(), GauntletKeyMappings.ABILITY_INFO.saveString());
		CardLayout layout = cachedLayout;
		if (layout == null || !layout.key().equals(key)) {
			layout = layoutCard(minecraft, ability, key);
			cachedLayout = layout;
		}
		float scale = layout.scale();
		List<FormattedCharSequence> rows = layout.rows();
		List<Integer> colors = layout.colors();
		int cardWidth = layout.width();

		// This line height must equal the one layoutCard used to decide how many rows fit.
		int lineHeight = minecraft.font.lineHeight + 1;
		int maxRight = graphics.guiWidth() - 2;
		int effectiveRight = Math.min(right, maxRight);
		// Drawing happens inside a pose scaled by scale, so screen positions are divided by it;
		// e.g. right 420 at scale 0.5 becomes 840 in scaled space, which maps back to 420 on
		// screen.
		int drawRight = (int) (effectiveRight / scale);
		int drawTop = (int) (top / scale) + 2;
		int bodyHeight = rows.size() * lineHeight;
		graphics.pose().pushPose();
		graphics.pose().scale(scale, scale, 1.0F);
		// The background extends 3 px left of the widest row, 2 px to the right and 2 px above the
		// first row.
		graphics.fill(drawRight - cardWidth - 3, drawTop - 2, drawRight + 2, drawTop + bodyHeight, 0x90000000);
		for (int i = 0; i < rows.size(); i++) {
			FormattedCharSequence row = rows.get(i);
			// Each row is right-aligned by subtracting its precomputed width from the shared right
			// edge.
			graphics.drawString(minecraft.font, row, drawRight - layout.widths().get(i), drawTop + i * lineHeight, colors.get(i), true);
		}
		// Restores the pose so the scale does not leak into later layers.
		graphics.pose().popPose();
	}

	/**
	 * Builds the wrapped card body once for a {@link CardKey}. The scale<->line-count loop is
	 * resolved here (scale 0.6 shrinking in 0.05 steps down to the minimum scale until the body fits)
	 * so the result can be cached and re-emitted without re-wrapping.
	 */
	private static CardLayout layoutCard(Minecraft minecraft, GauntletAbility ability, CardKey key) {
		String suffix = ability.translationSuffix();
		List<CardLine> lines = new ArrayList<>();
		// The title is the ability's numeral and translated name, coloured with the stone colour
		// made fully opaque by OR-ing 0xFF000000 into the alpha byte.
		lines.add(new CardLine(Component.literal(GauntletAbilities.numeral(ability.index()) + " ").append(Component.translatable(PREFIX + "ability." + suffix)), 0xFF000000 | GauntletAbilities.stoneColor(ability.stone())));
		// The use row is always requested; the crouch and scroll rows appear only if the ability
		// has them. Any of these is also dropped when its translation key is missing.
		control(lines, "use", PREFIX + "use." + suffix, true);
		control(lines, "crouch", PREFIX + "crouch." + suffix, ability.crouchVariant());
		control(lines, "scroll", PREFIX + "scroll." + suffix, ability.scroll() != GauntletAbility.Scroll.NONE);
		Component status = status(ability);
		if (status != null) {
			lines.add(new CardLine(status, 0xFFFFE080 /* amber status line */));
		}
		if (key.infinity()) {
			lines.add(new CardLine(Component.translatable("hud.integrated_superheroes.gauntlet.infinity"), 0xFFFFD700 /* infinity callout */));
		}
		if (key.scorched()) {
			lines.add(new CardLine(Component.translatable("hud.integrated_superheroes.gauntlet.scorched"), 0xFF999999 /* scorched grey */));
		}
		// Expanded cards show the full description; collapsed cards show a hint naming the key
		// that expands them.
		if (key.expanded()) {
			lines.add(new CardLine(Component.translatable(PREFIX + "description." + suffix), 0xFFBBBBBB /* description grey */));
		} else {
			lines.add(new CardLine(Component.translatable("hud.integrated_superheroes.gauntlet.details", GauntletKeyMappings.ABILITY_INFO.getTranslatedKeyMessage()), 0xFF808080 /* hint grey */));
		}

		// Horizontal bound: from the hotbar (never under the gauntlet panel) to the screen edge.
		int maxRight = key.guiWidth() - 2;
		int effectiveRight = Math.min(key.right(), maxRight);
		int hotbarRight = key.guiWidth() / 2 + 95; // hotbar (182) right edge + 4px margin
		// The card may span from just right of the hotbar to the screen edge, but never less than
		// 60 px. Example: guiWidth 427 and right 420 give hotbarRight 213 + 95 = 308 and maxWidth
		// 112.
		int maxWidth = Math.max(60, effectiveRight - hotbarRight);
		int screenHeight = key.guiHeight() - 2;

		int lineHeight = minecraft.font.lineHeight + 1;
		// At GUI scale 2 the floor is max(0.4, 0.5) = 0.5; at scale 3 it is 0.4.
		float minScale = (float) Math.max(MIN_TEXT_SCALE, 1.0 / key.guiScale());
		float candidate = TEXT_SCALE;
		List<FormattedCharSequence> rows = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		while (true) {
			rows.clear();
			colors.clear();
			// The wrap width is in unscaled pixels, so dividing by the scale keeps scaled rows
			// within maxWidth; e.g. 112 / 0.6 = 186, which is under the 200 cap.
			int wrap = Math.min(WRAP_WIDTH, (int) (maxWidth / candidate));
			for (CardLine line : lines) {
				for (FormattedCharSequence row : minecraft.font.split(line.text(), wrap)) {
					rows.add(row);
					colors.add(line.color());
				}
			}
			// The body height, including 4 px of padding, is scaled and compared with the room
			// below top. The loop also ends once the scale reaches its floor, even if the body
			// still does not fit.
			if ((rows.size() * lineHeight + 4) * candidate <= screenHeight - key.top() || candidate <= minScale) {
				break;
			}
			// The scale steps 0.6, 0.55, 0.5 and so on. Math.max pins it exactly to minScale, so
			// float drift below the floor still ends the loop on the next pass.
			candidate = Math.max(minScale, candidate - 0.05F);
		}
		// Final safety net only: never let the card extend past the bottom of the screen.
		int maxRows = Math.max(1, (int) (((screenHeight - key.top()) / candidate - 4.0F) / lineHeight));
		while (rows.size() > maxRows) {
			rows.removeLast();
			colors.removeLast();
		}

		// Widths are measured after truncation, so cardWidth reflects only the rows that are
		// actually drawn.
		int cardWidth = 0;
		List<Integer> widths = new ArrayList<>(rows.size());
		for (FormattedCharSequence row : rows) {
			int width = minecraft.font.width(row);
			widths.add(width);
			cardWidth = Math.max(cardWidth, width);
		}
		return new CardLayout(key, candidate, List.copyOf(rows), List.copyOf(colors), List.copyOf(widths), cardWidth);
	}

	private static void control(List<CardLine> lines, String label, String key, boolean present) {
		// The line is skipped when the ability lacks this control or when no translation exists
		// for its key.
		if (!present || !I18n.exists(key)) {
			return;
		}
		// The label and the text carry their own grey and white styles. The white line colour
		// passed alongside applies only where no style colour is set.
		lines.add(new CardLine(Component.translatable("hud.integrated_superheroes.gauntlet." + label).withStyle(style -> style.withColor(0x9A9A9A /* control-label grey */)).append(Component.translatable(key).withStyle(style -> style.withColor(0xFFFFFF /* white */))), 0xFFFFFFFF));
	}

	/**
	 * Returns a live status line from the server-synced HUD payload for the four ability ids
	 * handled here, and null for every other ability. The region clipboard variant shows count,
	 * the X/Y/Z size and rotation in degrees (clipRotation × 90).
	 */
	private static Component status(GauntletAbility ability) {
		GauntletHudPayload hud = GauntletClientState.hud();
		return switch (ability.id()) {
			case "rewind" -> Component.translatable("hud.integrated_superheroes.gauntlet.rewind", bar(hud.rewindFill()), Math.round(hud.rewindFill() * 100));
			case "transmute" -> Component.translatable("hud.integrated_superheroes.gauntlet.radius", hud.realityRadius());
			case "timeField" -> Component.translatable("hud.integrated_superheroes.gauntlet.time_rate", hud.timeRate());
			case "realityClipboard" -> {
				if (hud.clipLabel().isEmpty()) {
					yield Component.translatable("hud.integrated_superheroes.gauntlet.clipboard_empty");
				}
				if (hud.clipLabel().equals("region")) {
					yield Component.translatable("hud.integrated_superheroes.gauntlet.clipboard_region", hud.clipCount(), hud.clipSize().get(0), hud.clipSize().get(1), hud.clipSize().get(2), hud.clipRotation() * 90);
				}
				yield Component.translatable("hud.integrated_superheroes.gauntlet.clipboard", Component.translatable(hud.clipLabel()));
			}
			default -> null;
		};
	}

	private static String bar(float value) {
		// Ten-character gauge, e.g. 0.45 rounds to 5 and gives "|||||....."; value must lie
		// between 0 and 1, or repeat receives a negative count.
		int filled = Math.round(value * 10);
		return "|".repeat(filled) + ".".repeat(10 - filled);
	}

	private static ResourceLocation screen(String name) {
		return ResourceLocation.fromNamespaceAndPath("infinity_gauntlet", "textures/screens/" + name + ".png");
	}

	/**
	 * One unwrapped card entry; every row it wraps into inherits this ARGB colour.
	 */
	private record CardLine(Component text, int color) {
	}

	/** Card cache key: every input that changes the rendered card. Identical keys need no re-layout. */
	private record CardKey(GauntletAbility ability, GauntletHudPayload hud, boolean expanded, boolean infinity,
	                       boolean scorched, int guiWidth, int guiHeight, double guiScale, int right, int top,
	                       String language, String infoKey) {
	}

	/** A cached, wrapped card body: emit-ready rows plus precomputed right-edge offsets. */
	private record CardLayout(CardKey key, float scale, List<FormattedCharSequence> rows, List<Integer> colors,
	                          List<Integer> widths, int width) {
	}
}
