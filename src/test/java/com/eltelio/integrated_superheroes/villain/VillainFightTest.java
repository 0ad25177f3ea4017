/*
 * Tests the Red Skull boss and the Hydra officer role. spawnSkull adds a Red Skull 3 blocks east,
 * and Villains then gives it a RedSkullBrain. hitAt sets health before each hit, so a phase line
 * can be reached without a long fight. The tests follow health through the 65% cube phase, the
 * death stage that holds him at 1 health, the reward on death, a one-time salute to nearby agents
 * below 85%, and an officer agent that joins armed but has no brain.
 */
package com.eltelio.integrated_superheroes.villain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.RedSkull;

import org.junit.jupiter.api.Test;

class VillainFightTest {
    static RedSkull spawnSkull(ServerPlayer player) {
        RedSkull skull = MarvelEntityTypes.RED_SKULL.get().create(player.serverLevel());
        // The skull appears 3 blocks east of the player.
        skull.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
        player.serverLevel().addFreshEntity(skull);
        return skull;
    }

    /** The skull already worn down to the given health takes a player's hit. */
    static void hitAt(RedSkull skull, ServerPlayer player, float health, float amount) {
        // Health is set first and the hurt cooldown cleared, so the hit lands in full at the
        // chosen health.
        skull.setHealth(health);
        skull.invulnerableTime = 0;
        skull.hurt(player.damageSources().playerAttack(player), amount);
    }

    @Test
    void aRedSkullJoiningTheLevelGetsItsBrainAndBreaksIntoTheCubePhaseOnDamage() {
        ServerPlayer player = ModHost.newPlayer();
        RedSkull skull = spawnSkull(player);

        assertInstanceOf(RedSkullBrain.class, Villains.brain(skull));
        assertTrue(Villains.managed(skull));
        // With 600 max health, the 65% line sits at 390 and the 85% line at 510.
        assertEquals(600.0F, skull.getMaxHealth());

        // The first hit from the player engages him.
        skull.hurt(player.damageSources().playerAttack(player), 10);
        assertTrue(Villains.brain(skull).engaged());
        // A 30 hit from 395 may only reach the 65% line (390); the cube phase then starts.
        hitAt(skull, player, 395, 30);
        assertEquals(390.0F, skull.getHealth());
        assertEquals(1, skull.getPersistentData().getInt("integrated_superheroes_villain_phase"));
        // Hits during the phase change are cancelled.
        hitAt(skull, player, 390, 30);
        assertEquals(390.0F, skull.getHealth());
        skull.discard();
    }

    @Test
    void aBeatenRedSkullDiesAfterItsDeathStageAwardsNearbyPlayersAndDropsNoDiamonds() {
        AdvancementHolder advancement = ModHost.host().server().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "villains/red_skull"));
        ServerPlayer player = ModHost.newPlayer();
        RedSkull skull = spawnSkull(player);
        skull.hurt(player.damageSources().playerAttack(player), 10);
        // 391 - 20 stops at 390, the 65% line, and starts the cube phase; the 51-tick wait lets
        // that phase change end, since hits during it are cancelled.
        hitAt(skull, player, 391, 20);
        ModHost.tick(51);
        // A second hit from 181 brings on the next phase, followed by the same wait.
        hitAt(skull, player, 181, 20);
        ModHost.tick(51);

        // On the last phase a killing hit leaves him at 1 health for the death stage.
        hitAt(skull, player, 5, 20);
        assertTrue(skull.isAlive());
        assertEquals(1.0F, skull.getHealth());
        // 62 ticks let the death stage play out.
        ModHost.tick(62);

        assertFalse(skull.isAlive());
        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
        // His death leaves no diamond block within 4 blocks.
        assertTrue(player.serverLevel().getEntitiesOfClass(ItemEntity.class, skull.getBoundingBox().inflate(4),
                e -> e.getItem().is(Items.DIAMOND_BLOCK)).isEmpty());
    }

    @Test
    void aRedSkullBelowEightyFivePercentSalutesTheAgentsAroundHimOnce() {
        ServerPlayer player = ModHost.newPlayer();
        RedSkull skull = spawnSkull(player);
        HydraAgent first = BossFights.agent(player, 6, "rifleman");
        skull.hurt(player.damageSources().playerAttack(player), 10);
        // Starting from 500, already below 510 (85% of 600), the hit leaves him at 490.
        hitAt(skull, player, 500, 10);

        // 80 ticks give time for the salute, which gives the first agent Speed.
        ModHost.tick(80);
        assertTrue(first.hasEffect(MobEffects.MOVEMENT_SPEED));
        HydraAgent second = BossFights.agent(player, 6, "rifleman");
        ModHost.tick(100);
        // The second agent, added after the salute, still has no Speed 100 ticks later, so the
        // salute happens only once.
        assertFalse(second.hasEffect(MobEffects.MOVEMENT_SPEED));
        skull.discard();
        BossFights.clearAgents(player);
    }

    @Test
    void anOfficerAgentIsArmedWhenItJoins() {
        ServerPlayer player = ModHost.newPlayer();
        HydraAgent agent = MarvelEntityTypes.HYDRA_AGENT.get().create(player.serverLevel());
        agent.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
        // The role is written to persistent data before the agent joins the level, which is where
        // the test expects the arming to happen.
        agent.getPersistentData().putString("integrated_superheroes_hydra_forced_role", "officer");
        player.serverLevel().addFreshEntity(agent);

        // The officer tag and the diamond sword in the offhand come from joining, and
        // Villains.brain returns null for this agent.
        assertTrue(agent.getTags().contains("integrated_superheroes_hydra_officer"));
        assertEquals(Items.DIAMOND_SWORD, agent.getItemBySlot(EquipmentSlot.OFFHAND).getItem());
        assertNull(Villains.brain(agent));
        agent.discard();
    }
}
