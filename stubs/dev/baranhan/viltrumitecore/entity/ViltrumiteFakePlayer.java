// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.entity;

import com.mojang.authlib.GameProfile;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteCosmeticsPlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteStatHolder;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A Viltrumite NPC: a server-side player with no client behind it. It is a Viltrumite from the
 * start, with Viltrumite state, stats, looks and flight.
 */
public class ViltrumiteFakePlayer extends ServerPlayer
        implements ViltrumiteCorePlayer, ViltrumiteStatHolder, ViltrumiteCosmeticsPlayer, ViltrumiteFlightPlayer {

    public ViltrumiteFakePlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile, ClientInformation.createDefault());
        setChosenRace(true);
        setViltrumite(true);
    }

    @Override
    public void tick() {
        super.tick();
    }
}
