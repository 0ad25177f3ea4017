// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows: the player concerned (sender on the server, receiver on the client). */
public interface IPayloadContext {
    Player player();

    /** In this in-process host the work runs at once, on the calling thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
