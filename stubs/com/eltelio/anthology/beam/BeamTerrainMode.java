// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.beam;

/** What a beam does to the blocks it hits. */
public enum BeamTerrainMode {
    NONE,
    DESTROY
}
