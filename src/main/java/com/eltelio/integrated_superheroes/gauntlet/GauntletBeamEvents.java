/*
 * Connects NeoForge game events to the gauntlet's stone managers, so each manager only exposes
 * static entry points. Every server tick advances the listed managers in a fixed sequence, and
 * server stopping clears their session state. Death and logout handlers drop per-player entries.
 * The damage, targeting and death handlers call several managers in a chain and return as soon as
 * one cancels the event, so earlier managers take precedence over later ones. Block break, place
 * and explosion events are passed to the time-rewind manager.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class GauntletBeamEvents {
    private GauntletBeamEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Player tick events fire on both logical sides, so the ServerPlayer check keeps beam
        // ticking on the server only.
        if (event.getEntity() instanceof ServerPlayer player) {
            GauntletAbilityController.tickBeam(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // These calls run in this exact order every server tick, after the world's own tick work
        // (Post).
        SpacePortalManager.tick(server);
        SpaceDestinationManager.tick(server);
        RealityStone.tick(server);
        // Unlike the others, the clipboard gets the overworld's game time rather than the server,
        // so its timing follows overworld ticks.
        RealityClipboard.tick(server.overworld().getGameTime());
        MindControlManager.tick(server);
        MindStone.tick(server);
        MindLinkManager.tick(server);
        SoulStoneManager.tick(server);
        SoulAllyManager.tick(server);
        DimensionTimeOverrideManager.tick(server);
        TimeSurgeManager.clearExpired(server);
        TimeFreezeManager.tick(server);
        TimeRateTuningManager.tick(server);
        TimeRewindManager.tick(server);
        TimeFieldManager.tick(server);
        PowerStone.tick(server);
        SpaceStone.tick(server);
        SnapStone.tick(server);
        BlockEditQueue.tick(server);
        GauntletHudSync.tick(server);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // These managers keep their state in static fields, which would otherwise carry over into
        // the next server started in the same game process.
        MinecraftServer server = event.getServer();
        SpacePortalManager.clear(server);
        SpaceDestinationManager.clear();
        RealityStone.clear(server);
        RealityClipboard.clear();
        MindControlManager.clear(server);
        MindStone.clear();
        MindLinkManager.clear(server);
        SoulStoneManager.clear(server);
        SoulAllyManager.clear();
        // Some managers are cleared here without being ticked above, for example the ability
        // controller and TimeStone.
        GauntletAbilityController.clearSessionState();
        DimensionTimeOverrideManager.clear(server);
        TimeSurgeManager.clear(server);
        TimeFreezeManager.clear(server);
        TimeRateTuningManager.clear(server);
        TimeRewindManager.clear();
        TimeFieldManager.clear(server);
        TimeStone.clear();
        PowerStone.clear();
        SpaceStone.clear();
        SnapStone.clear();
        BlockEditQueue.clear();
        GauntletHudSync.clear();
    }

    // Death handling: time loop first, then the soul save, then the remaining cleanup.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDeath(LivingDeathEvent event) {
        // A successful time loop cancels the death outright.
        if (event.getEntity() instanceof ServerPlayer player && TimeRewindManager.tryTimeLoop(player)) {
            // Cancelling the death event keeps the player alive, and no later death handling runs.
            // Any soul-stone finalizing entry for the player is dropped, so it is not left
            // pending.
            event.setCanceled(true);
            SoulStoneManager.clearFinalizing(player.getUUID());
            return;
        }
        // The soul stone may cancel the death itself, and that also skips the cleanup below.
        SoulStoneManager.onLivingDeath(event);
        if (event.isCanceled()) {
            return;
        }
        TimeRewindManager.onDeath(event);
        // This runs for any dying entity, not only players, so a controlled mob that dies is
        // released.
        MindControlManager.release(event.getEntity().getUUID());
        // Only players have beams, rate tuning and ability sessions to clear.
        if (event.getEntity() instanceof ServerPlayer player) {
            TimeRateTuningManager.clearPlayer(player.getUUID());
            GauntletAbilityController.cancelBeam(player);
            GauntletAbilityController.clearPlayerSession(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Each stage may cancel the event, and the checks after each one keep later stages from
        // acting on damage that was already negated.
        SoulAllyManager.onIncomingDamage(event);
        if (event.isCanceled()) {
            return;
        }
        // The mind link is notified before the power and time stones run, so it still reacts to a
        // positive hit that one of them later cancels.
        if (event.getEntity() instanceof ServerPlayer target && event.getAmount() > 0) {
            MindLinkManager.onControllerHurt(target);
        }
        PowerStone.onIncomingDamage(event);
        if (event.isCanceled()) {
            return;
        }
        TimeStone.onIncomingDamage(event);
        if (event.isCanceled()) {
            return;
        }
        SoulStoneManager.onIncomingDamage(event);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // MindStone only sees target changes that the soul ally manager left uncancelled.
        SoulAllyManager.onChangeTarget(event);
        if (!event.isCanceled()) {
            MindStone.onChangeTarget(event);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Both handlers are called on every join, and this method does not check for cancellation
        // between them.
        GauntletEntityLocks.onJoin(event);
        SoulAllyManager.onJoin(event);
    }

    // Runs last so cancellations by other handlers are respected.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!event.isCanceled()) {
            TimeRewindManager.onBreak(event);
        }
    }

    /**
     * Placements get the same lowest-priority treatment as breaks, so only placements that really
     * happen are recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!event.isCanceled()) {
            TimeRewindManager.onPlace(event);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // The removal reason is null for an entity that is not removed. shouldDestroy is true for
        // kills and discards and false for chunk unloads and dimension changes, so allies are
        // forgotten only when they are gone for good.
        Entity.RemovalReason reason = event.getEntity().getRemovalReason();
        if (!event.getLevel().isClientSide()
                && reason != null && reason.shouldDestroy()) {
            SoulAllyManager.forget(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Detonate carries the blocks and entities the explosion is about to affect, and it is
        // forwarded without any priority or cancellation check.
        TimeRewindManager.onExplosion(event);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The owner of an integrated server shares this game process with the server, so their
        // client already reads the same GauntletConfig values. Every other player receives the
        // snapshot at login.
        if (event.getEntity() instanceof ServerPlayer player
                && !player.server.isSingleplayerOwner(player.getGameProfile())) {
            PacketDistributor.sendToPlayer(player, GauntletConfig.syncPayload());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TimeRateTuningManager.clearPlayer(player.getUUID());
            SoulStoneManager.onPlayerLogout(player);
            SpaceDestinationManager.clearPlayer(player.getUUID());
            // The player is released both as a controller of other entities and as a controlled
            // entity.
            MindControlManager.releaseController(player.getUUID());
            MindControlManager.release(player.getUUID());
            GauntletAbilityController.cancelBeam(player);
            GauntletAbilityController.clearPlayerLogout(player.getUUID());
            // The string is passed along as the reason for ending the link.
            MindLinkManager.end(player.server, player.getUUID(), "mind_link_end");
            RealityClipboard.clearPlayer(player.getUUID());
            TimeRewindManager.clearPlayer(player.getUUID());
            GauntletHudSync.clearPlayer(player.getUUID());
        }
    }
}
