// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelReader;

import org.joml.Quaternionf;

/** Renderers by entity type (players by skin model), and rendering an entity through its renderer. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
    private final ItemRenderer itemRenderer;

    public EntityRenderDispatcher(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer);
    }

    /** Builds the renderer for the type from its provider and keeps it. */
    public <T extends Entity> EntityRenderer<T> register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        EntityRenderer<T> renderer = provider.create(context());
        renderers.put(type, renderer);
        return renderer;
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return renderers;
    }

    /** The player renderers by skin model, made on first use. */
    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        if (playerRenderers.isEmpty()) {
            for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
                playerRenderers.put(model, new PlayerRenderer(context(), model == PlayerSkin.Model.SLIM));
            }
        }
        return playerRenderers;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) getSkinMap().get(player.getSkin().model());
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Renders the entity at the offset (x, y, z) from the camera, if it has a renderer. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
        if (!entity.isInvisible()) {
            renderShadow(poseStack, buffers, entity, 1.0F, partialTick, entity.level(), renderer.shadowRadius);
        }
        poseStack.popPose();
    }

    /** The round shadow under the entity. */
    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffers, Entity entity, float weight,
            float partialTick, LevelReader level, float size) {
    }

    /** The camera's rotation, for things drawn facing the viewer. */
    public Quaternionf cameraOrientation() {
        return new Quaternionf(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
    }
}
