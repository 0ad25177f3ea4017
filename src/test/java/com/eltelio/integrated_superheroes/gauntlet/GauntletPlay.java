package com.eltelio.integrated_superheroes.gauntlet;

import java.util.function.Supplier;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Plays the gauntlet as a player does: installs stones by right-click, picks with the keys, casts by item use. */
final class GauntletPlay {
    private GauntletPlay() {
    }

    /** A new player who right-clicked each stone into a gauntlet and now wears it in the main hand. */
    @SafeVarargs
    static ServerPlayer armedIn(Supplier<Item> gauntletItem, Supplier<Item>... stones) {
        return arm(ModHost.newPlayer(), gauntletItem, stones);
    }

    /** The player right-clicks each stone into a gauntlet and then wears it in the main hand. */
    @SafeVarargs
    static ServerPlayer arm(ServerPlayer player, Supplier<Item> gauntletItem, Supplier<Item>... stones) {
        ItemStack gauntlet = new ItemStack(gauntletItem.get());
        player.getInventory().setItem(8, gauntlet);
        for (Supplier<Item> stone : stones) {
            ItemStack stack = new ItemStack(stone.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            player.gameMode.useItem(player, player.serverLevel(), stack, InteractionHand.MAIN_HAND);
        }
        player.getInventory().setItem(8, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, gauntlet);
        return player;
    }

    @SafeVarargs
    static ServerPlayer armed(Supplier<Item>... stones) {
        return armedIn(GauntletContent.INFINITY_GAUNTLET, stones);
    }

    static ItemStack gauntlet(ServerPlayer player) {
        return InfinityGauntletStones.equippedGauntlet(player);
    }

    /** Presses the next-stone and next-ability keys until the stone's ability is selected. */
    static void select(ServerPlayer player, String stone, int ability) {
        for (int i = 0; i < 8 && !stone.equals(InfinityGauntletStones.selectedStone(gauntlet(player))); i++) {
            key(player, GauntletAbilityController.NEXT_STONE);
        }
        for (int i = 0; i < 8 && InfinityGauntletStones.selectedAbility(gauntlet(player)) != ability; i++) {
            key(player, GauntletAbilityController.NEXT_ABILITY);
        }
    }

    static void key(ServerPlayer player, int action) {
        NetworkRegistry.handleOnServer(player, new GauntletInputPayload(action, 0.0));
    }

    /** Right-click with the gauntlet. */
    static void use(ServerPlayer player) {
        player.gameMode.useItem(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** A pig on a stone block {@code distance} blocks south of the player, who looks at it. */
    static PathfinderMob pigAhead(ServerPlayer player, int distance) {
        BlockPos at = player.blockPosition().offset(0, 0, distance);
        player.serverLevel().setBlockAndUpdate(at.below(), Blocks.STONE.defaultBlockState());
        PathfinderMob pig = EntityType.PIG.create(player.serverLevel());
        pig.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(pig);
        double drop = player.getEyeY() - pig.getY(0.5);
        player.setXRot((float) Math.toDegrees(Math.atan2(drop, distance)));
        return pig;
    }
}
