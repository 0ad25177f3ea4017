/*
 * Infinity gauntlet item; its use behaviour comes unchanged from GauntletItem.
 */
package com.eltelio.integrated_superheroes.registry;

import net.minecraft.world.item.Item;

public final class InfinityGauntletItem extends GauntletItem {
    public InfinityGauntletItem(Item.Properties properties) {
        super(properties);
    }
}
