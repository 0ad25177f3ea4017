/*
 * Tests the colony commands of the Ant-Man and Wasp helmets. helmet gives a new player the suit's
 * helmet and ticks so the helmet's abilities are in the player's power list, then optionally
 * presses the summon ability. swarm lists the player's colony members, and the asserts read each
 * member's mob target, role, health or effects. SuitKit.press drives every ability, and
 * ModHost.tick lets ants and wasps act between a press and the checks.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.antarchy.content.AntarchyObjects;
import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroWheelChoicePayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;

import org.junit.jupiter.api.Test;

/** The Ant-Man and Wasp helmets' colony commands beyond calling the colony. */
class PymTest {
    /** A fresh player in the helmet ("ant_man" or "wasp"), with the summoned colony out when asked. */
    static ServerPlayer helmet(String suit, String call) {
        ServerPlayer player = ModHost.newPlayer();
        player.setItemSlot(EquipmentSlot.HEAD, SuitKit.piece(suit, 0));
        // Ten ticks give the power list time to take in the helmet's abilities before any of them
        // is pressed.
        ModHost.tick(10);
        // A null call leaves the colony unsummoned, so in the Pheromones test the wild ant is the
        // only ant around.
        if (call != null) {
            SuitKit.press(player, call);
        }
        return player;
    }

    static List<PymColony.Member> swarm(ServerPlayer player) {
        return PymColony.members(player, false);
    }

    @Test
    void pheromonesWinAWildAntOverToTheColony() {
        ServerPlayer player = helmet("ant_man", null);
        PathfinderMob wild = AntarchyObjects.BROWN_ANT.get().create(player.serverLevel());
        wild.moveTo(player.getX() + 4, player.getY(), player.getZ(), 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(wild);

        SuitKit.press(player, PymAbilities.PHEROMONES);

        // The wild brown ant is now a colony member with the RECRUITED role.
        assertEquals(PymColony.Role.RECRUITED, PymColony.member(wild).role);
        // The cooldown must equal the configured recruit cooldown; the 1e-9 tolerance absorbs
        // double rounding.
        assertEquals(PymConfig.RECRUIT_COOLDOWN.get(), SuitKit.power(player, PymAbilities.PHEROMONES).getCooldown(), 1e-9);
    }

    @Test
    void sicEmSetsTheWholeColonyOnTheAimedMob() {
        ServerPlayer player = helmet("ant_man", PymAbilities.CALL_COLONY);
        LivingEntity target = SuitKit.villagerAhead(player, 6);

        SuitKit.press(player, PymAbilities.SIC_EM);

        // A non-empty colony keeps the allMatch below from passing on an empty list.
        assertFalse(swarm(player).isEmpty());
        assertTrue(swarm(player).stream().allMatch(member -> member.mob.getTarget() == target));
    }

    @Test
    void overrunPinsTheAimedMobUnderBitingAnts() {
        ServerPlayer player = helmet("ant_man", PymAbilities.CALL_COLONY);
        LivingEntity target = SuitKit.villagerAhead(player, 3);
        // With 1000 health the villager can't die during the 25 ticks of biting, so the drop in
        // health can still be measured.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        target.setHealth(1000.0F);

        SuitKit.press(player, PymAbilities.OVERRUN);
        // The aimed mob is stunned at once, which shows up as its AI being switched off.
        assertTrue(((Mob) target).isNoAi(), "stunned");
        ModHost.tick(25);

        assertTrue(target.getHealth() < 1000.0F);
    }

    @Test
    void stingStormDivesTheWaspsOntoTheAimedMob() {
        ServerPlayer player = helmet("wasp", PymAbilities.CALL_HIVE);
        LivingEntity target = SuitKit.villagerAhead(player, 4);
        // The hive hovers over the target, where a dive lands at once (the stand-in host has no flight).
        swarm(player).forEach(member -> member.mob.moveTo(target.getX(), target.getY() + 1.0, target.getZ(), 0.0F, 0.0F));

        SuitKit.press(player, PymAbilities.STING_STORM);
        // Three ticks are enough for the dive to land on a target the wasps already hover over.
        ModHost.tick(3);

        assertTrue(target.getHealth() < target.getMaxHealth());
        // The stings must both hurt the target and poison it.
        assertTrue(target.hasEffect(MobEffects.POISON));
    }

    @Test
    void theAttackOrderFromTheWheelSendsTheColonyAtNearbyEnemies() {
        ServerPlayer player = helmet("ant_man", PymAbilities.CALL_COLONY);
        Mob enemy = MarvelEntityTypes.HYDRA_AGENT.get().create(player.serverLevel());
        enemy.moveTo(player.getX() + 5, player.getY(), player.getZ(), 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(enemy);
        // Twenty ticks let the colony act under its starting order with a Hydra agent 5 blocks
        // away.
        ModHost.tick(20);
        // Defending, the colony leaves alone an enemy that isn't after its owner.
        assertTrue(swarm(player).stream().noneMatch(member -> member.mob.getTarget() == enemy));

        // Sends the colony-orders wheel choice a client would send, switching the colony to
        // ATTACK.
        NetworkRegistry.handleOnServer(player, new HeroWheelChoicePayload(PymAbilities.COLONY_ORDERS, PymColony.ATTACK));
        ModHost.tick(20);

        // At least one member must now go after the enemy; not all of them need to.
        assertTrue(swarm(player).stream().anyMatch(member -> member.mob.getTarget() == enemy));
        // Removed so the Hydra agent doesn't stay in the shared level for later tests.
        enemy.discard();
    }
}
