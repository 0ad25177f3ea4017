// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another and what stops it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block block() { return block; }
    public Fluid fluid() { return fluid; }
    @Nullable
    public Entity getEntity() { return entity; }

    /** Which blocks stop the ray: all three stop at any block that has a collision shape in this stand-in. */
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
