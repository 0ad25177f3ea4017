package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Grapple lines: anchors, line-pulling motion, and fall safety that lasts from the grapple
 * start until the player next lands, enters water or flies.
 */
public final class HeroGrapple {
    /**
     * Keyed by player UUID in static maps; entries persist until cut, clear or a release in tick
     * removes them.
     */
    private static final Map<UUID, Line> LINES = new HashMap<>();
    private static final Set<UUID> SAFE_FALL = new HashSet<>();

    private HeroGrapple() {}

    private record Line(Vec3 anchor, int ticksLeft, ParticleOptions particle) { }

    /** Where the first solid block along the look ray lies, up to {@code range} blocks away. */
    public static Vec3 anchor(ServerPlayer player, double range) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(range));
        BlockHitResult hit = player.level().clip(
                new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : null;
    }

    public static void start(ServerPlayer player, Vec3 anchor, ParticleOptions particle) {
        // A line pulls for at most 40 ticks.
        LINES.put(player.getUUID(), new Line(anchor, 40, particle));
        // Fall safety is tracked apart from the line: cut removes only the line, so safety lasts
        // until the next landing.
        SAFE_FALL.add(player.getUUID());
    }

    public static boolean isPulling(ServerPlayer player) {
        return LINES.containsKey(player.getUUID());
    }

    /** Whether the player is still within the fall-safety window of a grapple. */
    public static boolean protectsFall(ServerPlayer player) {
        return SAFE_FALL.contains(player.getUUID());
    }

    public static void cut(ServerPlayer player) {
        LINES.remove(player.getUUID());
    }

    /** Per-tick line physics: pull toward the anchor, release near it, on timeout or when riding. */
    public static void tick(ServerPlayer player) {
        Line line = LINES.get(player.getUUID());
        if (line == null) {
            // The safety window closes at the next landing, water, or flight.
            if (SAFE_FALL.contains(player.getUUID())
                    && (player.onGround() || player.isInWater() || player.getAbilities().flying)) {
                SAFE_FALL.remove(player.getUUID());
            }
            return;
        }
        Vec3 hand = player.getEyePosition().subtract(0.0, 0.4, 0.0);
        Vec3 to = line.anchor().subtract(hand);
        // The line lets go within 2 blocks of the hand, on timeout, or once the player rides
        // something.
        if (to.length() < 2.0 || line.ticksLeft() <= 0 || player.isPassenger()) {
            LINES.remove(player.getUUID());
            Vec3 motion = player.getDeltaMovement();
            // On release horizontal speed is halved and vertical speed raised to at least 0.3,
            // which pops the player upward past the anchor.
            player.setDeltaMovement(motion.x * 0.5, Math.max(motion.y, 0.3), motion.z * 0.5);
            // Marks the velocity to be sent to the client, which otherwise keeps its own motion.
            player.hurtMarked = true;
            return;
        }
        // Speed is 0.6 plus 0.08 per block of distance, capped at 1.6 from 12.5 blocks on: 5
        // blocks away gives 1.0.
        Vec3 pull = to.normalize().scale(Math.min(1.6, 0.6 + to.length() * 0.08));
        player.setDeltaMovement(pull.x, pull.y + 0.08, pull.z);
        player.hurtMarked = true;
        // Reset every pulling tick so the pull itself never builds fall damage.
        player.fallDistance = 0.0F;
        if (player.tickCount % 2 == 0) {
            HeroAbilities.particleLine(player.serverLevel(), hand, line.anchor(), line.particle(), 0.6);
        }
        // Records are immutable, so the countdown is stored as a fresh Line.
        LINES.put(player.getUUID(), new Line(line.anchor(), line.ticksLeft() - 1, line.particle()));
    }

    public static void clear(ServerPlayer player) {
        LINES.remove(player.getUUID());
        SAFE_FALL.remove(player.getUUID());
    }
}
