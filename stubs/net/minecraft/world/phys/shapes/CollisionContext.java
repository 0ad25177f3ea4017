// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who a collision test is for; no entity for the empty context. */
public interface CollisionContext {
    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    Entity getEntity();
}
