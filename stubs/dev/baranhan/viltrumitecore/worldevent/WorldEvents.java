// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.worldevent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every world event type Viltrumite Core knows. */
public class WorldEvents {
    private static final List<WorldEventType> ALL = new ArrayList<>();

    /** Viltrumites arrive from the sky after a one-minute warning and stay five minutes. */
    public static final WorldEventType VILTRUMITE_INVASION = register(new WorldEventType("viltrumite_invasion", 1200, 6000));

    public static WorldEventType register(WorldEventType type) {
        ALL.add(type);
        return type;
    }

    public static List<WorldEventType> all() {
        return Collections.unmodifiableList(ALL);
    }
}
