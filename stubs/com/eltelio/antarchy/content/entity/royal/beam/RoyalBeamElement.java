// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.royal.beam;

/** The elements royal beams and bolts carry. */
public enum RoyalBeamElement {
    FIRE,
    ICE,
    LIGHTNING,
    KING_GOLD
}
