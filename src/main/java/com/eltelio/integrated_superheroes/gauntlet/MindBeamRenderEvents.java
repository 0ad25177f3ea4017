/*
 * Draws the beams held in MindBeamClientState once per frame, after entities are rendered. Each
 * beam is two nested, tapered tube shells running from its start to its end, plus a camera-facing
 * impact sprite at the end. The beam's kind picks one of four texture sets, and only the infinity
 * kind gets a per-vertex rainbow tint from rainbowColor. render builds a pose per beam that points
 * local +Z along the beam and passes it to drawRoyalBeam or drawRainbowBeam, which emit quads
 * through royalVertex or rainbowVertex. All geometry goes into the shared buffer source, which is
 * flushed per render type at the end of render.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.beam.client.BeamRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Registered for the client dist only; every member is static.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class MindBeamRenderEvents {
    /**
     * Each texture set has an outer shell, an inner strand and two impact frames; render picks the
     * set from the beam's kind.
     */
    private static final ResourceLocation OUTER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/king_beam/fire_beam_outer.png");
    private static final ResourceLocation INNER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/king_beam/fire_beam_inner.png");
    private static final ResourceLocation END_ONE = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/king_beam/fire_beam_end_1.png");
    private static final ResourceLocation END_TWO = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/king_beam/fire_beam_end_2.png");
    private static final ResourceLocation QUEEN_OUTER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_purple_beam_outer.png");
    private static final ResourceLocation QUEEN_INNER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_purple_beam_inner.png");
    private static final ResourceLocation QUEEN_END_ONE = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_purple_beam_end_1.png");
    private static final ResourceLocation QUEEN_END_TWO = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_purple_beam_end_2.png");
    private static final ResourceLocation QUEEN_RED_OUTER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_red_beam_outer.png");
    private static final ResourceLocation QUEEN_RED_INNER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_red_beam_inner.png");
    private static final ResourceLocation QUEEN_RED_END_ONE = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_red_beam_end_1.png");
    private static final ResourceLocation QUEEN_RED_END_TWO = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/queen_beam/queen_red_beam_end_2.png");
    private static final ResourceLocation RAINBOW_OUTER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/infinity_beam/outer.png");
    private static final ResourceLocation RAINBOW_INNER = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/infinity_beam/inner.png");
    private static final ResourceLocation RAINBOW_END_ONE = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/infinity_beam/end_1.png");
    private static final ResourceLocation RAINBOW_END_TWO = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "textures/entity/infinity_beam/end_2.png");
    /**
     * Kind value that selects the queen red set; kind 0 selects the queen purple set,
     * INFINITY_BEAM the rainbow set, and any other value the king fire set.
     */
    public static final int QUEEN_RED_BEAM = 3;
    private static final int INFINITY_BEAM = 1;
    /**
     * Length of one rainbow slice along the beam; a 10-block beam gets ceil(10 / 0.5) = 20 slices,
     * each with its own color.
     */
    private static final double RAINBOW_SEGMENT_LENGTH = 0.5D;
    /**
     * Caps slices per shell, so beams longer than 128 blocks get slices longer than half a block.
     */
    private static final int RAINBOW_MAX_SEGMENTS = 256;
    /**
     * Distance over which the hue makes one full cycle.
     */
    private static final float RAINBOW_BAND_LENGTH = 6.0F;
    /**
     * Hue shift per unit of time; the band pattern repeats every 1 / 0.06, about 16.7 ticks.
     */
    private static final float RAINBOW_SPEED = 0.06F;
    /**
     * Built once at class load and reused every frame; these same instances are the ones flushed
     * at the end of render.
     */
    private static final RenderType OUTER_TYPE = BeamRenderTypes.beam(OUTER);
    private static final RenderType INNER_TYPE = BeamRenderTypes.beam(INNER);
    private static final RenderType END_ONE_TYPE = BeamRenderTypes.beam(END_ONE);
    private static final RenderType END_TWO_TYPE = BeamRenderTypes.beam(END_TWO);
    private static final RenderType QUEEN_OUTER_TYPE = BeamRenderTypes.beam(QUEEN_OUTER);
    private static final RenderType QUEEN_INNER_TYPE = BeamRenderTypes.beam(QUEEN_INNER);
    private static final RenderType QUEEN_END_ONE_TYPE = BeamRenderTypes.beam(QUEEN_END_ONE);
    private static final RenderType QUEEN_END_TWO_TYPE = BeamRenderTypes.beam(QUEEN_END_TWO);
    private static final RenderType QUEEN_RED_OUTER_TYPE = BeamRenderTypes.beam(QUEEN_RED_OUTER);
    private static final RenderType QUEEN_RED_INNER_TYPE = BeamRenderTypes.beam(QUEEN_RED_INNER);
    private static final RenderType QUEEN_RED_END_ONE_TYPE = BeamRenderTypes.beam(QUEEN_RED_END_ONE);
    private static final RenderType QUEEN_RED_END_TWO_TYPE = BeamRenderTypes.beam(QUEEN_RED_END_TWO);
    private static final RenderType RAINBOW_OUTER_TYPE = BeamRenderTypes.beam(RAINBOW_OUTER);
    private static final RenderType RAINBOW_INNER_TYPE = BeamRenderTypes.beam(RAINBOW_INNER);
    private static final RenderType RAINBOW_END_ONE_TYPE = BeamRenderTypes.beam(RAINBOW_END_ONE);
    private static final RenderType RAINBOW_END_TWO_TYPE = BeamRenderTypes.beam(RAINBOW_END_TWO);

    private MindBeamRenderEvents() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The handler fires for every stage but draws only at the after-entities stage, and draws
        // nothing while there is no client level.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || Minecraft.getInstance().level == null) {
            return;
        }
        Map<Integer, MindBeamClientState.Beam> beams = MindBeamClientState.beams();
        if (beams.isEmpty()) {
            return;
        }
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        PoseStack poses = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        for (MindBeamClientState.Beam beam : beams.values()) {
            // World positions are shifted by the camera position because the event's pose stack
            // works in camera-relative coordinates.
            Vec3 start = new Vec3(beam.startX(), beam.startY(), beam.startZ()).subtract(camera);
            Vec3 end = new Vec3(beam.endX(), beam.endY(), beam.endZ()).subtract(camera);
            Vec3 delta = end.subtract(start);
            double length = delta.length();
            // Near-zero beams are skipped, which keeps the normalisation below from dividing by a
            // tiny length.
            if (length < 0.05D) {
                continue;
            }
            Vec3 direction = delta.scale(1.0D / length);
            boolean power = beam.kind() == 0;
            boolean red = beam.kind() == QUEEN_RED_BEAM;
            boolean rainbow = beam.kind() == INFINITY_BEAM;
            // The rainbow test comes first, then red, then kind 0; every other kind falls through
            // to the king fire textures.
            RenderType inner = rainbow ? RAINBOW_INNER_TYPE : (red ? QUEEN_RED_INNER_TYPE : (power ? QUEEN_INNER_TYPE : INNER_TYPE));
            RenderType outer = rainbow ? RAINBOW_OUTER_TYPE : (red ? QUEEN_RED_OUTER_TYPE : (power ? QUEEN_OUTER_TYPE : OUTER_TYPE));
            RenderType endOne = rainbow ? RAINBOW_END_ONE_TYPE : (red ? QUEEN_RED_END_ONE_TYPE : (power ? QUEEN_END_ONE_TYPE : END_ONE_TYPE));
            RenderType endTwo = rainbow ? RAINBOW_END_TWO_TYPE : (red ? QUEEN_RED_END_TWO_TYPE : (power ? QUEEN_END_TWO_TYPE : END_TWO_TYPE));
            // Age plus the frame's partial tick moves smoothly between ticks; for example age 8
            // halfway through a tick gives 8.5, so scroll is -2.125.
            float time = beam.age() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
            float scroll = -time * 0.25F;
            // Pitch is measured from straight up, so a horizontal beam has pitch pi/2 and a beam
            // pointing straight down has pitch pi.
            float yaw = (float) Math.atan2(direction.z, direction.x);
            float pitch = (float) Math.acos(direction.y);
            poses.pushPose();
            poses.translate(start.x, start.y, start.z);
            // Vertices get the Z roll first, then X, then Y. The X rotation by pitch - pi/2 tilts
            // +Z to (0, dy, sin pitch), and the Y rotation by pi/2 - yaw swings that onto (sin
            // pitch cos yaw, dy, sin pitch sin yaw), which is the direction. The 45 degree roll
            // only turns the cross-section about the beam axis.
            poses.mulPose(Axis.YP.rotation((Mth.HALF_PI - yaw)));
            poses.mulPose(Axis.XP.rotation(-Mth.HALF_PI + pitch));
            poses.mulPose(Axis.ZP.rotationDegrees(45.0F));
            Matrix4f pose = poses.last().pose();
            // The beam mesh is camera-independent; v scrolls with time so the texture
            // moves along the beam.
            if (rainbow) {
                // The inner strand is mixed toward white; the outer shell carries full color.
                drawRainbowBeam(buffers.getBuffer(inner), pose, length, 1.5F, 4, scroll * 0.5F, 0.5F, time, 0.55F);
                drawRainbowBeam(buffers.getBuffer(outer), pose, length, 1.75F, 8, scroll, 0.15F, time, 0.0F);
            } else {
                // Same pair of shells without tint: a four-sided inner of radius 1.5 at half
                // scroll speed and 0.5 V per block, inside an eight-sided outer of radius 1.75 at
                // 0.15 V per block.
                drawRoyalBeam(buffers.getBuffer(inner), pose, length, 1.5F, 4, scroll * 0.5F, 0.5F);
                drawRoyalBeam(buffers.getBuffer(outer), pose, length, 1.75F, 8, scroll, 0.15F);
            }
            // Popped before the impact so drawImpact starts from the camera-level pose and applies
            // its own translation to end.
            poses.popPose();
            // The impact sprite alternates between two frames every two ticks.
            VertexConsumer impact = buffers.getBuffer(beam.age() / 2 % 2 == 0 ? endOne : endTwo);
            if (rainbow) {
                // Uses the hue at the far end (distance = length) with a 0.25 white mix, so the
                // sprite is paler than the fully saturated outer shell there; the packed int is
                // split into red bits 16 to 23, green 8 to 15 and blue 0 to 7.
                int endColor = rainbowColor((float) length, time, 0.25F);
                drawImpact(impact, poses, end, event.getCamera().rotation(), 1.3F,
                    ((endColor >> 16) & 0xFF) / 255.0F, ((endColor >> 8) & 0xFF) / 255.0F, (endColor & 0xFF) / 255.0F);
            } else {
                // Non-rainbow impacts are drawn untinted white.
                drawImpact(impact, poses, end, event.getCamera().rotation(), 1.3F);
            }
        }
        // Flushing here submits this frame's beam geometry during this stage instead of leaving it
        // in the shared buffer source. The list covers all sixteen types render can request, so
        // any new texture set also needs its types flushed here.
        buffers.endBatch(RAINBOW_END_ONE_TYPE);
        buffers.endBatch(RAINBOW_END_TWO_TYPE);
        buffers.endBatch(RAINBOW_INNER_TYPE);
        buffers.endBatch(RAINBOW_OUTER_TYPE);
        buffers.endBatch(END_ONE_TYPE);
        buffers.endBatch(END_TWO_TYPE);
        buffers.endBatch(INNER_TYPE);
        buffers.endBatch(OUTER_TYPE);
        buffers.endBatch(QUEEN_END_ONE_TYPE);
        buffers.endBatch(QUEEN_END_TWO_TYPE);
        buffers.endBatch(QUEEN_INNER_TYPE);
        buffers.endBatch(QUEEN_OUTER_TYPE);
        buffers.endBatch(QUEEN_RED_END_ONE_TYPE);
        buffers.endBatch(QUEEN_RED_END_TWO_TYPE);
        buffers.endBatch(QUEEN_RED_INNER_TYPE);
        buffers.endBatch(QUEEN_RED_OUTER_TYPE);
    }

    /** Emits a tapered, hollow polygon shell along the beam. */
    private static void drawRoyalBeam(VertexConsumer vertices, Matrix4f pose, double length, float radius,
        int sections, float scroll, float uvScale) {
        // V spans from scroll to scroll + length * uvScale; for example length 10, scroll -2 and
        // uvScale 0.15 give endV -0.5.
        float endV = scroll + (float) length * uvScale;
        // The ring walk starts at angle pi, the point (-radius, 0), so the previous point starts
        // there too.
        float previousX = -radius;
        float previousY = 0.0F;
        float previousU = 0.0F;
        for (int section = 0; section <= sections; section++) {
            // Angles run from pi to 3 pi and close the ring; with radius 1.5 and 4 sections the
            // points are about (-1.5, 0), (0, -1.5), (1.5, 0), (0, 1.5) and back to (-1.5, 0).
            float angle = (float) (Math.PI + Math.PI * 2.0D * section / sections);
            float x = (float) Math.cos(angle) * radius;
            float y = (float) Math.sin(angle) * radius;
            // Each quad spans one ring edge: its z = 0 corners are scaled to 0.55 of the radius
            // and its z = length corners are full size. U runs from previousU to section + 1 along
            // the length, and V runs from scroll to endV across the edge.
            emitRoyalQuad(vertices, pose, new Vec3(previousX * 0.55D, previousY * 0.55D, 0.0D),
                new Vec3(previousX, previousY, length), new Vec3(x, y, length), new Vec3(x * 0.55D, y * 0.55D, 0.0D),
                previousU, scroll, section + 1.0F, endV);
            previousX = x;
            previousY = y;
            // U advances by one per edge, so each edge gets its own unit of U.
            previousU = section + 1.0F;
        }
    }

    /**
     * Variant of {@link #drawRoyalBeam} for the infinity beam: rainbow-gradient,
     * so every vertex is colored from a hue band that advances along the beam and
     * scrolls over time. Rings are subdivided along the length so the fade
     * actually renders per-vertex.
     */
    private static void drawRainbowBeam(VertexConsumer vertices, Matrix4f pose, double length, float radius,
        int sections, float scroll, float uvScale, float time, float whiteMix) {
        // Always between 1 and 256 slices; length 10 gives 20, while length 200 would give 400 and
        // is capped at 256.
        int zSegments = Mth.clamp(Mth.ceil(length / RAINBOW_SEGMENT_LENGTH), 1, RAINBOW_MAX_SEGMENTS);
        // Colors are computed once per slice boundary, zSegments + 1 of them, and shared by every
        // ring edge, so all quads at the same z get the same tint.
        float[] red = new float[zSegments + 1];
        float[] green = new float[zSegments + 1];
        float[] blue = new float[zSegments + 1];
        for (int slice = 0; slice <= zSegments; slice++) {
            int color = rainbowColor((float) (length * slice / zSegments), time, whiteMix);
            red[slice] = ((color >> 16) & 0xFF) / 255.0F;
            green[slice] = ((color >> 8) & 0xFF) / 255.0F;
            blue[slice] = (color & 0xFF) / 255.0F;
        }
        float endV = scroll + (float) length * uvScale;
        float previousX = -radius;
        float previousY = 0.0F;
        float previousU = 0.0F;
        for (int section = 0; section <= sections; section++) {
            float angle = (float) (Math.PI + Math.PI * 2.0D * section / sections);
            float x = (float) Math.cos(angle) * radius;
            float y = (float) Math.sin(angle) * radius;
            float nextU = section + 1.0F;
            // Each ring edge is split into zSegments quads laid end to end, and each quad takes
            // the colors at its two boundaries, so the tint changes along z.
            for (int slice = 0; slice < zSegments; slice++) {
                float row = (float) slice / zSegments;
                float next = (float) (slice + 1) / zSegments;
                // The shell tapers toward the emitter, matching drawRoyalBeam's proportions.
                float rowScale = 0.55F + 0.45F * row;
                float nextScale = 0.55F + 0.45F * next;
                float rowZ = (float) length * row;
                float nextZ = (float) length * next;
                // U is interpolated along the length from previousU at z = 0 to nextU at z =
                // length, matching drawRoyalBeam's single quad so the texture lines up across the
                // split quads.
                float rowU = Mth.lerp(row, previousU, nextU);
                float nextVertexU = Mth.lerp(next, previousU, nextU);
                // Corners follow emitRoyalQuad's order: previous point at row, previous at next,
                // current at next, current at row. V stays at scroll on the previous side and at
                // endV on the current side.
                rainbowVertex(vertices, pose, previousX * rowScale, previousY * rowScale, rowZ, rowU, scroll,
                        red[slice], green[slice], blue[slice]);
                rainbowVertex(vertices, pose, previousX * nextScale, previousY * nextScale, nextZ, nextVertexU,
                        scroll, red[slice + 1], green[slice + 1], blue[slice + 1]);
                rainbowVertex(vertices, pose, x * nextScale, y * nextScale, nextZ, nextVertexU,
                        endV, red[slice + 1], green[slice + 1], blue[slice + 1]);
                rainbowVertex(vertices, pose, x * rowScale, y * rowScale, rowZ, rowU,
                        endV, red[slice], green[slice], blue[slice]);
            }
            previousX = x;
            previousY = y;
            previousU = nextU;
        }
    }

    /**
     * The beam's palette: hue cycles along the beam and scrolls over time.
     * {@code whiteMix} desaturates toward white.
     */
    private static int rainbowColor(float distance, float time, float whiteMix) {
        // Hue falls as time grows, so the bands move toward the far end; for example distance 3 at
        // time 10 gives frac(0.5 - 0.6) = frac(-0.1) = 0.9, since Mth.frac stays in [0, 1) for
        // negative input.
        float hue = Mth.frac(distance / RAINBOW_BAND_LENGTH - time * RAINBOW_SPEED);
        // Value is fixed at 1 and saturation is 1 - whiteMix, so whiteMix 0 gives full color and
        // larger mixes approach white.
        return Mth.hsvToRgb(hue, 1.0F - whiteMix, 1.0F);
    }

    /**
     * Writes one fully opaque vertex in the given tint, with the same light and overlay values as
     * royalVertex.
     */
    private static void rainbowVertex(VertexConsumer vertices, Matrix4f pose, float x, float y, float z,
        float u, float v, float red, float green, float blue) {
        // Same downward normal as royalVertex.
        vertices.addVertex(pose, x, y, z)
            .setColor(red, green, blue, 1.0F)
            .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(240)
                .setNormal(0.0F, -1.0F, 0.0F);
    }

    /**
     * Corners are written in the order given; U switches to u1 on the second and third corners,
     * and V switches to v1 on the third and fourth.
     */
    private static void emitRoyalQuad(VertexConsumer vertices, Matrix4f pose, Vec3 topLeft,
        Vec3 bottomLeft, Vec3 bottomRight, Vec3 topRight, float u0, float v0, float u1, float v1) {
        royalVertex(vertices, pose, topLeft, u0, v0);
        royalVertex(vertices, pose, bottomLeft, u1, v0);
        royalVertex(vertices, pose, bottomRight, u1, v1);
        royalVertex(vertices, pose, topRight, u0, v1);
    }

    private static void royalVertex(VertexConsumer vertices, Matrix4f pose, Vec3 point, float u, float v) {
        // White vertex with a fixed downward normal.
        vertices.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
            .setColor(1.0F, 1.0F, 1.0F, 1.0F)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(240)
            .setNormal(0.0F, -1.0F, 0.0F);
    }

    /**
     * Untinted overload: white at full alpha.
     */
    private static void drawImpact(VertexConsumer vertices, PoseStack poses, Vec3 end, Quaternionf cameraRotation, float size) {
        drawImpact(vertices, poses, end, cameraRotation, size, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Billboard sprite: after translating to end, the camera rotation turns the local XY plane to
     * face the viewer. Size 1.3 gives a 2.6-wide square mapped to UV 0 to 1.
     */
    private static void drawImpact(VertexConsumer vertices, PoseStack poses, Vec3 end, Quaternionf cameraRotation, float size,
        float red, float green, float blue) {
        // The push and pop leave the caller's pose stack as it was.
        poses.pushPose();
        poses.translate(end.x, end.y, end.z);
        poses.mulPose(cameraRotation);
        Matrix4f pose = poses.last().pose();
        vertex(vertices, pose, new Vec3(-size, -size, 0.0D), 0.0F, 0.0F, 1.0F, red, green, blue);
        vertex(vertices, pose, new Vec3(size, -size, 0.0D), 1.0F, 0.0F, 1.0F, red, green, blue);
        vertex(vertices, pose, new Vec3(size, size, 0.0D), 1.0F, 1.0F, 1.0F, red, green, blue);
        vertex(vertices, pose, new Vec3(-size, size, 0.0D), 0.0F, 1.0F, 1.0F, red, green, blue);
        poses.popPose();
    }

    /**
     * Unlike royalVertex and rainbowVertex, this takes an alpha value and uses light 0xF000F0 with
     * an upward normal.
     */
    private static void vertex(VertexConsumer vertices, Matrix4f pose, Vec3 point, float u, float v, float alpha,
        float red, float green, float blue) {
        vertices.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
            .setColor(red, green, blue, alpha)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(0xF000F0)
            .setNormal(0.0F, 1.0F, 0.0F);
    }

}
