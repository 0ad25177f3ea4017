// Stand-in for Mutant Monsters (not served here): only what integrated_superheroes uses.
package fuzs.mutantmonsters.world.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** One point of a ground shockwave: a block position it passes. */
public class SeismicWave {
    private final int x;
    private final int y;
    private final int z;

    public SeismicWave(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /**
     * Adds one wave per block along the line from the start to the end (start excluded, end
     * included), all at height y, to the list.
     */
    public static void createWaves(Level level, List<SeismicWave> waves, int startX, int startZ, int endX, int endZ, int y) {
        int dx = endX - startX;
        int dz = endZ - startZ;
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        for (int i = 1; i <= steps; i++) {
            waves.add(new SeismicWave(startX + Math.round(dx * (float) i / steps), y, startZ + Math.round(dz * (float) i / steps)));
        }
    }

    /**
     * Shakes the spot: living entities standing on it, other than the owner, are thrown upward.
     * The blocks themselves are left as they are.
     */
    public void affectBlocks(Level level, Entity owner) {
        AABB spot = new AABB(x, y + 1, z, x + 1, y + 2, z + 1);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, spot, entity -> entity != owner && entity.isAlive())) {
            living.setDeltaMovement(living.getDeltaMovement().add(0.0, 0.4, 0.0));
        }
    }
}
