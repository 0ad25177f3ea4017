// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** A chat line the player typed (unsigned here). */
public record ServerboundChatPacket(String message) implements Packet<ServerGamePacketListener> {
}
