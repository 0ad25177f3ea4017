/*
 * Holds the latest beam state for each entity id on the client. An inactive payload removes the
 * entity's beam. An active one replaces it with a snapshot that expires 500 ms later unless
 * refreshed. Expired entries are purged only when beams() is read. The concurrent map allows
 * updates and reads from different threads.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MindBeamClientState {
    private static final Map<Integer, Beam> BEAMS = new ConcurrentHashMap<>();

    private MindBeamClientState() {}

    public static void set(MindBeamStatePayload payload) {
        if (!payload.active()) {
            BEAMS.remove(payload.entityId());
            return;
        }
        BEAMS.put(payload.entityId(), new Beam(payload.beamKind(), payload.startX(), payload.startY(),
                payload.startZ(), payload.endX(), payload.endY(), payload.endZ(), payload.age(),
                System.currentTimeMillis() + 500L));
    }

    public static Map<Integer, Beam> beams() {
        long now = System.currentTimeMillis();
        // Purging before returning means callers see only beams updated within the last 500 ms;
        // the returned map is the live one, not a copy.
        BEAMS.entrySet().removeIf(entry -> entry.getValue().expiresAt() < now);
        return BEAMS;
    }

    public record Beam(int kind, double startX, double startY, double startZ, double endX, double endY, double endZ,
            int age, long expiresAt) {}
}
