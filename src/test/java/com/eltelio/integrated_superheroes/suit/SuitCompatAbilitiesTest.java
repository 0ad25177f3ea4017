/*
 * Each test puts on a particular suit, presses one ability and checks the projectile that ability
 * spawns or what it does to villagers ahead. near returns every entity of the given class within
 * 40 blocks of the player. Projectiles that would explode later are discarded at the end of their
 * test, and placed blocks are put back, so nothing carries over into the shared level.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.github.alexmodguy.alexscaves.server.entity.item.DepthChargeEntity;
import com.iafenvoy.iceandfire.registry.IafMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;
import top.ribs.scguns.entity.throwable.ThrowableHellfireBombEntity;

/** The suit abilities that fire the other mods' charges and bombs (Ice and Fire, Alex's Caves, Scorched Guns). */
class SuitCompatAbilitiesTest {
    static <T extends Entity> List<T> near(ServerPlayer player, Class<T> type) {
        return player.serverLevel().getEntitiesOfClass(type, player.getBoundingBox().inflate(40));
    }

    @Test
    void mark21sCryoChargeHurtsAndFreezesWhatItHits() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_21");
        LivingEntity target = SuitKit.villagerAhead(player, 6);

        SuitKit.press(player, SuitAbilities.CRYO_CHARGE);
        // Five ticks let the charge reach the villager 6 blocks ahead.
        ModHost.tick(5);

        assertTrue(target.getHealth() < target.getMaxHealth());
        assertTrue(target.hasEffect(IafMobEffects.FROZEN));
    }

    @Test
    void mark30sArcChargeChainsToTheNextTargetNearTheOneItHits() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_30");
        LivingEntity hit = SuitKit.villagerAhead(player, 6);
        // A second villager 3 blocks past the first, close enough for the charge to chain to it.
        LivingEntity chained = SuitKit.villagerAhead(player, 9);

        SuitKit.press(player, SuitAbilities.ARC_CHARGE);
        ModHost.tick(5);

        assertTrue(hit.getHealth() < hit.getMaxHealth());
        // Both villagers must lose health: the one hit directly and the one the charge chained to.
        assertTrue(chained.getHealth() < chained.getMaxHealth());
    }

    @Test
    void mark37FiresAnAlexsCavesDepthChargeUnderwater() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_37");
        BlockPos feet = player.blockPosition();
        player.serverLevel().setBlockAndUpdate(feet, Blocks.WATER.defaultBlockState());
        // One tick so the player counts as in water before the press.
        ModHost.tick(1);

        SuitKit.press(player, SuitAbilities.DEPTH_CHARGE);

        // getFirst throws on an empty list, so the test fails if no depth charge was spawned.
        DepthChargeEntity charge = near(player, DepthChargeEntity.class).getFirst();
        assertEquals(player, charge.getOwner());
        charge.discard();
        // The water block is turned back into air so the shared level is left as it was.
        player.serverLevel().setBlockAndUpdate(feet, Blocks.AIR.defaultBlockState());
    }

    @Test
    void mark23ThrowsAScorchedGunsHellfireBomb() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_23");

        SuitKit.press(player, SuitAbilities.HELLFIRE_BOMB);

        ThrowableHellfireBombEntity bomb = near(player, ThrowableHellfireBombEntity.class).getFirst();
        assertEquals(player, bomb.getOwner());
        // The bomb's max life is 40.
        assertEquals(40, bomb.getMaxLife());
        bomb.discard();
    }

    @Test
    void warMachineMark1LaunchesAFanOfScorchedGunsGrenades() {
        ServerPlayer player = SuitKit.wearing("war_machine_mark_1");

        SuitKit.press(player, SuitAbilities.GRENADE_LAUNCHER);

        List<ThrowableGrenadeEntity> grenades = near(player, ThrowableGrenadeEntity.class);
        // Exactly the configured number of grenades is launched.
        assertEquals((int) SuitAbilityConfig.GRENADE_LAUNCHER_GRENADES.get(), grenades.size());
        // Every grenade must belong to the player and use the configured blast radius; both sides
        // are floats, so they are compared exactly.
        assertTrue(grenades.stream().allMatch(g -> g.getOwner() == player
                && g.getExplosionRadius() == SuitAbilityConfig.GRENADE_LAUNCHER_RADIUS.get().floatValue()));
        // Discarded so none of the grenades goes off in the shared level.
        grenades.forEach(Entity::discard);
    }
}
