/*
 * Checks four villain rules. A Red Skull spawned with his switch off stays unmanaged and keeps
 * healing, while a managed one does not heal. One hit on a boss is cut to its per-hit cap. An
 * agent spawned with arming off stays unarmed. A player counts as a serum user only once a power
 * is injected. Tests that flip a config value restore it in a finally block right after the spawn,
 * so the change covers only that spawn and later code sees the usual setting.
 */
package com.eltelio.integrated_superheroes.villain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.ColossusPower;
import com.eltelio.integrated_superheroes.hero.HeroPowers;

import net.minecraft.server.level.ServerPlayer;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.RedSkull;

import org.junit.jupiter.api.Test;

class VillainRulesTest {
    @Test
    void withRedSkullSwitchedOffHeStaysMarvelsOwnAndKeepsHealingHimself() {
        ServerPlayer player = ModHost.newPlayer();
        boolean old = VillainConfig.RED_SKULL.enabled.get();
        VillainConfig.RED_SKULL.enabled.set(false);
        RedSkull plain;
        try {
            // Only this spawn runs with the switch off; managed below is spawned after the
            // restore, so the two skulls differ only in that setting.
            plain = VillainFightTest.spawnSkull(player);
        } finally {
            VillainConfig.RED_SKULL.enabled.set(old);
        }
        RedSkull managed = VillainFightTest.spawnSkull(player);
        // Engaged first, since the fight's start refills his health.
        managed.hurt(player.damageSources().playerAttack(player), 1);
        // Both start at 100 so that after the same 41 ticks any gain is plainly the skull's own
        // healing.
        plain.setHealth(100);
        managed.setHealth(100);
        ModHost.tick(41);

        assertNull(Villains.brain(plain));
        assertFalse(Villains.managed(plain));
        assertTrue(plain.getHealth() > 100);
        // The managed skull's passive heal is taken away.
        assertEquals(100, managed.getHealth());
        plain.discard();
        managed.discard();
    }

    @Test
    void oneHitOnABossLandsNoMoreThanItsPerHitCap() {
        ServerPlayer player = ModHost.newPlayer();
        RedSkull skull = VillainFightTest.spawnSkull(player);
        skull.hurt(player.damageSources().playerAttack(player), 100);

        // The first hit both starts the fight and is capped, so health ends at 600 minus the cap;
        // with a cap of 40, for example, the 100 hit leaves 560.
        assertEquals(600 - VillainConfig.RED_SKULL.perHitCap.get(), skull.getHealth(), 0.01);
        skull.discard();
    }

    @Test
    void agentsStayUnarmedWhenArmingIsSwitchedOff() {
        ServerPlayer player = ModHost.newPlayer();
        boolean old = VillainConfig.ARM_AGENTS.get();
        VillainConfig.ARM_AGENTS.set(false);
        HydraAgent agent = MarvelEntityTypes.HYDRA_AGENT.get().create(player.serverLevel());
        // Set before addFreshEntity so the forced officer role is already in place when the agent
        // joins the level with arming off.
        agent.getPersistentData().putString("integrated_superheroes_hydra_forced_role", "officer");
        try {
            agent.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
            player.serverLevel().addFreshEntity(agent);
        } finally {
            VillainConfig.ARM_AGENTS.set(old);
        }

        assertTrue(Villains.managed(agent));
        assertFalse(agent.getTags().contains("integrated_superheroes_hydra_officer"));
        assertTrue(agent.getOffhandItem().isEmpty());
        agent.discard();
    }

    @Test
    void onlyAPlayerCarryingAPowerIsSeenAsASerumUser() {
        ServerPlayer player = ModHost.newPlayer();
        // A fresh player with no power is HONEST; injecting the Colossus power is the only change
        // before the SERUM check.
        assertEquals(Loadout.Kind.HONEST, Loadout.kind(player));

        HeroPowers.inject(player, HeroPowers.get(ColossusPower.ID));
        assertEquals(Loadout.Kind.SERUM, Loadout.kind(player));
    }
}
