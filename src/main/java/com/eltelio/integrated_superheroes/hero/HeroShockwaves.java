package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.MutantMonstersSeismicWaves;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Travelling ground shockwaves: lines of ground blocks that the wave sweeps two points per tick,
 * shattering the surface as it goes (only real ground is affected – midair blocks are left
 * untouched). Anything standing above a reached point gets flung into the air and hurt once per
 * wave.
 */
public final class HeroShockwaves {

    private HeroShockwaves() {}

    /** One affectable spot on a wave line. Vanilla lines shatter ground; the Mutant Monsters compat
     * supplies its own points. */
    public interface Point {
        int x();
        int y();
        int z();
        /** What the wave does when it reaches this spot. */
        void affect(ServerLevel level, ServerPlayer owner);
    }

    /** A wave point that shatters ground: the vanilla impact behind a wave's default lines. */
    private record GroundPoint(BlockPos pos) implements Point {
        @Override public int x() { return pos.getX(); }
        @Override public int y() { return pos.getY(); }
        @Override public int z() { return pos.getZ(); }
        @Override
        public void affect(ServerLevel level, ServerPlayer owner) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return;
            }
            // block break effect on the surface block, plus debris and dust
            level.levelEvent(2001, pos, Block.getId(state));
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 12, 0.3, 0.2, 0.3, 0.15);
            level.sendParticles(ParticleTypes.POOF,
                    pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.02);
        }
    }

    /**
     * A wave stays here until a tick finds no point left to reach on any of its lines, or finds
     * its owner gone.
     */
    private static final List<Wave> ACTIVE = new ArrayList<>();

    private static final class Wave {
        private final ServerLevel level;
        private final UUID owner;
        private final List<List<Point>> lines;
        private final float damage;
        /**
         * Entity ids across all lines of the wave, so a target is hurt and flung at most once per
         * wave.
         */
        private final Set<Integer> hit = new HashSet<>();
        /**
         * Captured at launch so damage dealt on later ticks is still credited to the same cast.
         */
        private final HeroAdvancements.Cast cast = HeroAdvancements.current();
        private int step;

        private Wave(ServerLevel level, UUID owner, List<List<Point>> lines, float damage) {
            this.level = level;
            this.owner = owner;
            this.lines = lines;
            this.damage = damage;
        }
    }

    /**
     * Shockwaves spreading from the player's origin, evenly spaced around the full circle.
     */
    public static void ring(ServerPlayer player, int count, int range, float damage) {
        List<Float> yaws = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // For example, count 4 gives yaws 0, 90, 180 and 270. Count 0 gives no lines, and the
            // wave is dropped on its first tick.
            yaws.add(360f / count * i);
        }
        // Rings start one block out from the player, fans start one and a half blocks out.
        launch(player, yaws, 1.0, range, damage);
    }

    /**
     * Multiple shockwave lines in an arc ahead of the player, spread evenly across
     * {@code spreadDegrees} to either side of the facing direction.
     */
    public static void fan(ServerPlayer player, int count, float spreadDegrees, int range, float damage) {
        List<Float> yaws = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // For example, count 3 with spread 30 gives offsets -30, 0 and +30. A single line goes
            // straight ahead.
            float offset = count == 1 ? 0f : (-spreadDegrees + 2f * spreadDegrees * i / (count - 1));
            yaws.add(player.getYRot() + offset);
        }
        launch(player, yaws, 1.5, range, damage);
    }

    private static void launch(ServerPlayer player, List<Float> yaws, double start, int range, float damage) {
        ServerLevel level = player.serverLevel();
        // Ground is searched relative to the player's feet.
        int groundY = Mth.floor(player.getBoundingBox().minY);
        List<List<Point>> lines = new ArrayList<>();
        for (float yaw : yaws) {
            // Pitch 0 keeps the direction horizontal, so dir.y is unused.
            Vec3 dir = Vec3.directionFromRotation(0, yaw);
            int x1 = Mth.floor(player.getX() + dir.x * start);
            int z1 = Mth.floor(player.getZ() + dir.z * start);
            // The end point lies range blocks beyond the start point along the same direction.
            int x2 = Mth.floor(player.getX() + dir.x * (start + range));
            int z2 = Mth.floor(player.getZ() + dir.z * (start + range));
            // with Mutant Monsters loaded its seismic wave supplies the line's points;
            // otherwise the vanilla ground line is used
            lines.add(ModCompat.MUTANT_MONSTERS
                    ? MutantMonstersSeismicWaves.line(level, x1, z1, x2, z2, groundY)
                    : vanillaLine(level, x1, z1, x2, z2, groundY));
        }
        ACTIVE.add(new Wave(level, player.getUUID(), lines, damage));
    }

    /** Vanilla line: ground points along a stepped walk from start to end, skipping columns without ground. */
    private static List<Point> vanillaLine(ServerLevel level, int x1, int z1, int x2, int z2, int groundY) {
        List<Point> line = new ArrayList<>();
        int dx = x2 - x1;
        int dz = z2 - z1;
        // One sample per block along the longer axis, with both ends included. For example, dx 5
        // and dz 2 give 6 samples. Columns without ground are skipped, so gaps take no tick time.
        int n = Math.max(Math.abs(dx), Math.abs(dz));
        for (int i = 0; i <= n; i++) {
            int x = n == 0 ? x1 : x1 + Math.round((float) dx * i / n);
            int z = n == 0 ? z1 : z1 + Math.round((float) dz * i / n);
            BlockPos standing = ground(level, x, groundY, z);
            if (standing != null) {
                line.add(new GroundPoint(standing));
            }
        }
        return line;
    }

    public static void tick() {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Wave> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Wave wave = it.next();
            ServerPlayer owner = wave.level.getServer().getPlayerList().getPlayer(wave.owner);
            // A wave whose owner logged out or changed dimension is dropped without finishing.
            if (owner == null || owner.level() != wave.level) {
                it.remove();
                continue;
            }
            boolean any = false;
            for (List<Point> line : wave.lines) {
                // two points per line per tick – the shockwave sweeps quickly
                for (int i = wave.step * 2; i < Math.min(line.size(), wave.step * 2 + 2); i++) {
                    any = true;
                    Point point = line.get(i);
                    point.affect(wave.level, owner);
                    // The zone is the 1x2 column from one to three blocks above the ground point,
                    // widened by half a block on every side.
                    AABB zone = new AABB(point.x(), point.y() + 1, point.z(),
                            point.x() + 1, point.y() + 3, point.z() + 1).inflate(0.5);
                    for (LivingEntity target : wave.level.getEntitiesOfClass(LivingEntity.class, zone,
                            e -> e != owner && e.isAlive() && !wave.hit.contains(e.getId()))) {
                        wave.hit.add(target.getId());
                        HeroAdvancements.within(wave.cast, () -> target.hurt(owner.damageSources().mobAttack(owner), wave.damage));
                        // flung: up, and away from the caster; hurtMarked makes the server push
                        // the motion to the client.
                        // with Mutant Monsters loaded the horizontal push is dropped
                        Vec3 away = new Vec3(target.getX() - owner.getX(), 0, target.getZ() - owner.getZ());
                        // A target almost exactly over the caster's column gets only the upward
                        // push, which avoids normalizing a near-zero vector.
                        Vec3 drift = away.lengthSqr() < 1.0e-4 ? Vec3.ZERO
                                : away.normalize().scale(ModCompat.MUTANT_MONSTERS ? 0.0 : 0.5);
                        target.setDeltaMovement(target.getDeltaMovement().add(drift.x, 0.6, drift.z));
                        target.hurtMarked = true;
                    }
                }
            }
            wave.step++;
            // The longest line decides how long the wave lives.
            if (!any) {
                it.remove();
            }
        }
    }

    /** The solid ground block near {@code startY} in this column, with a non-suffocating block above it. */
    private static BlockPos ground(ServerLevel level, int x, int startY, int z) {
        // Checks the blocks from startY down to startY - 4 and returns the highest match. For
        // example, startY 64 tests blocks 64 to 60.
        for (int y = startY + 1; y >= startY - 3; y--) {
            BlockPos pos = new BlockPos(x, y - 1, z);
            BlockState below = level.getBlockState(pos);
            if (below.isAir() || !below.isFaceSturdy(level, pos, Direction.UP)) {
                continue;
            }
            // Ground under a suffocating block is treated as buried and skipped.
            if (!level.getBlockState(pos.above()).isSuffocating(level, pos.above())) {
                return pos;
            }
        }
        return null;
    }
}
