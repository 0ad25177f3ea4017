// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Combat stats of a Viltrumite-capable entity. Plain defaults keep the values per implementing
 * object, so any class can simply implement it.
 */
public interface ViltrumiteStatHolder {

    /** The plain state behind the default methods. */
    final class Stats {
        float baseDamage = 1.0F;
        float damageReduction;
        float damageIgnoreThreshold;
        float healFactor = 1.0F;

        private static final Map<Object, Stats> ALL = Collections.synchronizedMap(new WeakHashMap<>());

        static Stats of(Object owner) {
            return ALL.computeIfAbsent(owner, key -> new Stats());
        }
    }

    default float getBaseDamage() { return Stats.of(this).baseDamage; }
    default void setBaseDamage(float value) { Stats.of(this).baseDamage = value; }

    /** Fraction of incoming damage taken away, 0..1. */
    default float getDamageReduction() { return Stats.of(this).damageReduction; }
    default void setDamageReduction(float value) { Stats.of(this).damageReduction = value; }

    /** Hits at or below this amount are ignored. */
    default float getDamageIgnoreThreshold() { return Stats.of(this).damageIgnoreThreshold; }
    default void setDamageIgnoreThreshold(float value) { Stats.of(this).damageIgnoreThreshold = value; }

    default float getHealFactor() { return Stats.of(this).healFactor; }
    default void setHealFactor(float value) { Stats.of(this).healFactor = value; }
}
