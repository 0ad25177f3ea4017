/*
 * Answers whether an entity is frozen. On the client it reads the synced clientOwners set, and on
 * the server it reads TimeFreezeManager's per-dimension owners. isFrozen covers entities in
 * general, while isFrozenPlayer covers players, whom isFrozen always rejects on the server.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class TimeFreezeState {
    private static volatile Set<UUID> clientOwners = Set.of();

    private TimeFreezeState() {
    }

    public static void setClientOwners(Collection<UUID> owners) {
        // The list is copied into an immutable set, so later changes to the caller's list cannot
        // leak in, and duplicates collapse.
        clientOwners = Set.copyOf(owners);
    }

    public static Set<UUID> clientOwners() {
        return clientOwners;
    }

    public static boolean clientActive() {
        return !clientOwners.isEmpty();
    }

    public static boolean isFrozen(Entity entity) {
        Level level = entity.level();
        Set<UUID> owners = level.isClientSide ? clientOwners : TimeFreezeManager.owners(level.dimension());
        // Owners and dying entities are excluded, and so are all players on the server, which
        // isFrozenPlayer handles instead.
        if (owners.isEmpty() || owners.contains(entity.getUUID())
                || (!level.isClientSide && entity instanceof Player)
                || (entity instanceof LivingEntity living && living.isDeadOrDying())) {
            return false;
        }
        // An entity carrying no passengers is frozen outright.
        if (!entity.isVehicle()) {
            return true;
        }

        // A vehicle carrying a freeze owner, directly or indirectly, keeps moving.
        for (Entity passenger : entity.getIndirectPassengers()) {
            if (owners.contains(passenger.getUUID())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFrozenPlayer(Entity entity) {
        if (!(entity instanceof Player player) || player.isDeadOrDying()) {
            return false;
        }
        Level level = entity.level();
        Set<UUID> owners = level.isClientSide ? clientOwners : TimeFreezeManager.owners(level.dimension());
        // Example: owners {A} freezes every other living player in that dimension, but never A.
        return !owners.isEmpty() && !owners.contains(entity.getUUID());
    }
}
