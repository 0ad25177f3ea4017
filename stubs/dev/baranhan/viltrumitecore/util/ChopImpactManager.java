// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Bleeding left by chops: each bleeding entity loses 1 health a second until its time runs out. */
public class ChopImpactManager {
    /** Bleeding entities and their remaining bleed ticks. */
    public static final Map<LivingEntity, Integer> BLEEDING = new ConcurrentHashMap<>();

    public static void tickBleeding(ServerLevel level) {
        Iterator<Map.Entry<LivingEntity, Integer>> iterator = BLEEDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, Integer> entry = iterator.next();
            LivingEntity entity = entry.getKey();
            if (entity.level() != level) continue;
            int left = entry.getValue() - 1;
            if (!entity.isAlive() || left <= 0) {
                iterator.remove();
                continue;
            }
            if (left % 20 == 0) entity.hurt(level.damageSources().generic(), 1.0F);
            entry.setValue(left);
        }
    }
}
