// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.datafixers.kinds;

/** A value of type A inside the type constructor F. */
public interface App<F extends K1, A> {
}
