// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.dimension.end;

/** The End's dragon fight; remembers whether the dragon was ever killed. */
public class EndDragonFight {
    private boolean previouslyKilled;

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    public void setDragonKilled() {
        this.previouslyKilled = true;
    }
}
