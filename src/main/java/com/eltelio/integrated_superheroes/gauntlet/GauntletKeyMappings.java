/*
 * Declares six gauntlet key bindings under one controls-menu category and registers them on the
 * client mod bus. Their defaults are the four arrow keys for stepping through stones and
 * abilities, O for the space destination and left Alt for ability info. Each uses the IN_GAME
 * conflict context, so a binding counts only while no screen is open and may share a key with
 * GUI-only bindings.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class GauntletKeyMappings {

	/**
	 * Translation key of the category heading that groups these bindings on the controls screen.
	 */
	public static final String CATEGORY = "key.categories.integrated_superheroes.gauntlet";

	/**
	 * Public static instances so client code can poll them directly; left and right arrows step
	 * through stones, up and down through abilities.
	 */
	public static final KeyMapping PREVIOUS_STONE =
			new KeyMapping("key.integrated_superheroes.gauntlet_previous_stone", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT, CATEGORY);

	public static final KeyMapping NEXT_STONE =
			new KeyMapping("key.integrated_superheroes.gauntlet_next_stone", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT, CATEGORY);

	public static final KeyMapping PREVIOUS_ABILITY =
			new KeyMapping("key.integrated_superheroes.gauntlet_previous_ability", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UP, CATEGORY);

	public static final KeyMapping NEXT_ABILITY =
			new KeyMapping("key.integrated_superheroes.gauntlet_next_ability", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DOWN, CATEGORY);

	public static final KeyMapping SPACE_DESTINATION =
			new KeyMapping("key.integrated_superheroes.gauntlet_space_destination", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, CATEGORY);

	public static final KeyMapping ABILITY_INFO =
			new KeyMapping("key.integrated_superheroes.gauntlet_ability_info", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, CATEGORY);

	private GauntletKeyMappings() {}

	/**
	 * Key mappings must be added during this event; any of the fields above left out here never
	 * appears on the controls screen and has no bound key.
	 */
	@SubscribeEvent
	public static void register(RegisterKeyMappingsEvent event) {
		event.register(PREVIOUS_STONE);
		event.register(NEXT_STONE);
		event.register(PREVIOUS_ABILITY);
		event.register(NEXT_ABILITY);
		event.register(SPACE_DESTINATION);
		event.register(ABILITY_INFO);
	}
}
