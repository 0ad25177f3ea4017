// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.init;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public class InfinityGauntletModKeyMappings {
    public static final String CATEGORY = "key.categories.infinity_gauntlet";

    public static final KeyMapping GAUNTLET_POWERS = new KeyMapping("key.infinity_gauntlet.gauntlet_powers", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping A_SWAP = new KeyMapping("key.infinity_gauntlet.a_swap", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping UI_KEY = new KeyMapping("key.infinity_gauntlet.ui_key", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, CATEGORY);
    public static final KeyMapping SELECT_U_IKEY = new KeyMapping("key.infinity_gauntlet.select_u_ikey", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, CATEGORY);

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(GAUNTLET_POWERS);
        event.register(A_SWAP);
        event.register(UI_KEY);
        event.register(SELECT_U_IKEY);
    }
}
