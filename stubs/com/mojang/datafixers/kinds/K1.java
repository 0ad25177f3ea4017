// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.datafixers.kinds;

/** Marker of a type constructor. */
public interface K1 {
}
