// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.power;

import java.util.LinkedHashMap;
import java.util.Map;

/** Every power a player can put on a slot, by name. */
public class ActivePowerList {
    public static final Map<String, Power> activePowerList = new LinkedHashMap<>();
}
