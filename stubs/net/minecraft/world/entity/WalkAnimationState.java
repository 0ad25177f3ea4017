// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

/** Limb swing state: speed eases toward a target, position advances by speed. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void update(float targetSpeed, float factor) {
        this.speedOld = this.speed;
        this.speed += (targetSpeed - this.speed) * factor;
        this.position += this.speed;
    }

    public float speed() {
        return speed;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position() {
        return position;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }

    public boolean isMoving() {
        return speed > 1.0E-5F;
    }
}
