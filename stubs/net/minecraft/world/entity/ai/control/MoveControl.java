// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Keeps the wanted position and speed; the stand-in host does not move mobs toward it. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public boolean hasWanted() {
        return hasWanted;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedY() {
        return wantedY;
    }

    public double getWantedZ() {
        return wantedZ;
    }

    public void tick() {
    }
}
