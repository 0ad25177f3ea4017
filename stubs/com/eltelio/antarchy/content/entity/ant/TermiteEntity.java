// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.ant;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The termite, the wood-chewing kind. */
public class TermiteEntity extends BaseAntEntity {
    public TermiteEntity(EntityType<? extends TermiteEntity> type, Level level) {
        super(type, level);
    }
}
