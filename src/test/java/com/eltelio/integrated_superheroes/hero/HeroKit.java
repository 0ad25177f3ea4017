package com.eltelio.integrated_superheroes.hero;

import java.util.stream.IntStream;

import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Test helpers for hero tests: find and press an ability slot, put a target in front of a player. */
final class HeroKit {
    private HeroKit() {
    }

    static int slot(ServerPlayer player, String ability) {
        return IntStream.range(0, HeroSlots.SLOTS)
                .filter(i -> ability.equals(HeroPowers.data(player).getActivePower(i).getName()))
                .findFirst().orElseThrow(() -> new AssertionError(ability + " is on no slot"));
    }

    /** Presses the ability's slot key, as the client sends it. */
    static void press(ServerPlayer player, String ability) {
        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", ability, slot(player, ability)));
    }

    /** A villager standing on stone {@code blocks} ahead of a new player (who faces +z). */
    static PathfinderMob villagerAhead(ServerPlayer player, double blocks) {
        ServerLevel level = player.serverLevel();
        double z = player.getZ() + blocks;
        level.setBlockAndUpdate(BlockPos.containing(player.getX(), player.getY() - 1, z), Blocks.STONE.defaultBlockState());
        PathfinderMob villager = EntityType.VILLAGER.create(level);
        villager.moveTo(player.getX(), player.getY(), z, 180.0F, 0.0F);
        level.addFreshEntity(villager);
        return villager;
    }
}
