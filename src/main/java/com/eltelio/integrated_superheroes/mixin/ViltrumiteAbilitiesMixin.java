/*
 * Adds two independent pieces of state to every player's Abilities. One is an ownership flag with
 * a getter and setter. The other is a one-time snapshot of mayfly and flying, taken before a grab
 * and kept until it is cleared. Nothing shown here writes these fields to saved data.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteFlightLedger;

import net.minecraft.world.entity.player.Abilities;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Attaches the Viltrumite ownership flag and the pre-grab flight save to every
 * {@link Abilities}.
 */
@Mixin(Abilities.class)
public abstract class ViltrumiteAbilitiesMixin implements ViltrumiteFlightLedger {
    @Unique
    private boolean integratedSuperheroes$owned;
    @Unique
    private boolean integratedSuperheroes$grabSaved;
    /**
     * This field and the next are only meaningful while grabSaved is true.
     */
    @Unique
    private boolean integratedSuperheroes$grabMayfly;
    @Unique
    private boolean integratedSuperheroes$grabFlying;

    @Override
    public boolean integratedSuperheroes$viltrumiteOwned() {
        return this.integratedSuperheroes$owned;
    }

    @Override
    public void integratedSuperheroes$setViltrumiteOwned(boolean owned) {
        this.integratedSuperheroes$owned = owned;
    }

    @Override
    public void integratedSuperheroes$saveBeforeGrab() {
        // Keeps the first save until it is cleared.
        if (this.integratedSuperheroes$grabSaved) {
            return;
        }
        // Example: a grab while flying stores mayfly true and flying true. A second grab after
        // flight was turned off leaves those values alone.
        Abilities self = (Abilities) (Object) this;
        this.integratedSuperheroes$grabSaved = true;
        this.integratedSuperheroes$grabMayfly = self.mayfly;
        this.integratedSuperheroes$grabFlying = self.flying;
    }

    @Override
    public boolean integratedSuperheroes$hasGrabSave() {
        return this.integratedSuperheroes$grabSaved;
    }

    @Override
    public boolean integratedSuperheroes$grabSavedMayfly() {
        return this.integratedSuperheroes$grabMayfly;
    }

    @Override
    public boolean integratedSuperheroes$grabSavedFlying() {
        return this.integratedSuperheroes$grabFlying;
    }

    @Override
    public void integratedSuperheroes$clearGrabSave() {
        // Only the flag is reset. The old mayfly and flying values stay, but the next save
        // overwrites them.
        this.integratedSuperheroes$grabSaved = false;
    }
}
