/*
 * A Mixin accessor interface that generates a setter for ServerGamePacketListenerImpl's private
 * aboveGroundTickCount field. Callers cast a listener to this interface to write the field.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerGamePacketListenerImpl.class)
public interface ServerGamePacketListenerAccessor {
    @Accessor("aboveGroundTickCount")
    void integratedSuperheroes$setAboveGroundTickCount(int tickCount);
}
