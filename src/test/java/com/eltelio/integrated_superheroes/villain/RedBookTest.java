package com.eltelio.integrated_superheroes.villain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.WinterSoldier;

import org.junit.jupiter.api.Test;

class RedBookTest {
    @Test
    void readingTheRedBookAtAWornDownWinterSoldierTurnsHimIntoAnAllyWhoCannotHurtTheReader() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = MarvelEntityTypes.WINTER_SOLDIER.get().create(player.serverLevel());
        // The player faces +z, the soldier stands three blocks ahead.
        soldier.moveTo(player.getX(), player.getY(), player.getZ() + 3, 180, 0);
        player.serverLevel().addFreshEntity(soldier);
        soldier.hurt(player.damageSources().playerAttack(player), 10);
        soldier.setHealth(soldier.getMaxHealth() * 0.2F);

        ItemStack book = RedBook.create();
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        player.gameMode.useItem(player, player.serverLevel(), book, InteractionHand.MAIN_HAND);
        ModHost.tick(115);

        WinterSoldierBrain brain = (WinterSoldierBrain) Villains.brain(soldier);
        assertTrue(brain.ally());
        float health = player.getHealth();
        player.invulnerableTime = 0;
        assertFalse(player.hurt(soldier.damageSources().mobAttack(soldier), 6));
        assertEquals(health, player.getHealth());
        soldier.discard();
    }

    @Test
    void aSoldierNotYetWornDownIsNotTurned() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = MarvelEntityTypes.WINTER_SOLDIER.get().create(player.serverLevel());
        soldier.moveTo(player.getX(), player.getY(), player.getZ() + 3, 180, 0);
        player.serverLevel().addFreshEntity(soldier);
        soldier.hurt(player.damageSources().playerAttack(player), 10);

        ItemStack book = RedBook.create();
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        player.gameMode.useItem(player, player.serverLevel(), book, InteractionHand.MAIN_HAND);
        ModHost.tick(115);

        assertFalse(((WinterSoldierBrain) Villains.brain(soldier)).ally());
        soldier.discard();
    }
}
