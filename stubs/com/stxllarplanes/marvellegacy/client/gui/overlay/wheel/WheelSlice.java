// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.client.gui.overlay.wheel;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One choice on a radial wheel: its icon, item, whether it can be picked, label and action. */
public record WheelSlice(ResourceLocation icon, ItemStack stack, boolean enabled, Component label, Runnable onSelect) {
    /** Runs the slice's action if it can be picked. */
    public void select() {
        if (enabled) {
            onSelect.run();
        }
    }
}
