/*
 * Covers three compatibility rules for other mods' entities. An entity of a blocked test type is
 * refused by the level. A Viltrumite NPC killed by a player drops its blood samples as one stack
 * of three. The same NPC ignores damage that no player dealt. The npc helper builds a fake player
 * from a name, places it two blocks east of a given player and adds it to that player's level;
 * ViltrumiteGuardsTest, ViltrumiteGlueTest and ViltrumitePickupTest use it too.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import com.eltelio.integrated_superheroes.ModHost;
import com.mojang.authlib.GameProfile;

import dev.baranhan.viltrumitecore.entity.ViltrumiteFakePlayer;
import dev.baranhan.viltrumitecore.item.ViltrumiteItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CompatTest {
    static ViltrumiteFakePlayer npc(ServerPlayer near, String name) {
        ServerLevel level = near.serverLevel();
        ViltrumiteFakePlayer npc = new ViltrumiteFakePlayer(level.getServer(), level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        npc.moveTo(near.getX() + 2, near.getY(), near.getZ(), 0, 0);
        level.addFreshEntity(npc);
        return npc;
    }

    @Test
    void infinityGauntletsTestEntitiesAreKeptOutOfTheLevel() {
        ServerLevel level = ModHost.level();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("infinity_gauntlet:test_entity_2"));

        var entity = type.create(level);
        entity.moveTo(5, 70, -300, 0, 0);

        // A false result means the level refused the entity; the null lookup then confirms it was
        // not registered under its UUID either.
        assertFalse(level.addFreshEntity(entity));
        assertNull(level.getEntity(entity.getUUID()));
    }

    @Test
    void aViltrumiteNpcStruckDownByAPlayerDropsBloodSamples() {
        ServerPlayer player = ModHost.newPlayer();
        ViltrumiteFakePlayer npc = npc(player, "Thula");

        // 100000 damage is far beyond any normal health, so a single player hit is enough to kill.
        npc.hurt(player.damageSources().playerAttack(player), 100000);

        assertFalse(npc.isAlive());
        // Searches the NPC's box grown by 2 blocks on every side, keeping only blood-sample items.
        // Exactly one entity holding a count of 3 means the samples drop merged into a single
        // stack, not as three separate items.
        List<ItemEntity> drops = player.serverLevel().getEntitiesOfClass(ItemEntity.class,
                npc.getBoundingBox().inflate(2), e -> e.getItem().is(ViltrumiteItems.VILTRUMITE_BLOOD_SAMPLE.get()));
        assertEquals(1, drops.size());
        assertEquals(3, drops.get(0).getItem().getCount());
    }

    @Test
    void onlyPlayersMayHurtAViltrumiteNpc() {
        ServerPlayer player = ModHost.newPlayer();
        ViltrumiteFakePlayer npc = npc(player, "Thaedus");
        float health = npc.getHealth();

        // Generic damage has no attacking player, so hurt must return false and leave health
        // exactly where it was.
        assertFalse(npc.hurt(npc.damageSources().generic(), 10));
        assertEquals(health, npc.getHealth());
    }
}
