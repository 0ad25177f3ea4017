// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message between client and server, handled by a listener of type T. */
public interface Packet<T extends PacketListener> {
}
