// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.shake;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Camera shakes sent to players: every player within the radius of the point gets one. */
public class CameraShakeSync {
    /** A shake one player got. */
    public record Shake(ServerPlayer player, float intensity, int durationTicks) {
    }

    /** Shakes sent so far, newest last; no client draws them here. */
    public static final List<Shake> SENT = new CopyOnWriteArrayList<>();

    public static void sendNearby(ServerLevel level, Vec3 at, float intensity, int durationTicks, float radius) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(at) <= (double) radius * radius) {
                SENT.add(new Shake(player, intensity, durationTicks));
            }
        }
    }
}
