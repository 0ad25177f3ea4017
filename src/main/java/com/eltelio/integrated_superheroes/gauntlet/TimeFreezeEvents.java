/*
 * Server-side hooks that enforce time freeze on players. Login, dimension change and respawn each
 * resend the owner list for the player's current dimension. Every interaction hook funnels into
 * block, which cancels the event when TimeFreezeState reports the acting entity as a frozen
 * player. Freeze owners, non-players and dying players pass through, because isFrozenPlayer
 * returns false for them.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class TimeFreezeEvents {
    private TimeFreezeEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check narrows the entity to ServerPlayer, which syncPlayer needs to send the
        // packet.
        if (event.getEntity() instanceof ServerPlayer player) {
            TimeFreezeManager.syncPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dimension broadcasts only reach players already in that dimension, so an arriving
            // player needs the new dimension's list sent directly.
            TimeFreezeManager.syncPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A respawn can put the player in another dimension, so the list is resent for
            // wherever they now are.
            TimeFreezeManager.syncPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        block(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        block(event.getPlayer(), event);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // The placing entity may be null, and such placements are never blocked.
        if (event.getEntity() != null) {
            block(event.getEntity(), event);
        }
    }

    @SubscribeEvent
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        // Starting to use an item, such as drawing a bow or eating, is cancelled for frozen
        // players.
        block(event.getEntity(), event);
    }

    /**
     * Cancels only when the entity is a living non-owner player in a dimension with an active
     * freeze. On the logical client the check reads the synced owner list instead.
     */
    private static void block(Entity entity, ICancellableEvent event) {
        if (TimeFreezeState.isFrozenPlayer(entity)) {
            event.setCanceled(true);
        }
    }
}
