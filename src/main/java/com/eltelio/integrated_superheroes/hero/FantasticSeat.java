/*
 * A non-saved, physics-free entity that snaps to its owner's position every server tick and seats
 * up to two other players, either side by side (sofa) or one behind another (boat). The synced
 * SOFA flag chooses both the rider layout and which shape `ReedShapes.has` must confirm on the
 * owner. The synced OWNER id links the seat to its player. If that id does not resolve to a living
 * player with the matching shape, the next server tick ejects the riders and discards the seat.
 */
package com.eltelio.integrated_superheroes.hero;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An unsaved entity that follows its owner and carries up to two riders. It removes
 * itself, ejecting its riders, once the owner is gone, dead or no longer has the shape.
 */
public class FantasticSeat extends Entity {
    private static final EntityDataAccessor<Boolean> SOFA = SynchedEntityData.defineId(FantasticSeat.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds an entity id, and entity ids are not kept across sessions. The default -1 lasts until
     * `setOwner` runs, and a seat whose id does not resolve to a player discards itself on its
     * first server tick.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(FantasticSeat.class, EntityDataSerializers.INT);

    public FantasticSeat(EntityType<?> type, Level level) {
        super(type, level);
        // Collision and gravity are off because `tick` sets the position directly from the owner
        // each tick.
        this.noPhysics = true;
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SOFA, false);
        builder.define(OWNER, -1);
    }

    public boolean isSofa() {
        return this.entityData.get(SOFA);
    }

    public void setSofa(boolean sofa) {
        this.entityData.set(SOFA, sofa);
    }

    public void setOwner(Player owner) {
        this.entityData.set(OWNER, owner.getId());
    }

    public boolean isOwner(Entity entity) {
        return entity.getId() == this.entityData.get(OWNER);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // The owner can never ride their own seat, and a third passenger is refused.
        return this.getPassengers().size() < 2 && !isOwner(passenger);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Sneak-use, the owner, or a full seat falls through to other handlers. The client answers
        // SUCCESS at once while only the server actually mounts the player.
        if (player.isSecondaryUseActive() || isOwner(player) || !canAddPassenger(player)) {
            return InteractionResult.PASS;
        }
        if (!this.level().isClientSide) {
            return player.startRiding(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            return;
        }
        // The seat follows its owner as long as they are alive and still have the matching shape.
        Entity owner = this.level().getEntity(this.entityData.get(OWNER));
        if (!(owner instanceof Player player) || !player.isAlive() || !ReedShapes.has(player, isSofa() ? "integrated_superheroes_sofa" : "integrated_superheroes_boat")) {
            this.ejectPassengers();
            this.discard();
            return;
        }
        this.setPos(player.getX(), player.getY(), player.getZ());
        // A sofa keeps the yaw it already has, while a boat turns with its owner.
        if (!isSofa()) {
            this.setYRot(player.getYRot());
        }
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        // `indexOf` gives -1 for a non-passenger, which is clamped to slot 0.
        int index = Math.max(0, this.getPassengers().indexOf(passenger));
        Vec3 forward = Vec3.directionFromRotation(0.0F, this.getYRot());
        Vec3 offset;
        if (isSofa()) {
            // Side by side.
            Vec3 side = new Vec3(-forward.z, 0.0, forward.x).scale(index == 0 ? 0.4 : -0.4);
            offset = side.add(forward.scale(0.1)).add(0.0, 0.45, 0.0);
        } else {
            // The riders are spaced 0.7 apart behind the seat: rider 0 at -0.7 and rider 1 at -1.4
            // along forward.
            offset = forward.scale(-0.7 - 0.7 * index).add(0.0, 0.45, 0.0);
        }
        // Subtracting the rider's attachment point puts that point, rather than the rider's
        // origin, on the computed offset.
        Vec3 attach = passenger.getVehicleAttachmentPoint(this);
        move.accept(passenger, this.getX() + offset.x - attach.x, this.getY() + offset.y - attach.y, this.getZ() + offset.z - attach.z);
    }
}
