package com.eltelio.integrated_superheroes.compat;

import com.github.alexmodguy.alexscaves.AlexsCaves;
import com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry;
import com.github.alexmodguy.alexscaves.server.entity.item.DepthChargeEntity;
import com.github.alexmodguy.alexscaves.server.entity.item.NuclearExplosionEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Direct Alex's Caves entity spawners for suit abilities.
 */
public final class AlexsCavesSuits {
    private AlexsCavesSuits() {}

    /** Fires an Alex's Caves depth charge owned by the player along their view. */
    public static void depthCharge(ServerPlayer player) {
        // Owned by the player and spawned at their position.
        DepthChargeEntity charge = new DepthChargeEntity(player.level(), player);
        // Aimed by the player's pitch and yaw with speed 1 and inaccuracy 1.
        charge.shootFromRotation(player, player.getXRot(), player.getYRot(), 0f, 1f, 1f);
        player.level().addFreshEntity(charge);
    }

    /**
     * Spawns a nuclear explosion at {@code source}, sized by the Alex's Caves config.
     */
    public static boolean nuke(ServerLevel level, Entity source) {
        // Nothing is spawned and false is returned if the type yields no entity.
        NuclearExplosionEntity explosion = ACEntityRegistry.NUCLEAR_EXPLOSION.get().create(level);
        if (explosion == null) return false;
        explosion.copyPosition(source);
        // The config holds a Double; setSize takes a float.
        explosion.setSize(AlexsCaves.COMMON_CONFIG.nukeExplosionSizeModifier.get().floatValue());
        level.addFreshEntity(explosion);
        return true;
    }
}
