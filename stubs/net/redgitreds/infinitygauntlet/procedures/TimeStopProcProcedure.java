// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Entities caught in stopped time (persistent flag "TimeStopped") hold still every tick. */
public class TimeStopProcProcedure {
    public static final String TIME_STOPPED = "TimeStopped";

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();
        if (entity.getPersistentData().getBoolean(TIME_STOPPED)) {
            entity.setDeltaMovement(Vec3.ZERO);
        }
    }
}
