// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item.enchantment;

/** An enchantment as a registry entry; stacks record it with a level. */
public final class Enchantment {
}
