// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.beam;

/**
 * A beam's tuning: reach, target tracking, path step, how long it fires, travel and cooldown
 * ticks, damage radii along the path and at the impact, damage and knockback, and how it changes
 * terrain (interval, reach, radii, mutations per tick, chances, the strongest block resistance it
 * breaks, whether it does at all) and whether damage needs line of sight.
 */
public record BeamSettings(
        double range,
        double targetTracking,
        double pathStep,
        int durationTicks,
        int travelTicks,
        int cooldownTicks,
        float pathDamageRadius,
        float impactDamageRadius,
        float damage,
        float knockback,
        int terrainIntervalTicks,
        double maxTerrainDistance,
        float pathTerrainRadius,
        float impactTerrainRadius,
        int maxTerrainMutationsPerTick,
        float terrainMutationChance,
        float terrainDropChance,
        float maxTerrainResistance,
        boolean terrainEnabled,
        boolean requireLineOfSightForDamage) {
}
