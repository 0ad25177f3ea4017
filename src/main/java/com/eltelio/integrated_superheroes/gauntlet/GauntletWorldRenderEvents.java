/*
 * Draws gauntlet overlays in the world on the client and clears gauntlet client state when the
 * player disconnects. On logout it resets the gauntlet client state, the synced config and the
 * mind-control flag. Each frame, once entities have been rendered, it draws mind-sight outlines
 * around tracked living entities and nearby ores through walls, then a placement box for the
 * reality clipboard. The pose stack is camera-relative, so every box is first moved by the negated
 * camera position, and each line batch is flushed right after it is drawn.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class GauntletWorldRenderEvents {
    private GauntletWorldRenderEvents() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        GauntletClientState.reset();
        GauntletConfig.clearSync();
        MindControlClientState.setControlling(false);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage, so without this filter the outlines would be
        // drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Level and player are null before a world is joined, for example on the title screen.
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack poses = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        if (GauntletClientState.mindSightActive()) {
            renderMindSight(minecraft, buffers, poses, camera, event);
        }
        // The clipboard preview does not depend on mind sight and runs every frame.
        renderClipboardPreview(minecraft, buffers, poses, camera);
    }

    private static void renderMindSight(
            Minecraft minecraft,
            MultiBufferSource.BufferSource buffers,
            PoseStack poses,
            Vec3 camera,
            RenderLevelStageEvent event) {
        VertexConsumer lines = buffers.getBuffer(XRayRenderTypes.LINES);
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        for (int id : GauntletClientState.sightEntities()) {
            Entity entity = minecraft.level.getEntity(id);
            if (!(entity instanceof LivingEntity living) || !living.isAlive()) {
                continue;
            }
            // This offset runs from the last tick position to the position at the current partial
            // tick, so the box follows the smoothly drawn entity. Example: prior x 9, current x
            // 10, partial 0.25 gives x 9.25 and an offset of -0.75.
            Vec3 interpolated = entity.getPosition(partial).subtract(entity.position());
            AABB box = entity.getBoundingBox().move(interpolated).move(-camera.x, -camera.y, -camera.z);
            boolean hostile = entity instanceof Enemy;
            float red = 1F;
            // Entities that implement Enemy get a red outline (1, 0.30, 0.25) and all other living
            // entities get yellow (1, 0.88, 0.20).
            float green = hostile ? 0.30F : 0.88F;
            float blue = hostile ? 0.25F : 0.20F;
            LevelRenderer.renderLineBox(poses, lines, box, red, green, blue, 0.9F);
        }
        for (BlockPos pos : GauntletClientState.sightOres()) {
            // Ores whose block centre is more than 48 blocks from the camera are skipped; 48
            // squared is 2304.
            if (pos.distToCenterSqr(camera) > 48D * 48D) {
                continue;
            }
            // Deflating by 0.02 on each side draws a full block as a 0.96 cube that sits just
            // inside the block's faces.
            AABB box = new AABB(pos).deflate(0.02D).move(-camera.x, -camera.y, -camera.z);
            int color = oreColor(minecraft, pos);
            // The packed 0xRRGGBB colour is split into 0–1 channels. Example: 0x7F3300 gives red
            // 127/255 ≈ 0.50, green 0.20 and blue 0.
            float red = ((color >> 16) & 0xFF) / 255F;
            float green = ((color >> 8) & 0xFF) / 255F;
            float blue = (color & 0xFF) / 255F;
            LevelRenderer.renderLineBox(poses, lines, box, red, green, blue, 0.8F);
        }
        // Flushing here draws the outlines during this stage with the x-ray render type.
        buffers.endBatch(XRayRenderTypes.LINES);
    }

    private static int oreColor(Minecraft minecraft, BlockPos pos) {
        // A map colour of 0 would produce a black outline, so white is used in its place.
        int color = minecraft.level.getBlockState(pos).getMapColor(minecraft.level, pos).col;
        return color == 0 ? 0xFFFFFF : color;
    }

    private static void renderClipboardPreview(
            Minecraft minecraft, MultiBufferSource.BufferSource buffers, PoseStack poses, Vec3 camera) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(minecraft.player);
        // The preview only shows while the reality stone's clipboard ability is selected on a held
        // gauntlet.
        if (!GauntletAbilities.isSelected(gauntlet, "reality", "realityClipboard")) {
            return;
        }
        GauntletHudPayload hud = GauntletClientState.hud();
        // Nothing is drawn when nothing has been copied (empty label), when the clipboard holds an
        // entity, or while the player is sneaking.
        if (hud.clipLabel().isEmpty() || hud.clipEntity() || minecraft.player.isShiftKeyDown()) {
            return;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        List<Integer> sizes = hud.clipSize();
        // clipSize must hold at least three entries (x, y, z), or get throws.
        Vec3i size = new Vec3i(sizes.get(0), sizes.get(1), sizes.get(2));
        Direction clickedFace = Direction.from2DDataValue(hud.clipFacing());
        Rotation rotation = RealityClipboard.rotationFor(
                clickedFace, minecraft.player.getDirection(), hud.clipRotation());
        BlockPos origin;
        Vec3i rotated;
        // A single block goes into the hit block if that block can be replaced, otherwise onto the
        // clicked face, and needs no rotation. Larger copies always go on the clicked face and use
        // the rotated size.
        if (size.equals(new Vec3i(1, 1, 1))) {
            BlockState target = minecraft.level.getBlockState(hit.getBlockPos());
            origin = target.canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
            rotated = size;
        } else {
            origin = hit.getBlockPos().relative(hit.getDirection());
            rotated = RealityClipboard.rotatedSize(size, rotation);
        }
        // The box runs from the origin's lower corner to origin plus size. Example: origin (0, 64,
        // 0) and size (3, 2, 1) span (0, 64, 0) to (3, 66, 1).
        AABB box = new AABB(Vec3.atLowerCornerOf(origin), Vec3.atLowerCornerOf(origin.offset(rotated)))
                .move(-camera.x, -camera.y, -camera.z);
        // Unlike mind sight, this uses the standard lines render type.
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        LevelRenderer.renderLineBox(poses, lines, box, 0.9F, 0.1F, 0.15F, 1F);
        buffers.endBatch(RenderType.lines());
    }

    /**
     * Translucent line render type without depth testing, so the mind-sight outlines show through walls.
     */
    private static final class XRayRenderTypes extends RenderType {
        /**
         * Draws 2-pixel translucent lines with a view-offset layer, no face culling and
         * colour-only writes, in a 1536-byte buffer with no crumbling and no sorting on upload.
         */
        private static final RenderType LINES = create(
                "integrated_superheroes_xray_lines",
                DefaultVertexFormat.POSITION_COLOR_NORMAL,
                VertexFormat.Mode.LINES,
                1536,
                false,
                false,
                RenderType.CompositeState.builder()
                        .setShaderState(XRayRenderTypes.RENDERTYPE_LINES_SHADER)
                        .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(2D)))
                        .setLayeringState(XRayRenderTypes.VIEW_OFFSET_Z_LAYERING)
                        .setTransparencyState(XRayRenderTypes.TRANSLUCENT_TRANSPARENCY)
                        .setOutputState(XRayRenderTypes.ITEM_ENTITY_TARGET)
                        .setWriteMaskState(XRayRenderTypes.COLOR_WRITE)
                        .setCullState(XRayRenderTypes.NO_CULL)
                        .setDepthTestState(XRayRenderTypes.NO_DEPTH_TEST)
                        .createCompositeState(false));

        /**
         * The subclass gives access to RenderType's protected create factory and shard constants
         * used above; the constructor just passes its arguments to super.
         */
        private XRayRenderTypes(
                String name,
                VertexFormat format,
                VertexFormat.Mode mode,
                int bufferSize,
                boolean affectsCrumbling,
                boolean sortOnUpload,
                Runnable setup,
                Runnable clear) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
        }
    }
}
