/*
 * Runs individual suit abilities end to end. Each test puts a player in a full suit with
 * SuitKit.wearing, places villagers along the look direction, presses an ability and ticks the
 * server. It then checks energy spent, the slot's cooldown, the SuitMissileEntity projectiles
 * spawned, the player's movement and the damage done. missiles lists every SuitMissileEntity
 * within 40 blocks of the player, which the projectile tests count and inspect.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SuitAbilityJobsTest {
    static List<SuitMissileEntity> missiles(ServerPlayer player) {
        // Only missiles within 40 blocks of the player are found, so one that has flown farther is
        // not counted.
        return player.serverLevel().getEntitiesOfClass(SuitMissileEntity.class, player.getBoundingBox().inflate(40));
    }

    @Test
    void mark42FiresMicroMissilesAndARocketPunchAndDashes() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_42");
        LivingEntity first = SuitKit.villagerAhead(player, 12);
        // Energy before the press, for working out what the press cost.
        double fe = SuitKit.fe(player);

        SuitKit.press(player, SuitAbilities.MICRO_MISSILES);
        // 10 % of Marvel's 250,000 FE base, and the configured 8 s cooldown on the slot.
        assertEquals(fe - 25_000, SuitKit.fe(player), 1.0);
        assertEquals(8.0, SuitKit.power(player, SuitAbilities.MICRO_MISSILES).getCooldown(), 1e-9);
        assertFalse(missiles(player).isEmpty());
        // Thirty ticks give the micro-missiles time to reach the villager 12 blocks ahead.
        ModHost.tick(30);
        assertTrue(first.getHealth() < first.getMaxHealth());

        LivingEntity second = SuitKit.villagerAhead(player, 6);
        SuitKit.press(player, SuitAbilities.ROCKET_PUNCH);
        // The rocket punch launches the suit's gauntlet as a missile of kind GAUNTLET.
        assertTrue(missiles(player).stream().anyMatch(m -> m.kind() == SuitMissileEntity.Kind.GAUNTLET));
        ModHost.tick(10);
        assertTrue(second.getHealth() < second.getMaxHealth());

        SuitKit.press(player, SuitAbilities.AFTERBURNER);
        // The dash velocity along the look direction (+z), sent to the client that moves the player.
        assertEquals(2.2, player.getDeltaMovement().z, 1e-6);
        // hurtMarked flags the new velocity to be sent to the client.
        assertTrue(player.hurtMarked);
    }

    @Test
    void aRocketPunchThatHitsAWallFliesBackToBeCaught() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_42");
        BlockPos wall = player.blockPosition().offset(0, 0, 6);
        // A stone wall three blocks tall, 6 blocks ahead along +z, in the path of the punch.
        for (int y = 0; y < 3; y++) {
            player.serverLevel().setBlockAndUpdate(wall.above(y), Blocks.STONE.defaultBlockState());
        }
        SuitKit.press(player, SuitAbilities.ROCKET_PUNCH);
        SuitMissileEntity fist = missiles(player).getFirst();

        Vec3 last = fist.position();
        // The position is recorded before each tick, so when the fist is removed, last holds where
        // it was on its final tick; 40 ticks is the limit.
        for (int tick = 0; tick < 40 && !fist.isRemoved(); tick++) {
            last = fist.position();
            ModHost.tick(1);
        }

        assertTrue(fist.isRemoved());
        // A removal point within 3 blocks of the player's center shows the fist came back and was
        // caught.
        assertTrue(last.distanceTo(player.getBoundingBox().getCenter()) < 3.0, "caught by its owner, not lost at the wall");
    }

    @Test
    void mark39StarboostsUpAndItsSuperheroLandingHitsWhatStandsNear() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_39");

        SuitKit.press(player, SuitAbilities.STARBOOST);
        ModHost.tick(5);
        // The bound 0.8 + 0.04 × 4 = 0.96, less a small tolerance, requires the upward speed to
        // have grown over these ticks.
        assertTrue(player.getDeltaMovement().y >= 0.8 + 0.04 * 4 - 1e-6, "climb speeds up");

        LivingEntity near = SuitKit.villagerAhead(player, 2);
        SuitKit.press(player, SuitAbilities.LANDING);
        // Still airborne: the suit drives the player down; the shockwave comes on touching down.
        assertEquals(-2.0, player.getDeltaMovement().y, 1e-9);
        ModHost.tick(3);
        // After three airborne ticks the villager is still unhurt: nothing has hit yet.
        assertEquals(near.getMaxHealth(), near.getHealth());
        player.setOnGround(true); // the client's move packet reports the touch-down
        ModHost.tick(1);
        // The tick after touching down, the shockwave hurts the villager standing 2 blocks ahead.
        assertTrue(near.getHealth() < near.getMaxHealth());
    }

    @Test
    void warMachineMark2RainsOrdnanceAndLaunchesTheNuke() {
        ServerPlayer player = SuitKit.wearing("war_machine_mark_2");
        LivingEntity target = SuitKit.villagerAhead(player, 10);
        // Gives the ground around the target a floor for the ordnance to come down on.
        SuitKit.floor(player.serverLevel(), target.blockPosition().below(), 5);

        // The drop spots scatter at random around the aim: blasts wide enough that one always reaches it.
        double radius = SuitAbilityConfig.ORDNANCE_DROP_RADIUS.get();
        SuitAbilityConfig.ORDNANCE_DROP_RADIUS.set(16.0);
        try {
            SuitKit.press(player, SuitAbilities.ORDNANCE_DROP);
        } finally {
            // Restored in finally; the wide radius is in force only during the press itself.
            SuitAbilityConfig.ORDNANCE_DROP_RADIUS.set(radius);
        }
        // One press drops six ORDNANCE missiles.
        assertEquals(6, missiles(player).stream().filter(m -> m.kind() == SuitMissileEntity.Kind.ORDNANCE).count());
        ModHost.tick(140); // up high, then gently guided down onto the aimed spot
        assertTrue(target.getHealth() < target.getMaxHealth());

        double fe = SuitKit.fe(player);
        SuitKit.press(player, SuitAbilities.NUCLEAR_MISSILE);
        // The nuclear missile costs 150,000 FE.
        assertEquals(fe - 150_000, SuitKit.fe(player), 1.0);
        SuitMissileEntity nuke = missiles(player).stream()
                .filter(m -> m.kind() == SuitMissileEntity.Kind.NUKE).findFirst().orElseThrow();
        nuke.discard(); // no 16-block blast in the shared level
    }

    @Test
    void mark38HeavyThrowGrabsAMobAndThrowsIt() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_38");
        LivingEntity mob = SuitKit.villagerAhead(player, 2);

        SuitKit.press(player, SuitAbilities.HEAVY_THROW);
        // One tick lets the grab lift the mob into place.
        ModHost.tick(1);
        // Held in front of the eyes.
        assertTrue(mob.getY() > player.getY() + 0.5);

        // The second press of the same ability throws the held mob instead of grabbing again.
        SuitKit.press(player, SuitAbilities.HEAVY_THROW);
        assertTrue(mob.getDeltaMovement().z > 2.0, "thrown along the look direction");
    }

    @Test
    void antManHelmetCallsTheColony() {
        ServerPlayer player = ModHost.newPlayer();
        // Same setup as PymTest.helmet: the helmet alone, then ten ticks for its abilities to
        // appear.
        player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, SuitKit.piece("ant_man", 0));
        ModHost.tick(10);

        SuitKit.press(player, PymAbilities.CALL_COLONY);

        // The press summons exactly the configured number of ants and starts the configured summon
        // cooldown.
        assertEquals(PymConfig.ANT_SUMMON_CAP.get(), PymColony.members(player, false).size());
        assertEquals(PymConfig.SUMMON_COOLDOWN.get(), SuitKit.power(player, PymAbilities.CALL_COLONY).getCooldown(), 1e-9);
    }
}
