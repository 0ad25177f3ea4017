/*
 * Plays a footstep effect each time a server player walking on the ground has covered a given
 * horizontal distance. A per-player record stores the last position and the distance gathered
 * since the last step, and each call to tick adds the distance moved since the previous call.
 * Leaving the ground, crouching or riding drops the record, so counting starts over on the next
 * grounded call, and clear drops it on demand.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Shared footstep trigger: sound + block particles + shake once per stride of horizontal travel. */
public final class HeroStride {

    private HeroStride() {}

    private record Stride(Vec3 last, double distance) {}

    /**
     * Entries are keyed by player UUID and stay until the player is off the ground, crouching or
     * riding, or until clear is called.
     */
    private static final Map<UUID, Stride> STRIDE = new HashMap<>();

    public static void tick(ServerPlayer player, double interval, SoundEvent sound, float volume,
                            float pitch, int particles, float shake) {
        if (!player.onGround() || player.isCrouching() || player.isPassenger()) {
            STRIDE.remove(player.getUUID());
            return;
        }
        Stride stride = STRIDE.get(player.getUUID());
        Vec3 position = player.position();
        // The first grounded call only records the position, so the distance of a jump or a ride
        // does not count toward a step.
        if (stride == null) {
            STRIDE.put(player.getUUID(), new Stride(position, 0.0D));
            return;
        }
        double dx = position.x - stride.last().x;
        double dz = position.z - stride.last().z;
        // Only X and Z count, so climbing or falling adds nothing; for example, moving 0.3 east
        // and 0.4 north adds 0.5.
        double delta = Math.sqrt(dx * dx + dz * dz);
        double distance = stride.distance() + delta;
        if (distance < interval) {
            STRIDE.put(player.getUUID(), new Stride(position, distance));
            return;
        }
        // Any distance past the interval is dropped rather than carried into the next stride.
        STRIDE.put(player.getUUID(), new Stride(position, 0.0D));

        ServerLevel level = player.serverLevel();
        BlockPos below = player.blockPosition().below();
        BlockState state = level.getBlockState(below);
        if (!state.isAir() && particles > 0) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    player.getX(), player.getY() + 0.1D, player.getZ(), particles, 0.5D, 0.05D, 0.5D, 0.15D);
        }
        // Pitch is raised by a random amount up to 0.1 so repeated steps do not sound the same.
        HeroFx.play(player, sound, volume,
                pitch + player.getRandom().nextFloat() * 0.1F);
        if (shake > 0.0F) {
            HeroFx.shake(level, player.position(), 20.0D, shake, 6);
        }
    }

    public static void clear(ServerPlayer player) {
        STRIDE.remove(player.getUUID());
    }
}
