// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/** The world's shared data: time, weather, spawn, difficulty and game rules. */
public class PrimaryLevelData {
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private BlockPos spawnPos = BlockPos.ZERO;
    private Difficulty difficulty = Difficulty.NORMAL;

    public GameRules getGameRules() { return gameRules; }

    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public int getClearWeatherTime() { return clearWeatherTime; }
    public void setClearWeatherTime(int time) { this.clearWeatherTime = time; }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int time) { this.rainTime = time; }

    public BlockPos getSpawnPos() { return spawnPos; }
    /**
     * Unlike the game's setSpawn, which also takes a spawn angle, this takes only the position and
     * keeps an immutable copy of it.
     */
    public void setSpawn(BlockPos spawnPos) { this.spawnPos = spawnPos.immutable(); }

    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
}
