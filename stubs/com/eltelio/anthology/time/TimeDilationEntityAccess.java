// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

/**
 * Time-rate access on an entity. Anthology adds this to entities; here the method has a plain
 * default reading the rate {@link TimeDilationApi} keeps for the object, so any class can simply
 * implement it.
 */
public interface TimeDilationEntityAccess {
    /** The rate the entity inherits from its surroundings (1.0 = normal time). */
    default double anthology$getInheritedTimeDilationRate() {
        return TimeDilationManager.state(this).inheritedRate;
    }
}
