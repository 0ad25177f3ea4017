/*
 * Checks that while VILTRUMITE_NPC_PICKUP is off, a Viltrumite NPC leaves an iron ingot at its
 * feet untouched, and picks it up within two ticks once it is switched on. dropAt places a single
 * iron ingot with no velocity at a player's position.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Viltrumite NPCs leave dropped items alone unless the config lets them pick up. */
class ViltrumitePickupTest {
    static ItemEntity dropAt(ServerPlayer at) {
        ItemEntity item = new ItemEntity(at.serverLevel(), at.getX(), at.getY(), at.getZ(), new ItemStack(Items.IRON_INGOT));
        // ItemEntity's constructor gives the item a small random motion; zeroing it keeps the
        // ingot where it was spawned, at the NPC's feet.
        item.setDeltaMovement(0, 0, 0);
        at.serverLevel().addFreshEntity(item);
        return item;
    }

    @Test
    void anNpcWalksOverADroppedItemUntilTheConfigAllowsNpcPickup() {
        ServerPlayer player = ModHost.newPlayer();
        ServerPlayer npc = CompatTest.npc(player, "Thragg");
        boolean old = MarvelBalanceConfig.VILTRUMITE_NPC_PICKUP.get();
        try {
            MarvelBalanceConfig.VILTRUMITE_NPC_PICKUP.set(false);
            ItemEntity item = dropAt(npc);
            // Two ticks with pickup off: the item must still exist, and the NPC's inventory must
            // have no ingot.
            ModHost.tick(2);
            assertFalse(item.isRemoved());
            assertFalse(npc.getInventory().contains(new ItemStack(Items.IRON_INGOT)));

            // Same item in the same place; only the config changes between the two halves.
            MarvelBalanceConfig.VILTRUMITE_NPC_PICKUP.set(true);
            ModHost.tick(2);
            assertTrue(item.isRemoved());
            assertTrue(npc.getInventory().contains(new ItemStack(Items.IRON_INGOT)));
        } finally {
            // Restoring the config and discarding the NPC keep either of them from affecting later
            // tests.
            MarvelBalanceConfig.VILTRUMITE_NPC_PICKUP.set(old);
            npc.discard();
        }
    }
}
