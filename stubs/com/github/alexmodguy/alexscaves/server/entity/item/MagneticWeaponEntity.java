// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A metal weapon floating under the control of whoever holds a galena gauntlet. */
public class MagneticWeaponEntity extends Entity {
    private static final ResourceLocation GAUNTLET = ResourceLocation.fromNamespaceAndPath("alexscaves", "galena_gauntlet");

    private ItemStack itemStack = ItemStack.EMPTY;
    private UUID controllerUUID;

    public MagneticWeaponEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setItemStack(ItemStack stack) {
        this.itemStack = stack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setControllerUUID(UUID uuid) {
        this.controllerUUID = uuid;
    }

    public UUID getControllerUUID() {
        return controllerUUID;
    }

    /** The controlling entity, looked up in this server level; null when unknown or on a client. */
    public Entity getController() {
        if (controllerUUID == null || !(level() instanceof ServerLevel server)) return null;
        return server.getEntity(controllerUUID);
    }

    /** True while the controller holds a galena gauntlet in either hand. */
    public boolean isOwnerWearingGauntlet() {
        if (!(getController() instanceof LivingEntity living)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            if (GAUNTLET.equals(BuiltInRegistries.ITEM.getKey(living.getItemInHand(hand).getItem()))) return true;
        }
        return false;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        controllerUUID = tag.hasUUID("Controller") ? tag.getUUID("Controller") : null;
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        if (controllerUUID != null) tag.putUUID("Controller", controllerUUID);
    }
}
