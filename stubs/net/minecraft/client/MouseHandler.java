// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client's mouse: here only its wheel. */
public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The wheel turned in the game's window. In game (no screen, a player) it posts
     * InputEvent.MouseScrollingEvent; unless cancelled, the hotbar selection moves a slot per step.
     */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null || minecraft.player == null
                || NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset)).isCanceled()) {
            return;
        }
        Inventory inventory = minecraft.player.getInventory();
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
    }
}
