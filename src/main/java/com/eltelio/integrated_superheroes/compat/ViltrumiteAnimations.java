package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.HeroAnimations;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side: lets heroes play Viltrumite move animations. */
public final class ViltrumiteAnimations {

	/**
	 * Move ids sent in the payload. The client switch matches these values, and any other id is
	 * ignored there.
	 */
	public static final int THUNDERCLAP = 0;
	public static final int PUNCH = 1;
	public static final int CHOP = 2;

	private ViltrumiteAnimations() {
	}

	/**
	 * Plays a move on the player for itself and everyone tracking it.
	 * Skipped for real Viltrumites, which play their own.
	 */
	public static boolean play(ServerPlayer player, int move) {
		// Returns false and sends nothing when the compat or config is off, or the player is
		// already a Viltrumite.
		if (!ModCompat.VILTRUMITE || !MarvelBalanceConfig.VILTRUMITE_ANIMATIONS.get() || ViltrumiteBridge.isViltrumite(player)) {
			return false;
		}
		// Stop any running hero animation so the move takes over.
		HeroAnimations.stop(player);
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new ViltrumiteAnimationPayload(player.getId(), move, player.getRandom().nextInt(4)));
		return true;
	}
}
