// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client side of the game connection. */
public interface ClientGamePacketListener extends PacketListener {
}
