// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** An effect shown on an entity: the effect and its amplifier and duration at the time of sending. */
public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final Holder<MobEffect> effect;
    private final int effectAmplifier;
    private final int effectDurationTicks;
    private final boolean blend;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effectInstance, boolean blend) {
        this.entityId = entityId;
        this.effect = effectInstance.getEffect();
        this.effectAmplifier = effectInstance.getAmplifier();
        this.effectDurationTicks = effectInstance.getDuration();
        this.blend = blend;
    }

    public int getEntityId() {
        return entityId;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getEffectAmplifier() {
        return effectAmplifier;
    }

    public int getEffectDurationTicks() {
        return effectDurationTicks;
    }

    public boolean shouldBlend() {
        return blend;
    }
}
