// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The game server, run in process: its levels, players, shared world data and tick loop.
 * <pre>
 * MinecraftServer server = new MinecraftServer();   // current server, ServerAboutToStartEvent
 * ServerLevel overworld = server.createLevel(Level.OVERWORLD);
 * server.getPlayerList().placeNewPlayer(player);     // PlayerLoggedInEvent
 * server.tickServer(() -> true);                     // one tick
 * server.stopServer();                               // ServerStoppingEvent, ServerStoppedEvent
 * </pre>
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PrimaryLevelData worldData = new PrimaryLevelData();
    private final PlayerList playerList = new PlayerList(this);
    private final TickRateManager tickRateManager = new TickRateManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipes = new RecipeManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private GameProfile singleplayerProfile;
    private boolean pvp = true;
    private boolean running = true;
    private int tickCount;

    /** Makes this the current server (ServerLifecycleHooks) and posts ServerAboutToStartEvent. */
    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
    }

    // ---- levels ----

    /** Host side: makes a level for the dimension and adds it to the server. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        return level;
    }

    /** The overworld, or the first level when there is no overworld. */
    public ServerLevel overworld() {
        ServerLevel overworld = levels.get(Level.OVERWORLD);
        return overworld != null || levels.isEmpty() ? overworld : levels.values().iterator().next();
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    // ---- shared state ----

    public PrimaryLevelData getWorldData() {
        return worldData;
    }

    public GameRules getGameRules() {
        return worldData.getGameRules();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.HOST;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    /** Host side: the profile that owns this (integrated) server, if any. */
    public void setSingleplayerProfile(@Nullable GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return profile.equals(singleplayerProfile);
    }

    // ---- tick loop ----

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * One server tick: queued tasks run, ServerTickEvent.Pre, then each level in turn
     * (LevelTickEvent.Pre, its tick, LevelTickEvent.Post), then ServerTickEvent.Post.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Posts ServerStoppingEvent, logs every player out, posts ServerStoppedEvent and clears the current server. */
    public void stopServer() {
        if (!running) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        levels.values().forEach(level -> level.getDataStorage().save());
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
