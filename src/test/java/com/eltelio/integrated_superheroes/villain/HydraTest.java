/*
 * Tests how Hydra agents act as a squad. A spotter that keeps a player as its target alerts nearby
 * agents, then raises an alarm that reaches farther ones. An agent killed during an alarm brings
 * in exactly one reinforcement through a nearby officer. Hailing Hydra in chat makes agents drop
 * the player until he strikes one, and a second hail during the cooldown does nothing. Agents come
 * from BossFights.agent with forced roles, and each test removes what it spawned so the next one
 * starts without them.
 */
package com.eltelio.integrated_superheroes.villain;

import static com.eltelio.integrated_superheroes.villain.BossFights.agent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.tintankgames.marvel.world.entity.HydraAgent;

import org.junit.jupiter.api.Test;

class HydraTest {
    @Test
    void anAgentThatKeepsAPlayerInSightAlertsTheSquadThenRaisesTheAlarmFartherOut() {
        ServerPlayer player = ModHost.newPlayer();
        HydraAgent spotter = agent(player, 5, "rifleman");
        // Within the alert radius (24) of the spotter, and beyond it but inside the alarm radius (48).
        HydraAgent near = agent(player, 20, "rifleman");
        HydraAgent far = agent(player, 40, "rifleman");
        // Near stands 15 blocks from the spotter (20 - 5), inside 24; far stands 35 away, past 24
        // but inside 48.
        spotter.setTarget(player);

        // After 30 ticks only the alert has spread; 60 more ticks let the alarm reach the far
        // agent.
        ModHost.tick(30);
        assertEquals(player, near.getTarget());
        assertNull(far.getTarget());
        ModHost.tick(60);
        assertEquals(player, far.getTarget());
        // Removes every agent within 60 blocks so none remain for later tests.
        BossFights.clearAgents(player);
    }

    @Test
    void anAgentKilledDuringAnAlarmMakesANearbyOfficerCallInOneReinforcement() {
        ServerPlayer player = ModHost.newPlayer();
        // Ground around the squad, so the reinforcement has somewhere to stand.
        BlockPos center = player.blockPosition().below();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                player.serverLevel().setBlockAndUpdate(center.offset(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        HydraAgent spotter = agent(player, 5, "rifleman");
        // The officer stands 5 blocks west, 10 blocks from the spotter.
        agent(player, -5, "officer");
        spotter.setTarget(player);
        // 90 ticks is the total the first test needed for the alarm to spread.
        ModHost.tick(90);
        int before = agents(player);

        // 1000 damage kills the spotter outright.
        spotter.hurt(player.damageSources().playerAttack(player), 1000);
        ModHost.tick(1);

        // The live count matches the one before, so the spotter's death was offset by exactly one
        // reinforcement.
        assertEquals(before, agents(player));
        BossFights.clearAgents(player);
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                // Restores air everywhere except the block directly under the player's starting
                // spot.
                if (x != 0 || z != 0) player.serverLevel().setBlockAndUpdate(center.offset(x, 0, z), Blocks.AIR.defaultBlockState());
            }
        }
    }

    static int agents(ServerPlayer player) {
        // Counts only living agents, because a killed agent stays in the level during its death
        // animation.
        return player.serverLevel().getEntitiesOfClass(HydraAgent.class, player.getBoundingBox().inflate(40),
                HydraAgent::isAlive).size();
    }

    @Test
    void hailingHydraInChatMakesAgentsDropThePlayerUntilHeStrikesOne() {
        AdvancementHolder hail = ModHost.host().server().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "avengers/hail_hydra"));
        ServerPlayer player = ModHost.newPlayer();
        HydraAgent agent = agent(player, 5, "rifleman");
        agent.setTarget(player);

        hail(player);
        assertNull(agent.getTarget());
        // The hail also grants the hail_hydra advancement.
        assertTrue(player.getAdvancements().getOrStartProgress(hail).isDone());
        // While the cover holds, retargeting the player is refused.
        agent.setTarget(player);
        assertNull(agent.getTarget());

        // Striking the agent ends the cover, so the same setTarget call now sticks.
        player.attack(agent);
        agent.setTarget(player);
        assertEquals(player, agent.getTarget());
        agent.discard();
    }

    @Test
    void aHailWhileTheCoverIsOnCooldownFoolsNoOne() {
        ServerPlayer player = ModHost.newPlayer();
        HydraAgent agent = agent(player, 5, "rifleman");
        hail(player);
        // The attack ends the first cover, which leaves the second hail inside the cooldown.
        player.attack(agent);

        hail(player);
        agent.setTarget(player);
        assertEquals(player, agent.getTarget());
        agent.discard();
    }

    /** Says it in chat; the cover starts on the server thread. */
    static void hail(ServerPlayer player) {
        player.connection.handleChat(new ServerboundChatPacket("HAIL, Hydra!!"));
        ModHost.tick(1);
    }
}
