// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.mixin;

import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/** Viltrumite Flight adds its flight state to every player. */
@Mixin(Player.class)
public abstract class PlayerFlightStateMixin implements ViltrumiteFlightPlayer {
}
