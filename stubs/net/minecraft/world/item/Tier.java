// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
