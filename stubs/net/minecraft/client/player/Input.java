// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.player;

/** The movement the player asks for this tick. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Reads the input for this tick; the base has no source, so it keeps what was set. */
    public void tick(boolean isSneaking, float sneakingSpeedBonus) {
    }
}
