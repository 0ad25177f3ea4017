/*
 * Checks that villains carry Scorched Guns weapons. A grenadier Hydra agent joins with a
 * mob-flagged umax pistol and gunner data, then throws a grenade at a player it targets. An
 * engaged Winter Soldier 20 blocks away holds an iron spear and fires a bullet west toward the
 * player. near gathers entities around the player so both tests can find what was thrown or shot,
 * and each test removes those entities and the villains it spawned.
 */
package com.eltelio.integrated_superheroes.villain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.WinterSoldier;

import org.junit.jupiter.api.Test;

import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;

/** Villains armed with Scorched Guns: the gun a role hands out, grenades and shots. */
class ScorchedGunsArmsTest {
    static <T extends Entity> List<T> near(ServerPlayer player, Class<T> type) {
        // Searches a box reaching 40 blocks past the player's bounding box.
        return player.serverLevel().getEntitiesOfClass(type, player.getBoundingBox().inflate(40));
    }

    @Test
    void aGrenadierJoinsWithHisLoadedGunAndLobsAGrenadeAtAPlayerHeSees() {
        ServerPlayer player = ModHost.newPlayer();
        HydraAgent agent = BossFights.agent(player, 8, "grenadier");

        ItemStack gun = agent.getMainHandItem();
        assertEquals(BuiltInRegistries.ITEM.get(ResourceLocation.parse("scguns:umax_pistol")), gun.getItem());
        CompoundTag gunData = gun.get(DataComponents.CUSTOM_DATA).copyTag();
        // The gun's custom data marks it as a mob's gun loaded with 30 rounds, and the agent's own
        // persistent data flags it as a gunner at AI difficulty 2.
        assertTrue(gunData.getBoolean("scguns:MobGun"));
        assertEquals(30, gunData.getInt("AmmoCount"));
        assertEquals(2, agent.getPersistentData().getInt("scguns:GunnerAiDifficulty"));
        assertTrue(agent.getPersistentData().getBoolean("scguns:IsGunner"));

        agent.setTarget(player);
        ModHost.tick(22); // the 20-tick windup, then the throw
        List<ThrowableGrenadeEntity> grenades = near(player, ThrowableGrenadeEntity.class);
        assertFalse(grenades.isEmpty());
        // The grenade's owner is the agent that threw it.
        assertEquals(agent, grenades.getFirst().getOwner());
        grenades.forEach(Entity::discard);
        BossFights.clearAgents(player);
    }

    @Test
    void theWinterSoldierSwapsToHisRifleAtRangeAndFiresAScorchedGunsBullet() {
        ServerPlayer player = ModHost.newPlayer();
        WinterSoldier soldier = BossFights.spawn(MarvelEntityTypes.WINTER_SOLDIER.get(), player, 20);
        // A single point of damage is enough to make him fight.
        soldier.hurt(player.damageSources().playerAttack(player), 1); // engages him

        List<ProjectileEntity> bullets = List.of();
        // Ticks until the first bullet shows up, giving up after 200 ticks; the loop stops at
        // once, so the bullet checked is one just fired.
        for (int i = 0; i < 200 && bullets.isEmpty(); i++) {
            ModHost.tick(1);
            bullets = near(player, ProjectileEntity.class);
        }

        // At this range his main hand holds scguns:iron_spear, the rifle named in the test.
        assertEquals(BuiltInRegistries.ITEM.get(ResourceLocation.parse("scguns:iron_spear")),
                soldier.getMainHandItem().getItem());
        assertFalse(bullets.isEmpty());
        assertEquals(soldier, bullets.getFirst().getShooter());
        assertTrue(bullets.getFirst().getDeltaMovement().x < 0, "shot towards the player, west of him");
        // Bullets, the soldier and any agents are removed so none carry into later tests.
        bullets.forEach(Entity::discard);
        soldier.discard();
        BossFights.clearAgents(player);
    }
}
