// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** A crafting table's menu; here only its slots over the player's 36 main inventory slots (no grid). */
public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            addSlot(new Slot(inventory, i));
        }
    }
}
