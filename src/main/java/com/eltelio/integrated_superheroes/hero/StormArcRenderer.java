/*
 * Draws client-side lightning effects on charged players. On each unpaused client tick it ages
 * stored arcs and spawns new jagged arcs and spark particles for every entity id in StormCharge's
 * client set that resolves to a visible, live player. Each arc keeps its points as offsets from
 * that player's feet, so it follows the player while it lives. In the stage after particles,
 * onRender draws every stored arc as two camera-facing ribbons in the lightning render type. Arcs
 * are removed when their life runs out or their entity disappears, and logout clears both the arcs
 * and the charged set.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/** Draws jagged lightning arcs crawling over charged players. */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class StormArcRenderer {

	/**
	 * Cap on live arcs across all players. Once it is reached no more arcs spawn, so players later
	 * in the set's iteration order can get none that tick.
	 */
	private static final int MAX_ARCS = 240;
	/**
	 * Shared list: the tick handler adds and ages arcs, and the render handler reads it and
	 * removes arcs whose entity is gone.
	 */
	private static final List<Arc> ARCS = new ArrayList<>();

	private StormArcRenderer() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		// A null level means no world is loaded, so leftover arcs are dropped rather than resolved
		// against the next level's entity ids.
		if (level == null) {
			ARCS.clear();
			return;
		}
		// While paused, arcs neither age nor spawn, so the existing ones stay on screen unchanged.
		if (mc.isPaused()) {
			return;
		}
		// The pre-decrement gives an arc created with life n exactly n ticks of rendering. For
		// example, life 2 becomes 1 and is kept, then becomes 0 and is removed.
		ARCS.removeIf(arc -> --arc.life <= 0);

		RandomSource rnd = level.getRandom();
		for (int id : StormCharge.clientCharged()) {
			// Stale or non-player ids are skipped here but stay in the charged set.
			if (!(level.getEntity(id) instanceof Player player) || player.isRemoved() || player.isInvisible()) {
				continue;
			}
			// In first person, body arcs keep to the lower half of the body and no ground arcs
			// spawn.
			boolean firstPerson = player == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson();
			// Spawns one or two body arcs per player per tick, two with probability 0.6, so 1.6 on
			// average.
			int spawn = 1 + (rnd.nextFloat() < 0.6F ? 1 : 0);
			for (int i = 0; i < spawn && ARCS.size() < MAX_ARCS; i++) {
				ARCS.add(bodyArc(player, rnd, firstPerson));
			}
			// On average one ground arc every ten ticks, and only when the player is not seen in
			// first person.
			if (!firstPerson && rnd.nextInt(10) == 0 && ARCS.size() < MAX_ARCS) {
				ARCS.add(groundArc(player, rnd));
			}
			if (rnd.nextFloat() < 0.7F) {
				// Sparks appear on a ring 0.4 outside the hitbox half-width, e.g. width 0.6 gives
				// radius 0.7, at a random height within the hitbox.
				double radius = player.getBbWidth() * 0.5 + 0.4;
				double angle = rnd.nextDouble() * Math.PI * 2;
				level.addParticle(ParticleTypes.ELECTRIC_SPARK,
						player.getX() + Math.cos(angle) * radius,
						player.getY() + rnd.nextDouble() * player.getBbHeight(),
						player.getZ() + Math.sin(angle) * radius,
						(rnd.nextDouble() - 0.5) * 0.4, rnd.nextDouble() * 0.2, (rnd.nextDouble() - 0.5) * 0.4);
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		ARCS.clear();
		StormCharge.clearClient();
	}

	/** An arc perched on the player's body surface, angled outward. */
	private static Arc bodyArc(Player player, RandomSource rnd, boolean firstPerson) {
		double h = player.getBbHeight();
		// The base sits 0.15 outside the hitbox half-width, e.g. 0.45 for width 0.6.
		double r = player.getBbWidth() * 0.5 + 0.15;
		double angle = rnd.nextDouble() * Math.PI * 2;
		// For height 1.8 the base lies between 0.09 and 1.71 in third person, or between 0.09 and
		// 0.9 in first person.
		double y = firstPerson ? h * (0.05 + rnd.nextDouble() * 0.45) : h * (0.05 + rnd.nextDouble() * 0.9);
		Vec3 base = new Vec3(Math.cos(angle) * r, y, Math.sin(angle) * r);
		// Outward unit direction with a vertical tilt in [-0.6, 0.6). It is bent by a random
		// offset of up to 0.6 per axis and then normalized.
		Vec3 outward = new Vec3(Math.cos(angle), (rnd.nextDouble() - 0.5) * 1.2, Math.sin(angle));
		Vec3 dir = outward.add(randomVector(rnd).scale(0.6)).normalize();
		double len = 0.5 + rnd.nextDouble() * 0.8;
		// Arc length is 0.5 to 1.3 blocks, with 6 points, 0.16 jitter and a life of 2 to 4 ticks.
		return new Arc(player.getId(), jagged(base, base.add(dir.scale(len)), 6, 0.16, rnd), 2 + rnd.nextInt(3));
	}

	/** A short arc that grounds out below the player. */
	private static Arc groundArc(Player player, RandomSource rnd) {
		double angle = rnd.nextDouble() * Math.PI * 2;
		double reach = 1.5 + rnd.nextDouble() * 1.5;
		// Starts on the player's vertical axis at 40 to 80 percent of height and ends 1.5 to 3
		// blocks out horizontally and 0.2 to 0.8 below the feet, with 9 points, double jitter and
		// a fixed 3-tick life.
		Vec3 start = new Vec3(0, player.getBbHeight() * (0.4 + rnd.nextDouble() * 0.4), 0);
		Vec3 end = new Vec3(Math.cos(angle) * reach, -0.2 - rnd.nextDouble() * 0.6, Math.sin(angle) * reach);
		return new Arc(player.getId(), jagged(start, end, 9, 0.32, rnd), 3);
	}

	/** A start-to-end polyline with random jitter applied to interior points. */
	private static Vec3[] jagged(Vec3 a, Vec3 b, int segments, double jitter, RandomSource rnd) {
		// segments is the point count and must be at least 2; callers pass 6 or 9.
		Vec3[] points = new Vec3[segments];
		for (int i = 0; i < segments; i++) {
			// t runs evenly from 0 to 1, e.g. 6 points give 0, 0.2, 0.4, 0.6, 0.8, 1.
			double t = i / (double) (segments - 1);
			Vec3 point = a.lerp(b, t);
			// The endpoints stay unjittered so the arc touches exactly its base and end.
			if (i > 0 && i < segments - 1) {
				point = point.add(randomVector(rnd).scale(jitter));
			}
			points[i] = point;
		}
		return points;
	}

	private static Vec3 randomVector(RandomSource rnd) {
		// Each component is uniform in [-1, 1), so the length can reach about 1.73 and jitter
		// bounds each axis, not the distance.
		return new Vec3(rnd.nextDouble() - 0.5, rnd.nextDouble() - 0.5, rnd.nextDouble() - 0.5).scale(2);
	}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		// Drawing only at this stage puts the arcs over particles, and an empty list skips buffer
		// setup.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ARCS.isEmpty()) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		if (level == null) {
			return;
		}
		// Partial-tick interpolation makes arcs track the entity's smooth rendered position
		// between ticks.
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		// Vertices are built relative to the camera position, matching the pose matrix taken
		// below.
		Vec3 camera = event.getCamera().getPosition();

		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer buffer = buffers.getBuffer(RenderType.lightning());
		Matrix4f pose = event.getPoseStack().last().pose();

		Iterator<Arc> it = ARCS.iterator();
		while (it.hasNext()) {
			Arc arc = it.next();
			var entity = level.getEntity(arc.entityId);
			// Removal here is what drops arcs of players that have left the level, since the tick
			// handler never checks the entity.
			if (entity == null) {
				it.remove();
				continue;
			}
			Vec3 center = entity.getPosition(partial).subtract(camera);
			// Full alpha at life 2 or more and half alpha at life 1, so arcs dim in their last
			// tick.
			float fade = Math.min(1F, arc.life / 2F);
			for (int i = 0; i < arc.points.length - 1; i++) {
				Vec3 p0 = center.add(arc.points[i]);
				Vec3 p1 = center.add(arc.points[i + 1]);
				// A wide, faint blue halo drawn first, then a narrow, near-white core. Each width
				// is a half-width, since the ribbon extends that far to both sides.
				ribbon(buffer, pose, p0, p1, 0.07F, 0.35F, 0.55F, 1F, 0.32F * fade);
				ribbon(buffer, pose, p0, p1, 0.022F, 0.9F, 0.95F, 1F, 0.95F * fade);
			}
		}
		// Flushes the lightning batch now so the arcs are drawn in this stage.
		buffers.endBatch(RenderType.lightning());
	}

	private static void ribbon(VertexConsumer buffer, Matrix4f pose, Vec3 p0, Vec3 p1, float width,
							   float r, float g, float b, float a) {
		Vec3 seg = p1.subtract(p0);
		// The midpoint is camera-relative, so it is the view direction, and its cross product with
		// the segment gives a sideways vector that makes the ribbon face the camera.
		Vec3 side = seg.cross(p0.add(p1).scale(0.5));
		// Degenerate when the segment has zero length or points straight at the camera, in which
		// case no width direction exists.
		if (side.lengthSqr() < 1.0e-8) {
			return;
		}
		side = side.normalize().scale(width);
		Vec3 n0l = p0.add(side);
		Vec3 n0r = p0.subtract(side);
		Vec3 n1r = p1.subtract(side);
		Vec3 n1l = p1.add(side);
		quad(buffer, pose, n0l, n0r, n1r, n1l, r, g, b, a);
		// The same quad with reversed winding keeps the ribbon visible from both sides.
		quad(buffer, pose, n1l, n1r, n0r, n0l, r, g, b, a);
	}

	private static void quad(VertexConsumer buffer, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
							 float r, float g, float bl, float alpha) {
		// Four vertices in ribbon order form one quad of the lightning render type.
		vertex(buffer, pose, a, r, g, bl, alpha);
		vertex(buffer, pose, b, r, g, bl, alpha);
		vertex(buffer, pose, c, r, g, bl, alpha);
		vertex(buffer, pose, d, r, g, bl, alpha);
	}

	private static void vertex(VertexConsumer buffer, Matrix4f pose, Vec3 p, float r, float g, float b, float a) {
		// Only position and color are written, which matches the lightning vertex format.
		buffer.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, b, a);
	}

	/**
	 * One live arc: the id of the entity it follows, points as offsets from that entity's feet,
	 * and remaining ticks.
	 */
	private static final class Arc {
		private final int entityId;
		private final Vec3[] points;
		private int life;

		private Arc(int entityId, Vec3[] points, int life) {
			this.entityId = entityId;
			this.points = points;
			this.life = life;
		}
	}
}
