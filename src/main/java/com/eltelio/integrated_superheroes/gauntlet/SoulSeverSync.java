/*
 * Mirrors the soul-severed effect to clients tracking an entity. An update packet is broadcast
 * when the effect is added, and a removal packet when it is removed or expires. The handlers run
 * at lowest priority so they see the result of other listeners, and a cancelled removal sends
 * nothing. Packets are only sent from server levels.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.registry.ModEffects;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class SoulSeverSync {
	private SoulSeverSync() {}

	/**
	 * Lowest priority lets this run after other listeners; a null instance or any other effect is
	 * ignored.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onAdded(MobEffectEvent.Added event) {
		MobEffectInstance instance = event.getEffectInstance();
		LivingEntity entity = event.getEntity();
		if(instance != null && instance.is(ModEffects.soulSevered()) && entity.level() instanceof ServerLevel level)
			level.getChunkSource().broadcast(entity, new ClientboundUpdateMobEffectPacket(entity.getId(), instance, false));
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRemoved(MobEffectEvent.Remove event) {
		if(!event.isCanceled() && event.getEffect().is(ModEffects.soulSevered()))
			clear(event.getEntity());
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onExpired(MobEffectEvent.Expired event) {
		if(event.getEffectInstance() != null && event.getEffectInstance().is(ModEffects.soulSevered()))
			clear(event.getEntity());
	}

	/**
	 * Shared by the remove and expiry handlers; on a non-server level nothing is broadcast.
	 */
	private static void clear(LivingEntity entity) {
		if(entity.level() instanceof ServerLevel level)
			level.getChunkSource().broadcast(entity, new ClientboundRemoveMobEffectPacket(entity.getId(), ModEffects.soulSevered()));
	}
}
