// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.Set;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * The client's keyboard. A key event goes to the open screen, or in game to the key mappings (held, and a
 * press clicks them); either way InputEvent.Key follows. It keeps which keys are held.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A GLFW key event in the game's window (there is only the one here). */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key mapped = InputConstants.getKey(key, scanCode);
        if (action == GLFW.GLFW_RELEASE) {
            held.remove(key);
            KeyMapping.set(mapped, false);
        } else if (minecraft.screen != null) {
            held.add(key);
            if (action == GLFW.GLFW_PRESS) {
                minecraft.screen.keyPressed(key, scanCode, modifiers);
            }
        } else {
            held.add(key);
            KeyMapping.set(mapped, true);
            if (action == GLFW.GLFW_PRESS) {
                KeyMapping.click(mapped);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /** Whether the key (a GLFW key code) is held down. */
    public boolean isHeld(int key) {
        return held.contains(key);
    }
}
