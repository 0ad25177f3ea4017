/*
 * Shared right-click behaviour for both gauntlet items, passing input to GauntletAbilityController
 * on the server. A use goes ahead only when the stack in hand is the player's equipped gauntlet
 * and has at least one installed stone. Held-activation abilities send a start input on use and a
 * release input from onStopUsing, while other abilities fire once through activate.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.gauntlet.GauntletAbilityController;
import com.eltelio.integrated_superheroes.gauntlet.InfinityGauntletStones;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public abstract class GauntletItem extends Item {
    /**
     * At 20 ticks per second, 72000 ticks is one hour, so the use lasts until the player releases
     * it rather than ending on its own.
     */
    private static final int HOLD_DURATION = 72000;

    protected GauntletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This is an identity check, not equality: the exact stack in hand must be the one
        // equippedGauntlet returns, otherwise the use passes on.
        if (InfinityGauntletStones.equippedGauntlet(player) != stack || InfinityGauntletStones.installedStoneKeys(stack).isEmpty()) {
            return InteractionResultHolder.pass(stack);
        }
        if (GauntletAbilityController.usesHeldActivation(stack)) {
            if (player instanceof ServerPlayer serverPlayer) {
                // held use started
                GauntletAbilityController.handleInput(serverPlayer, GauntletAbilityController.ACTIVATE_START, 0.0D);
            }
            // startUsingItem runs on both sides so the item stays in use and its release later
            // reaches onStopUsing.
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            GauntletAbilityController.activate(serverPlayer);
        }
        // sidedSuccess gives success on the client, which swings the arm, and consume on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void onStopUsing(ItemStack stack, LivingEntity livingEntity, int timeLeft) {
        // Only server players send the release, with the same 0.0D value that the start input
        // used.
        if (livingEntity instanceof ServerPlayer serverPlayer) {
            // held use released
            GauntletAbilityController.handleInput(serverPlayer, GauntletAbilityController.ACTIVATE_RELEASE, 0.0D);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return HOLD_DURATION;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // NONE shows no arm pose or animation while the gauntlet is held in use.
        return UseAnim.NONE;
    }
}
