// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Thunderclaps in progress; each one lasts a number of ticks and then ends. */
public class ThunderClapManager {
    public static final List<ActiveClap> ACTIVE_CLAPS = new CopyOnWriteArrayList<>();

    /** One clap: who clapped, where, and for how many more ticks it runs. */
    public static class ActiveClap {
        public final Entity attacker;
        public final Vec3 center;
        public int ticksLeft;

        public ActiveClap(Entity attacker, Vec3 center, int ticksLeft) {
            this.attacker = attacker;
            this.center = center;
            this.ticksLeft = ticksLeft;
        }
    }

    /** Counts down the claps of this level and drops the finished ones. */
    public static void tickThunderclaps(ServerLevel level) {
        for (ActiveClap clap : ACTIVE_CLAPS) {
            if (clap.attacker.level() != level) continue;
            if (--clap.ticksLeft <= 0) ACTIVE_CLAPS.remove(clap);
        }
    }
}
