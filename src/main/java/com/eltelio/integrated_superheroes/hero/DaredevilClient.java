/*
 * Keeps the local player's radar state on the client and refreshes it every client tick from the
 * radar flag that DaredevilPower reads from player data. onTick works out whether the radar is up
 * and its squared range, and highlights uses that range to decide which nearby living entities get
 * the outline. The same tick loads or removes the radar post-processing shader and, every 40
 * ticks, spawns a ring of dust particles that spreads outward. onLogout resets the shared static
 * state and shuts the shader down if this class loaded it.
 */
package com.eltelio.integrated_superheroes.hero;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/** Client state for the Daredevil radar: the radar shader, the pulse rings. */
@EventBusSubscriber(value = Dist.CLIENT, modid = "integrated_superheroes")
public final class DaredevilClient {
	public static final int OUTLINE = 0xFF2020;

	private static final ResourceLocation SHADER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "shaders/post/radar_sense.json");
	private static final DustParticleOptions PULSE = new DustParticleOptions(new Vector3f(0.95F, 0.12F, 0.1F), 1F);

	/** Whether the local player's radar is up. */
	private static boolean on;
	/**
	 * Squared radar range, compared with squared distances in highlights so no square root is
	 * needed; it is only recomputed while the radar is on, so it keeps its last value while off.
	 */
	private static double rangeSqr;
	/**
	 * Set once this class has loaded the shader; onLogout only shuts an effect down when this is
	 * true.
	 */
	private static boolean loaded;
	/** Pulse ring age in ticks; -1 while not pulsing. */
	private static int pulseAge = -1;
	/**
	 * Counts only ticks spent with the radar on and sets the 40-tick spacing between pulses.
	 */
	private static int clock;

	private DaredevilClient() {
	}

	/** Whether a living entity within radar range of the local player gets the radar outline. */
	public static boolean highlights(Entity entity) {
		if (!on || !(entity instanceof LivingEntity)) {
			return false;
		}
		LocalPlayer player = Minecraft.getInstance().player;
		return player != null && entity != player && entity.distanceToSqr(player) <= rangeSqr;
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		Minecraft client = Minecraft.getInstance();
		LocalPlayer player = client.player;
		on = player != null && DaredevilPower.isRadarOn(player);
		if (on) {
			// It counts as dark at night, at local raw light below 4, or under blindness or
			// darkness; the dark-range config then replaces the normal range.
			boolean dark = player.level().isNight() || player.level().getMaxLocalRawBrightness(player.blockPosition()) < 4
					|| player.hasEffect(MobEffects.BLINDNESS) || player.hasEffect(MobEffects.DARKNESS);
			double range = dark ? MarvelBalanceConfig.RADAR_DARK_RANGE.get() : MarvelBalanceConfig.RADAR_RANGE.get();
			rangeSqr = range * range;
		}
		// This runs before the early return so the shader is removed on the very tick the radar
		// turns off.
		tickShader(client);
		if (!on) {
			pulseAge = -1;
			return;
		}
		clock++;
		if (clock % 40 == 0) {
			pulseAge = 0;
		}
		if (pulseAge >= 0) {
			// The ring grows 2.5 blocks per tick: age 0 gives radius 1.5 and 16 points (12 + 4.5,
			// truncated), and age 10 gives radius 26.5, where 91 points are capped to 64.
			double radius = 1.5 + pulseAge * 2.5;
			int points = (int) Math.min(64, 12 + radius * 3);
			for (int i = 0; i < points; i++) {
				double angle = 2 * Math.PI * i / points;
				player.level().addParticle(PULSE, player.getX() + Math.cos(angle) * radius, player.getY() + 0.15,
						player.getZ() + Math.sin(angle) * radius, 0, 0, 0);
			}
			pulseAge++;
			// Ages 0 to 10 each draw a ring, so one pulse lasts 11 ticks, well inside the 40-tick
			// gap.
			if (pulseAge > 10) {
				pulseAge = -1;
			}
		}
	}

	/** Own the radar shader — only claim the slot when it is free. */
	private static void tickShader(Minecraft client) {
		if (client.gameRenderer == null) {
			return;
		}
		var current = client.gameRenderer.currentEffect();
		boolean showing = current != null && SHADER.toString().equals(current.getName());
		// The shader only loads into an empty slot, so this code never replaces another active
		// effect; while one is showing, the radar simply runs without its shader.
		if (on && !showing && current == null) {
			client.gameRenderer.loadEffect(SHADER);
			loaded = true;
		} else if (!on && showing) {
			client.gameRenderer.shutdownEffect();
			loaded = false;
		} else if (!showing) {
			loaded = false;
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		on = false;
		pulseAge = -1;
		Minecraft client = Minecraft.getInstance();
		// Matching the name as well as the flag keeps an effect loaded from elsewhere in the
		// meantime from being shut down.
		if (loaded && client.gameRenderer != null && client.gameRenderer.currentEffect() != null
				&& SHADER.toString().equals(client.gameRenderer.currentEffect().getName())) {
			client.gameRenderer.shutdownEffect();
		}
		loaded = false;
	}
}
