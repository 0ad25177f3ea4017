/*
 * Tests the Red Book on the Winter Soldier. Read at a soldier brought down to 20% of max health,
 * he becomes an ally who can't hurt the reader; read at one who has only taken 10 damage, he stays
 * hostile. An ally who is saved and reloaded keeps his status until his end time, then drops his
 * chestplate. turned stages the fight and the reading, and the tests then check the
 * WinterSoldierBrain that Villains holds for him.
 */
package com.eltelio.integrated_superheroes.villain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.WinterSoldier;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class RedBookTest {
    /** A worn-down Winter Soldier three blocks ahead of the player, who reads him the Red Book. */
    static WinterSoldier turned(ServerPlayer player) {
        WinterSoldier soldier = MarvelEntityTypes.WINTER_SOLDIER.get().create(player.serverLevel());
        // The player faces +z, the soldier stands three blocks ahead.
        soldier.moveTo(player.getX(), player.getY(), player.getZ() + 3, 180, 0);
        player.serverLevel().addFreshEntity(soldier);
        // A hit from the player engages him before he is worn down.
        soldier.hurt(player.damageSources().playerAttack(player), 10);
        // His health is forced to 20% of max, the worn-down state the reading needs.
        soldier.setHealth(soldier.getMaxHealth() * 0.2F);

        ItemStack book = RedBook.create();
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        // Starts reading the book as a right click does; 115 ticks let the reading finish.
        player.gameMode.useItem(player, player.serverLevel(), book, InteractionHand.MAIN_HAND);
        ModHost.tick(115);
        return soldier;
    }

    @Test
    void readingTheRedBookAtAWornDownWinterSoldierTurnsHimIntoAnAllyWhoCannotHurtTheReader() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = turned(player);

        WinterSoldierBrain brain = (WinterSoldierBrain) Villains.brain(soldier);
        assertTrue(brain.ally());
        float health = player.getHealth();
        // Clears the hurt cooldown, so a refused hit comes from the ally rule and not from
        // invulnerability frames.
        player.invulnerableTime = 0;
        // hurt returns false and health stays the same.
        assertFalse(player.hurt(soldier.damageSources().mobAttack(soldier), 6));
        assertEquals(health, player.getHealth());
        soldier.discard();
    }

    @Test
    void anAllySavedAndLoadedStaysAlliedWhileHydraIsNearUntilHisEndTime() {
        ServerPlayer player = ModHost.newPlayer();
        int seconds = VillainConfig.RED_BOOK_ALLY_SECONDS.get();
        // Shortens the ally time to 30 s (600 ticks); finally restores the old value even if
        // turned throws.
        VillainConfig.RED_BOOK_ALLY_SECONDS.set(30);
        WinterSoldier soldier;
        try {
            soldier = turned(player);
        } finally {
            VillainConfig.RED_BOOK_ALLY_SECONDS.set(seconds);
        }
        // A rifleman 30 blocks east keeps Hydra near for the whole ally time.
        BossFights.agent(player, 30, "rifleman");
        // The read's stun wears off before he is saved.
        ModHost.tick(20);
        CompoundTag saved = new CompoundTag();
        // Saved to NBT and removed, as a chunk unload would do.
        soldier.save(saved);
        soldier.discard();
        // His chunk stays unloaded for a while before he is loaded again.
        ModHost.tick(400);
        WinterSoldier loaded = MarvelEntityTypes.WINTER_SOLDIER.get().create(player.serverLevel());
        // Loaded from the saved tag and added through addLegacyChunkEntities, the way entities
        // from a loaded chunk join the level.
        loaded.load(saved);
        player.serverLevel().addLegacyChunkEntities(Stream.of(loaded));

        // He turned about 5 ticks before the read ended: some 75 of his 600 ticks are left after these.
        ModHost.tick(100);
        // The 400 unloaded ticks count against his time (about 5 + 20 + 400 + 100 = 525 of 600),
        // yet he is still allied and has dropped nothing.
        assertTrue(kit(loaded).isEmpty());
        assertTrue(((WinterSoldierBrain) Villains.brain(loaded)).ally());
        ModHost.tick(100);
        // After another 100 ticks his time is up, and exactly one chestplate lies near him.
        assertEquals(1, kit(loaded).size());
        BossFights.clearAgents(player);
    }

    /** His dropped chestplate, once he breaks free. */
    static List<ItemEntity> kit(WinterSoldier soldier) {
        // Only Winter Soldier chestplates within 8 blocks of his bounding box are counted.
        return soldier.level().getEntitiesOfClass(ItemEntity.class, soldier.getBoundingBox().inflate(8),
                e -> e.getItem().is(MarvelItems.WINTER_SOLDIER_CHESTPLATE.get()));
    }

    @Test
    void aSoldierNotYetWornDownIsNotTurned() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = MarvelEntityTypes.WINTER_SOLDIER.get().create(player.serverLevel());
        soldier.moveTo(player.getX(), player.getY(), player.getZ() + 3, 180, 0);
        player.serverLevel().addFreshEntity(soldier);
        // Only 10 damage and no setHealth, so he is not worn down when the book is read.
        soldier.hurt(player.damageSources().playerAttack(player), 10);

        ItemStack book = RedBook.create();
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        player.gameMode.useItem(player, player.serverLevel(), book, InteractionHand.MAIN_HAND);
        ModHost.tick(115);

        assertFalse(((WinterSoldierBrain) Villains.brain(soldier)).ally());
        soldier.discard();
    }
}
