// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A sphere of dilated time (registered as "anthology:time_dilation_field"). Each tick it gives the
 * entities inside a personal rate under its own key and clears it from those that left; when its
 * duration ends it clears all of them and is gone. An attached field follows its entity.
 */
public class TimeDilationFieldEntity extends Entity {
    private static final EntityType<TimeDilationFieldEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("anthology", "time_dilation_field"),
            EntityType.Builder.<TimeDilationFieldEntity>of(TimeDilationFieldEntity::new, MobCategory.MISC).sized(0.1F, 0.1F)
                    .build("time_dilation_field"));

    private double radius;
    private double rate = 1.0;
    private int ticksLeft;
    private UUID exempt;
    private Entity attachedTo;
    private final Set<Entity> affected = new HashSet<>();

    public TimeDilationFieldEntity(EntityType<? extends TimeDilationFieldEntity> type, Level level) {
        super(type, level);
    }

    static TimeDilationFieldEntity create(ServerLevel level, Vec3 center, double radius, double rate, int durationTicks,
            UUID exempt, Entity attachedTo) {
        TimeDilationFieldEntity field = new TimeDilationFieldEntity(TYPE, level);
        field.setPos(center);
        field.radius = radius;
        field.rate = rate;
        field.ticksLeft = durationTicks;
        field.exempt = exempt;
        field.attachedTo = attachedTo;
        return field;
    }

    private String key() {
        return "anthology:field/" + getUUID();
    }

    public double getRadius() {
        return radius;
    }

    public double getRate() {
        return rate;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (attachedTo != null) setPos(attachedTo.position());
        if (--ticksLeft <= 0 || (attachedTo != null && attachedTo.isRemoved())) {
            for (Entity entity : affected) TimeDilationApi.clearPersonalRate(entity, key());
            affected.clear();
            discard();
            return;
        }
        Vec3 center = position();
        Set<Entity> inside = new HashSet<>();
        for (Entity entity : level().getEntities(this, new AABB(center, center).inflate(radius),
                candidate -> !(candidate instanceof TimeDilationFieldEntity) && candidate.isAlive()
                        && !candidate.getUUID().equals(exempt)
                        && !candidate.getType().is(TimeDilationTags.TIME_DILATION_IMMUNE)
                        && candidate.distanceToSqr(center) <= radius * radius)) {
            inside.add(entity);
            TimeDilationApi.setPersonalRate(entity, key(), rate);
            TimeDilationManager.trackPotentiallyAffected(entity);
        }
        for (Entity entity : affected) {
            if (!inside.contains(entity)) TimeDilationApi.clearPersonalRate(entity, key());
        }
        affected.clear();
        affected.addAll(inside);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getDouble("Radius");
        rate = tag.getDouble("Rate");
        ticksLeft = tag.getInt("TicksLeft");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("Radius", radius);
        tag.putDouble("Rate", rate);
        tag.putInt("TicksLeft", ticksLeft);
    }
}
