// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A blast. {@link #explode()} collects the blocks in the sphere whose blast resistance the
 * power at their distance beats and the entities within twice the radius, posts
 * ExplosionEvent.Detonate (listeners may drop blocks or entities), then hurts and pushes the
 * entities. {@link #finalizeExplosion(boolean)} removes the blocks (and may set fire). No
 * particles or sound here.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource,
                     @Nullable ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius,
                     boolean fire, BlockInteraction blockInteraction, ParticleOptions smallExplosionParticles,
                     ParticleOptions largeExplosionParticles, Holder<SoundEvent> explosionSound) {
        this.level = level;
        this.source = source;
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.z = z;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity());
        this.damageCalculator = damageCalculator != null ? damageCalculator : new ExplosionDamageCalculator();
    }

    public void explode() {
        if (blockInteraction != BlockInteraction.KEEP && blockInteraction != BlockInteraction.TRIGGER_BLOCK) {
            collectBlocks();
        }
        float diameter = radius * 2.0F;
        AABB area = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        Vec3 center = center();
        List<Entity> entities = level.getEntities(source, area);
        // Entities beyond the diameter are dropped before the event is posted, so listeners never
        // see them. The game passes every entity in the box.
        entities.removeIf(entity -> entity.distanceToSqr(center) > (double) diameter * diameter);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, entities));
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (distance > 1.0) {
                continue;
            }
            if (damageCalculator.shouldDamageEntity(this, entity)) {
                entity.hurt(damageSource, damageCalculator.getEntityDamageAmount(this, entity));
            }
            // The push runs from the entity's feet and ignores exposure and knockback resistance.
            // The game aims at the eyes and scales by how much of the entity the blast can see.
            Vec3 away = entity.position().subtract(center);
            if (away.lengthSqr() > 1.0E-8) {
                double push = (1.0 - distance) * damageCalculator.getKnockbackMultiplier(entity);
                entity.setDeltaMovement(entity.getDeltaMovement().add(away.normalize().scale(push)));
            }
        }
    }

    /** Every block within the radius whose resistance is beaten by the power left at its distance. */
    private void collectBlocks() {
        // Uses a fixed sphere with no random power and no blocking along a ray, unlike the game's
        // ray casting.
        int reach = Mth.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    double distance = Math.sqrt(pos.distToCenterSqr(x, y, z));
                    if (distance > radius || !level.isInWorldBounds(pos)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    float power = (float) (radius * (1.0 - distance / radius) * 1.3);
                    var resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, state.getFluidState());
                    if (resistance.isEmpty()) {
                        continue;
                    }
                    power -= (resistance.get() + 0.3F) * 0.3F;
                    if (power > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) {
                        toBlow.add(pos);
                    }
                }
            }
        }
    }

    /** Removes the blocks to blow (when the blast breaks blocks) and, for a fiery blast, lights some of them. */
    public void finalizeExplosion(boolean spawnParticles) {
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                if (!level.getBlockState(pos).isAir()) {
                    // Blocks become air with no drops and no block reactions, unlike the game.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir()
                        && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                    // Always uses ordinary fire, while the game picks the fire that suits the
                    // block below.
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public boolean interactsWithBlocks() {
        // TRIGGER_BLOCK counts as no block interaction here, while the game treats every mode
        // except KEEP as interacting.
        return blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public Entity getDirectSourceEntity() {
        return source;
    }

    /** The living entity behind the blast: the source itself when it is living. */
    @Nullable
    public LivingEntity getIndirectSourceEntity() {
        // Only the source itself counts here, while the game also follows the owner of primed TNT
        // or of a projectile.
        return source instanceof LivingEntity living ? living : null;
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
