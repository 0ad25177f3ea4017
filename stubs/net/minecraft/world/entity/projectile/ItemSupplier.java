// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity that shows an item. */
public interface ItemSupplier {
    ItemStack getItem();
}
