// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
                BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class);
        public static final ItemCapability<IEnergyStorage, Void> ITEM =
                ItemCapability.createVoid(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class);

        private EnergyStorage() {
        }
    }
}
