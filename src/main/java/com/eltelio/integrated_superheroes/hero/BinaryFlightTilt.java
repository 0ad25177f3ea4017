/*
 * Keeps a smoothed forward, side and climb tilt for each entity, driven by how far the entity
 * moved over its last tick. Calling sample advances the state lazily, one step per game tick
 * elapsed since the last call, then blends the previous and current values by partial tick. The
 * state lives in a WeakHashMap keyed by entity, so an entry goes away once nothing else holds the
 * entity.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Smooths a per-entity flight tilt from its movement each tick, interpolated for rendering. */
public final class BinaryFlightTilt {
    public record Tilt(float forward, float side, float climb) {
    }

    /**
     * Displacement per tick, in blocks, that maps to full tilt. For example, 0.3 blocks forward
     * gives a target of 0.5, and 0.9 is clamped to 1.
     */
    private static final double RANGE = 0.6D;
    /**
     * Fraction of the remaining gap closed on each step. Starting from 0 toward a target of 1, the
     * value is 0.3 after one step and 0.51 after two.
     */
    private static final float RESPONSE = 0.30F;
    private static final int MAX_CATCH_UP = 10;
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();

    private BinaryFlightTilt() {
    }

    public static Tilt sample(LivingEntity living, float partialTick) {
        State state = STATES.computeIfAbsent(living, ignored -> new State(living.tickCount));
        int delta = living.tickCount - state.tick;
        // If tickCount went backwards or more than 10 ticks were missed, the tilt is zeroed
        // instead of replaying the steps. A new entry starts with a delta of 0, so it returns
        // zeros.
        if (delta < 0 || delta > MAX_CATCH_UP) {
            state.reset(living);
        } else if (delta > 0) {
            Vec3 velocity = new Vec3(living.getX() - living.xo, living.getY() - living.yo, living.getZ() - living.zo);
            // Rotating by yaw plus 90 degrees turns the look direction into local +x, so x reads
            // as forward speed and z as sideways speed. Climb uses the world y directly.
            Vec3 local = velocity.yRot((living.getYRot() + 90.0F) * Mth.DEG_TO_RAD);
            float forward = (float) Mth.clamp(local.x / RANGE, -1.0D, 1.0D);
            float side = (float) Mth.clamp(local.z / RANGE, -1.0D, 1.0D);
            float climb = (float) Mth.clamp(velocity.y / RANGE, -1.0D, 1.0D);
            // Every caught-up tick steps toward the same target, which comes from the latest
            // displacement.
            for (int i = 0; i < delta; i++) state.step(forward, side, climb);
            state.tick = living.tickCount;
        }
        return new Tilt(Mth.lerp(partialTick, state.prevForward, state.forward),
            Mth.lerp(partialTick, state.prevSide, state.side),
            Mth.lerp(partialTick, state.prevClimb, state.climb));
    }

    private static final class State {
        private int tick;
        private float prevForward, forward, prevSide, side, prevClimb, climb;

        private State(int tick) {
            this.tick = tick;
        }

        private void reset(LivingEntity living) {
            tick = living.tickCount;
            forward = prevForward = side = prevSide = climb = prevClimb = 0.0F;
        }

        private void step(float targetForward, float targetSide, float targetClimb) {
            prevForward = forward;
            prevSide = side;
            prevClimb = climb;
            forward += (targetForward - forward) * RESPONSE;
            side += (targetSide - side) * RESPONSE;
            climb += (targetClimb - climb) * RESPONSE;
        }
    }
}
