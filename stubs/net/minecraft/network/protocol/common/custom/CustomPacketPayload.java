// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod payload; its Type names it (the id its handler is registered under). */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
