// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network;

/** Handles the packets of one side of a connection. */
public interface PacketListener {
}
