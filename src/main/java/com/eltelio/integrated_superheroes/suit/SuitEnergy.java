package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.item.EnergySuitItem;

/**
 * The suit's chest-plate energy as a shared budget for suit abilities.
 */
public final class SuitEnergy {
    private SuitEnergy() {
    }

    /** Whether the chest plate holds at least {@code percent} of its energy (scaled). */
    public static boolean has(ItemStack chest, double percent) {
        // Zero or negative costs, and chest pieces without energy, always pass. Otherwise stored
        // energy is compared with the percent after scaling.
        return percent <= 0.0 || !(chest.getItem() instanceof EnergySuitItem)
                || EnergySuitItem.getEnergy(chest) >= IronManEnergy.scaledPercent(chest, (float) percent);
    }

    /** Removes {@code percent} of energy from the chest plate. */
    public static void spend(ItemStack chest, double percent) {
        if (percent > 0.0 && chest.getItem() instanceof EnergySuitItem) {
            EnergySuitItem.removeEnergy(chest, (float) percent);
        }
    }

    /**
     * Empties the chest plate and returns the energy it held.
     */
    public static double drainAll(ItemStack chest) {
        if (!(chest.getItem() instanceof EnergySuitItem)) {
            // Chest pieces without energy count as full.
            return 100.0;
        }
        // Energy is read before it is zeroed, so the caller gets the amount the plate held.
        double spent = EnergySuitItem.getEnergy(chest);
        IronManEnergy.setFE(chest, 0.0);
        return spent;
    }
}
