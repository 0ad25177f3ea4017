/*
 * Answers instanceof checks against Antarchy entity classes so callers can classify an entity
 * through one place; each check returns false for null.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.antarchy.content.entity.WaspEntity;
import com.eltelio.antarchy.content.entity.ant.BaseAntEntity;
import com.eltelio.antarchy.content.entity.ant.RedAntEntity;
import com.eltelio.antarchy.content.entity.ant.TermiteEntity;

import net.minecraft.world.entity.Entity;

/** Direct Antarchy type checks. */
public final class AntarchyColony {
    private AntarchyColony() {}

    public static boolean isAnt(Entity entity) {
        return entity instanceof BaseAntEntity;
    }

    public static boolean isTermite(Entity entity) {
        return entity instanceof TermiteEntity;
    }

    public static boolean isRedAnt(Entity entity) {
        return entity instanceof RedAntEntity;
    }

    public static boolean isWasp(Entity entity) {
        return entity instanceof WaspEntity;
    }
}
