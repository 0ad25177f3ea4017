/*
 * Checks that wearing a costume chestplate raises the player's armor by 6 and armor toughness by 1
 * over the values the player had beforehand.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.item.MarvelItems;

import org.junit.jupiter.api.Test;

class MarvelSuitArmorTest {
    @Test
    void aWornCostumeChestplateGivesCostumeArmorAndToughness() {
        ServerPlayer player = ModHost.newPlayer();
        // The baselines are read before equipping, so the assertions measure only what the
        // chestplate adds, whatever the player starts with.
        double armor = player.getAttributeValue(Attributes.ARMOR);
        double toughness = player.getAttributeValue(Attributes.ARMOR_TOUGHNESS);

        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(MarvelItems.QUICKSILVER_CHESTPLATE.get()));
        // Equipment changes are applied to attributes during the entity's tick, so one tick must
        // pass before the new values can be read.
        ModHost.tick(1);

        assertEquals(armor + 6.0, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(toughness + 1.0, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
    }
}
