// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.mixin;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteCosmeticsPlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteStatHolder;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/** Viltrumite Core adds its player state to every player. */
@Mixin(Player.class)
public abstract class PlayerViltrumiteStateMixin implements ViltrumiteCorePlayer, ViltrumiteStatHolder, ViltrumiteCosmeticsPlayer {
}
