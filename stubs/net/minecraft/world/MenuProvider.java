// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What a player opens as a menu: a title and the menu to make. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
