/*
 * Draws each SuitMissileEntity as a scaled copy of an ammo item's model, turned so the model's up
 * axis points along the missile's flight. The ammo comes from another mod's registry id, and a
 * vanilla item stands in when that id is not registered. Each of the two stacks is built on the
 * first frame that needs it and then reused for every later frame.
 */
package com.eltelio.integrated_superheroes.suit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Renders a missile as a scaled copy of its ammo item — the SCGuns rocket for a
 * rocket, the repulsor for a gauntlet — pointed along its flight.
 */
public class SuitMissileRenderer extends EntityRenderer<SuitMissileEntity> {

    /**
     * Resolved through the item registry on first use; an id that is not registered comes back as
     * air, which stack() replaces.
     */
    private static final ResourceLocation ROCKET =
            ResourceLocation.fromNamespaceAndPath("scguns", "rocket");
    private static final ResourceLocation GAUNTLET =
            ResourceLocation.fromNamespaceAndPath("marvel", "repulsor");

    private final ItemRenderer itemRenderer;
    /**
     * Both stacks stay null until the first render of that kind, so the registry is read once per
     * stack rather than every frame.
     */
    private ItemStack rocket;
    private ItemStack gauntlet;

    public SuitMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(SuitMissileEntity entity, float yaw, float partialTicks,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        // Aim along the flight vector; use the entity's rotation while stationary.
        Vec3 velocity = entity.getDeltaMovement();
        // A squared length under 1.0e-6 means a speed under 0.001 blocks per tick, too short to
        // give a reliable direction, so the entity's pitch and yaw are used instead.
        Vec3 aim = velocity.lengthSqr() < 1.0e-6
                ? Vec3.directionFromRotation(entity.getXRot(), entity.getYRot())
                : velocity.normalize();
        float scale = entity.scale();

        pose.pushPose();
        // Rotates the shortest way from +Y to the aim vector: an aim of (1, 0, 0) gives a quarter
        // turn that lays the model's up axis along +X.
        pose.mulPose(new Quaternionf().rotationTo(
                0.0F, 1.0F, 0.0F, (float) aim.x, (float) aim.y, (float) aim.z));
        pose.scale(scale, scale, scale);
        // The entity id is passed as the model seed, so one missile keeps the same look from frame
        // to frame.
        itemRenderer.renderStatic(entity.kind() == SuitMissileEntity.Kind.GAUNTLET
                        ? gauntlet() : rocket(),
                ItemDisplayContext.NONE, light, OverlayTexture.NO_OVERLAY,
                pose, buffers, entity.level(), entity.getId());
        // The push and pop pair keeps the rotation and scale from leaking into the base renderer's
        // drawing below.
        pose.popPose();

        super.render(entity, yaw, partialTicks, pose, buffers, light);
    }

    private ItemStack rocket() {
        if (rocket == null) {
            rocket = stack(ROCKET, Items.FIREWORK_ROCKET);
        }
        return rocket;
    }

    private ItemStack gauntlet() {
        if (gauntlet == null) {
            gauntlet = stack(GAUNTLET, Items.IRON_INGOT);
        }
        return gauntlet;
    }

    private static ItemStack stack(ResourceLocation id, Item fallback) {
        Item item = BuiltInRegistries.ITEM.get(id);
        // An absent ammo mod falls back to a placeholder instead of rendering air.
        return new ItemStack(item == Items.AIR ? fallback : item);
    }

    @Override
    public ResourceLocation getTextureLocation(SuitMissileEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
