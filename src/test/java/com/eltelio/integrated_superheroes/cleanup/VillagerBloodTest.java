/*
 * Checks that right-clicking a villager with the empty syringe swaps it for a villager blood
 * sample, and that the same click does nothing once the legacy-merge config is switched off. Both
 * tests go through useSyringeOnVillager. It spawns a villager one block east of the player, puts
 * the empty syringe in the main hand and makes the interaction as a player would. It also asserts
 * that the villager gets Confusion exactly when the click was taken.
 */
package com.eltelio.integrated_superheroes.cleanup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class VillagerBloodTest {
    /** The player right-clicks a fresh villager holding Legacy's empty syringe; true when the click was taken. */
    static boolean useSyringeOnVillager(ServerPlayer player) {
        PathfinderMob villager = EntityType.VILLAGER.create(player.serverLevel());
        villager.moveTo(player.getX() + 1, player.getY(), player.getZ(), 0, 0);
        player.serverLevel().addFreshEntity(villager);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SYRINGE_EMPTY.get()));
        // Only InteractionResult.SUCCESS counts as taken; any other result, such as a pass, is
        // reported as false.
        boolean taken = player.interactOn(villager, InteractionHand.MAIN_HAND) == InteractionResult.SUCCESS;
        // A draw without Confusion, or Confusion without a draw, fails here, before the callers
        // look at the inventory.
        assertEquals(taken, villager.hasEffect(MobEffects.CONFUSION));
        return taken;
    }

    @Test
    void theEmptySyringeDrawsABloodSampleFromAVillager() {
        ServerPlayer player = ModHost.newPlayer();
        Item sample = CleanupTest.item("marvel:villager_blood_sample");

        assertTrue(useSyringeOnVillager(player));
        // The empty syringe must be used up, not left beside the sample, so both the absence of
        // the syringe and the presence of the sample are checked.
        assertFalse(player.getInventory().contains(new ItemStack(ItemRegistry.SYRINGE_EMPTY.get())));
        assertTrue(player.getInventory().contains(new ItemStack(sample)));
    }

    @Test
    void withTheLegacyMergeSwitchedOffTheSyringeDrawsNothing() {
        ServerPlayer player = ModHost.newPlayer();
        // The config value is global, so the old value is kept and put back in finally; a failed
        // assertion then cannot leave the merge off for later tests.
        boolean old = CleanupConfig.LEGACY_MERGE.get();
        CleanupConfig.LEGACY_MERGE.set(false);
        try {
            assertFalse(useSyringeOnVillager(player));
        } finally {
            CleanupConfig.LEGACY_MERGE.set(old);
        }
        // With nothing drawn, the empty syringe is still the main-hand item, unconsumed.
        assertEquals(ItemRegistry.SYRINGE_EMPTY.get(), player.getMainHandItem().getItem());
    }
}
