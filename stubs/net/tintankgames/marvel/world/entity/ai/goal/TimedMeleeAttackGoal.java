// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/** A melee attack goal whose swings are spaced by a fixed number of ticks. */
public class TimedMeleeAttackGoal extends MeleeAttackGoal {
    private final int attackInterval;

    public TimedMeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen, int attackInterval) {
        super(mob, speedModifier, followingTargetEvenIfNotSeen);
        this.attackInterval = attackInterval;
    }

    public int getAttackInterval() {
        return attackInterval;
    }
}
