/*
 * Checks that a witch killed by a player drops X-Genes. The drop chance is forced to 1.0 for the
 * kill and then put back, so the loot roll can't fail at random.
 */
package com.eltelio.integrated_superheroes.hero;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class XGenesLootTest {
    @Test
    void aWitchKilledByAPlayerDropsXGenes() {
        ServerPlayer player = ModHost.newPlayer();
        Mob witch = EntityType.WITCH.create(player.serverLevel());
        witch.moveTo(player.getX() + 2, player.getY(), player.getZ(), 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(witch);
        // The old chance is kept and restored in finally, so other tests see the configured value
        // even if the hurt call throws.
        double old = MarvelBalanceConfig.X_GENES_WITCH_CHANCE.get();
        MarvelBalanceConfig.X_GENES_WITCH_CHANCE.set(1.0);
        try {
            // 1000 damage from a player-attack source kills the witch outright and counts as a
            // kill by this player.
            witch.hurt(player.damageSources().playerAttack(player), 1000.0F);
        } finally {
            MarvelBalanceConfig.X_GENES_WITCH_CHANCE.set(old);
        }

        // Looks for X-Genes item entities within 2 blocks of the witch's box, where its drops
        // land.
        assertFalse(player.serverLevel().getEntitiesOfClass(ItemEntity.class, witch.getBoundingBox().inflate(2),
                drop -> drop.getItem().is(MarvelItems.X_GENES.get())).isEmpty());
    }
}
