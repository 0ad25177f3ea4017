/*
 * Records whether each listed mod id is loaded when this class is first initialized, so callers
 * can test a plain boolean before touching code from that mod. The flags are final and never
 * change afterwards.
 */
package com.eltelio.integrated_superheroes.compat;

import net.neoforged.fml.ModList;

public final class ModCompat {
    public static final boolean ALEXS_CAVES = ModList.get().isLoaded("alexscaves");
    public static final boolean SCORCHED_GUNS = ModList.get().isLoaded("scguns");
    public static final boolean WEATHER2 = ModList.get().isLoaded("weather2");
    public static final boolean ICE_AND_FIRE = ModList.get().isLoaded("iceandfire");
    public static final boolean MUTANT_MONSTERS = ModList.get().isLoaded("mutantmonsters");
    public static final boolean BETTER_COMBAT = ModList.get().isLoaded("bettercombat");
    public static final boolean CELESTISYNTH = ModList.get().isLoaded("celestisynth");
    public static final boolean ANTARCHY = ModList.get().isLoaded("antarchy");
    /**
     * InfiniteDimensionsCompat checks this before any reflective lookup into that mod.
     */
    public static final boolean INFINITE_DIMENSIONS = ModList.get().isLoaded("infinity");
    public static final boolean VILTRUMITE = ModList.get().isLoaded("viltrumitecore");

    private ModCompat() {
    }
}
