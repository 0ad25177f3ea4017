/*
 * Tests the Winter Soldier boss across spawn, phases, death and saving. On spawn he gets his
 * brain, 500 max health and the knife. He is held on the 60% line, and a death stage keeps him on
 * 1 health before he dies and grants the villains/winter_soldier advancement. A freed soldier is
 * dropped when his chunk's saved entities load back, and a managed soldier is compared with an
 * unmanaged one once his target is beyond knife range. BossFights.hitAt is used as a hit of a
 * given size landing at a given health, so each phase line is met exactly.
 */
package com.eltelio.integrated_superheroes.villain;

import static com.eltelio.integrated_superheroes.villain.BossFights.hitAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.WinterSoldier;
import net.tintankgames.marvel.world.entity.ai.goal.TimedMeleeAttackGoal;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class WinterSoldierFightTest {
    static WinterSoldier spawnSoldier(ServerPlayer player, double dx) {
        // dx places him that far along from the player; 3 puts him within reach, while ±10 keeps
        // him outside the brain's engage range.
        return BossFights.spawn(MarvelEntityTypes.WINTER_SOLDIER.get(), player, dx);
    }

    @Test
    void aWinterSoldierJoiningTheLevelGetsHisBrainAndKnifeAndBreaksIntoTheArmPhaseAtSixtyPercent() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = spawnSoldier(player, 3);

        assertInstanceOf(WinterSoldierBrain.class, Villains.brain(soldier));
        assertEquals(500.0F, soldier.getMaxHealth());
        assertTrue(soldier.getMainHandItem().is(MarvelItems.WINTER_SOLDIER_KNIFE.get()));

        // This first hit starts the fight, which the engaged and activated checks and the phase
        // hits below depend on.
        soldier.hurt(player.damageSources().playerAttack(player), 10);
        assertTrue(Villains.brain(soldier).engaged());
        assertTrue(soldier.isActivated());
        // The 60% line is 300: a 10 hit from 305 stops on it and starts the arm phase.
        hitAt(soldier, player, 305, 10);
        assertEquals(300.0F, soldier.getHealth());
        assertEquals(1, soldier.getPersistentData().getInt("integrated_superheroes_villain_phase"));
        // Once the arm phase has begun, a further hit at 300 takes nothing off, so he is held on
        // the line.
        hitAt(soldier, player, 300, 10);
        assertEquals(300.0F, soldier.getHealth());
        soldier.discard();
        BossFights.clearAgents(player);
    }

    @Test
    void aBeatenWinterSoldierDiesAfterHisDeathStageAndAwardsNearbyPlayers() {
        AdvancementHolder advancement = ModHost.host().server().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "villains/winter_soldier"));
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = spawnSoldier(player, 3);
        soldier.hurt(player.damageSources().playerAttack(player), 10);
        // Trace: 301 less 10 stops at 300 and opens phase 1; after 51 ticks a hit from 126 starts
        // the next change; 51 more ticks leave phase 2 stored in his persistent data.
        hitAt(soldier, player, 301, 10);
        ModHost.tick(51);
        hitAt(soldier, player, 126, 10);
        ModHost.tick(51);
        assertEquals(2, soldier.getPersistentData().getInt("integrated_superheroes_villain_phase"));

        // A 20 hit from 5 would kill, but the death stage leaves him alive on exactly 1 health; he
        // dies only after the 41 ticks that follow.
        hitAt(soldier, player, 5, 20);
        assertTrue(soldier.isAlive());
        assertEquals(1.0F, soldier.getHealth());
        ModHost.tick(41);

        assertFalse(soldier.isAlive());
        // The player stands 3 blocks away, close enough to be counted among the nearby players
        // given the advancement.
        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
        BossFights.clearAgents(player);
    }

    @Test
    void aFreedSoldierSavedWithHisChunkIsNotLoadedBackButAnotherIs() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier freed = spawnSoldier(player, 3);
        WinterSoldier other = spawnSoldier(player, -3);
        // The freed flag is the only difference between the two soldiers, so the other one shows
        // that loading back works at all.
        freed.getPersistentData().putBoolean(WinterSoldierBrain.KEY_FREED, true);
        List<CompoundTag> chunk = new ArrayList<>();
        for (WinterSoldier soldier : List.of(freed, other)) {
            chunk.add(new CompoundTag());
            // Each soldier is saved to his own tag and then removed as a chunk unload removes him,
            // which frees his UUID to be loaded again.
            soldier.save(chunk.getLast());
            soldier.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }

        ServerLevel level = player.serverLevel();
        // addLegacyChunkEntities takes the rebuilt entities as a loading chunk would;
        // EntityType.create rebuilds each one from its saved tag.
        level.addLegacyChunkEntities(chunk.stream().map(tag -> EntityType.create(tag, level).orElseThrow()));

        assertNull(level.getEntity(freed.getUUID()));
        level.getEntity(other.getUUID()).discard(); // he was loaded back
    }

    @Test
    void aManagedSoldierKeepsHisKnifeAndNoMarvelMeleeGoalWhenMarvelWouldSwapToTheCrossbow() {
        ServerPlayer player = ModHost.newPlayer();
        boolean old = VillainConfig.WINTER_SOLDIER.enabled.get();
        VillainConfig.WINTER_SOLDIER.enabled.set(false);
        WinterSoldier plain;
        try {
            // Only this soldier spawns with the switch off, so he is Marvel's own soldier; managed
            // is spawned after the restore.
            plain = spawnSoldier(player, -10);
        } finally {
            VillainConfig.WINTER_SOLDIER.enabled.set(old);
        }
        WinterSoldier managed = spawnSoldier(player, 10);
        // A target out of knife range (and out of the brain's engage range): Marvel's aiStep reaches for the crossbow.
        plain.setTarget(player);
        managed.setTarget(player);
        // Three ticks are enough for Marvel's aiStep to swap the unmanaged soldier's weapon.
        ModHost.tick(3);

        assertTrue(plain.getMainHandItem().is(Items.CROSSBOW));
        assertTrue(managed.getMainHandItem().is(MarvelItems.WINTER_SOLDIER_KNIFE.get()));
        assertFalse(Villains.brain(managed).engaged());
        // Marvel's TimedMeleeAttackGoal is absent from the managed soldier's goal selector, not
        // merely idle.
        assertTrue(managed.goalSelector.getAvailableGoals().stream()
                .noneMatch(g -> g.getGoal() instanceof TimedMeleeAttackGoal));
        plain.discard();
        managed.discard();
    }
}
