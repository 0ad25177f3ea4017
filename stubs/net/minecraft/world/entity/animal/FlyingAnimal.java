// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.animal;

/** An animal that flies rather than walks. */
public interface FlyingAnimal {
    boolean isFlying();
}
