package com.eltelio.integrated_superheroes.hero;

import java.util.stream.IntStream;

import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Presses and targets shared by the hero tests of this group. */
final class HeroBTestKit {
    private HeroBTestKit() {
    }

    static int slot(ServerPlayer player, String ability) {
        return IntStream.range(0, 10)
                .filter(i -> ability.equals(HeroPowers.data(player).getActivePower(i).getName()))
                .findFirst().orElseThrow(() -> new AssertionError(ability + " is on no slot"));
    }

    /** The ability key going down, as Marvel Legacy's client sends it. */
    static void press(ServerPlayer player, String ability) {
        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", ability, slot(player, ability)));
    }

    /** A still, sturdy mob standing on stone {@code ahead} blocks in front of the player (who looks south). */
    static <T extends Mob> T target(EntityType<T> type, ServerPlayer player, double ahead) {
        T mob = type.create(player.serverLevel());
        BlockPos floor = BlockPos.containing(player.getX(), player.getY() - 1, player.getZ() + ahead);
        player.serverLevel().setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        mob.moveTo(player.getX(), player.getY(), player.getZ() + ahead, 180.0F, 0.0F);
        mob.setNoAi(true);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        mob.setHealth(1000.0F);
        player.serverLevel().addFreshEntity(mob);
        return mob;
    }
}
