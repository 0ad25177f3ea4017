// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level;

import net.minecraft.world.level.GameRules;

public class MarvelGameRules {
    /** Whether superpowers may break blocks. */
    public static final GameRules.Key<GameRules.BooleanValue> RULE_SUPERPOWERGRIEFING =
            GameRules.register("superpowerGriefing", GameRules.Category.MISC, GameRules.BooleanValue.create(true));

    /** Loading this class registers its rules. */
    public static void bootstrap() {
    }
}
