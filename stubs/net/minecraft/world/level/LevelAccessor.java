// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Reads and changes a level: blocks, entities, effects. */
public interface LevelAccessor extends LevelReader {
    boolean isClientSide();

    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    long getGameTime();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    default boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        return destroyBlock(pos, dropBlock, entity, 512);
    }

    List<? extends Player> players();

    boolean addFreshEntity(Entity entity);

    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);

    default List<Entity> getEntities(@Nullable Entity except, AABB box) {
        // The default filter here lets every entity through, spectators too; Minecraft's overload
        // leaves spectators out.
        return getEntities(except, box, entity -> true);
    }

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Here too every entity passes, while Minecraft's overload leaves spectators out.
        return getEntitiesOfClass(type, box, entity -> true);
    }

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    void levelEvent(@Nullable Player player, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }
}
