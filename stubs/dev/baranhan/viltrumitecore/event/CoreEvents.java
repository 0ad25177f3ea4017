// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.event;

import dev.baranhan.viltrumitecore.config.ViltrumiteCoreConfig;
import dev.baranhan.viltrumitecore.worldevent.WorldEventManager;
import dev.baranhan.viltrumitecore.worldevent.WorldEventType;
import dev.baranhan.viltrumitecore.worldevent.WorldEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Viltrumite Core's game-bus handlers (ViltrumiteCore puts this class on NeoForge.EVENT_BUS). Each
 * overworld tick advances the world events and, once the cooldown has passed, rolls the configured
 * chance to start an idle event at a random player.
 */
public class CoreEvents {
    @SubscribeEvent
    public static void onWorldEventTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            WorldEventManager.get(level).tick(level);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
        WorldEventManager manager = WorldEventManager.get(level);
        if (!manager.activeEvents().isEmpty() || level.players().isEmpty()) return;
        ViltrumiteCoreConfig config = ViltrumiteCoreConfig.INSTANCE;
        if (level.getGameTime() - manager.lastEventTime() < config.worldEventCooldownMinutes * 60L * 20L) return;
        if (level.random.nextFloat() >= config.worldEventChancePercent * 0.01F) return;
        List<WorldEventType> idle = new ArrayList<>();
        for (WorldEventType type : WorldEvents.all()) {
            if (!manager.isRunning(type)) idle.add(type);
        }
        if (idle.isEmpty()) return;
        WorldEventType type = idle.get(level.random.nextInt(idle.size()));
        ServerPlayer target = level.players().get(level.random.nextInt(level.players().size()));
        Vec3 at = target.position();
        manager.start(level, type, at, type.defaultWarmupTicks());
    }
}
