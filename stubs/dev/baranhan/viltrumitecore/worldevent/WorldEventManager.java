// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.worldevent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** The world events of one level: which run, where, and when the last one started. */
public class WorldEventManager {
    private static final Map<ServerLevel, WorldEventManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One running event: its type, where it happens, and its remaining warmup and run ticks. */
    public static class ActiveEvent {
        public final WorldEventType type;
        public final Vec3 position;
        public int warmupTicks;
        public int ticksLeft;

        public ActiveEvent(WorldEventType type, Vec3 position, int warmupTicks) {
            this.type = type;
            this.position = position;
            this.warmupTicks = warmupTicks;
            this.ticksLeft = type.durationTicks();
        }

        public boolean warmingUp() {
            return warmupTicks > 0;
        }
    }

    private final List<ActiveEvent> active = new ArrayList<>();
    private long lastEventTime = Long.MIN_VALUE / 2;

    public static WorldEventManager get(ServerLevel level) {
        return MANAGERS.computeIfAbsent(level, key -> new WorldEventManager());
    }

    public List<ActiveEvent> activeEvents() {
        return Collections.unmodifiableList(active);
    }

    /** Game time the last event started; very far in the past when none has. */
    public long lastEventTime() {
        return lastEventTime;
    }

    public boolean isRunning(WorldEventType type) {
        for (ActiveEvent event : active) {
            if (event.type.equals(type)) return true;
        }
        return false;
    }

    public void start(ServerLevel level, WorldEventType type, Vec3 position, int warmupTicks) {
        active.add(new ActiveEvent(type, position, warmupTicks));
        lastEventTime = level.getGameTime();
    }

    /** Counts down warmups, then run times, and ends finished events. */
    public void tick(ServerLevel level) {
        active.removeIf(event -> {
            if (event.warmupTicks > 0) {
                event.warmupTicks--;
                return false;
            }
            return --event.ticksLeft <= 0;
        });
    }
}
