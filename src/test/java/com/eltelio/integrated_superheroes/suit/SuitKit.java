package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.IronManEnergy;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;
import com.stxllarplanes.marvellegacy.power.Power;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** A fresh player in a whole Marvel suit, and the key presses a player makes with it. */
final class SuitKit {
    private static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private SuitKit() {
    }

    static ItemStack piece(String suitId, int piece) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("marvel", suitId + "_" + PIECES[piece])));
    }

    /** A new player who puts the suit on; the suit's abilities land in the power list within ten ticks. */
    static ServerPlayer wearing(String suitId) {
        ServerPlayer player = ModHost.newPlayer();
        for (int i = 0; i < 4; i++) {
            player.setItemSlot(SLOTS[i], piece(suitId, i));
        }
        ModHost.tick(10);
        return player;
    }

    static ItemStack chest(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.CHEST);
    }

    static double fe(ServerPlayer player) {
        return IronManEnergy.getFE(chest(player));
    }

    /** The ability's slot, or -1 when the power list doesn't hold it. */
    static int slot(ServerPlayer player, String ability) {
        var powers = HeroPowers.data(player).getActivePowers();
        for (int i = 0; i < powers.size(); i++) {
            if (powers.get(i) != null && ability.equals(powers.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    static Power power(ServerPlayer player, String ability) {
        return HeroPowers.data(player).getActivePower(slot(player, ability));
    }

    /** The ability key goes down, as Marvel Legacy's client sends it. */
    static void press(ServerPlayer player, String ability) {
        press(player, ability, slot(player, ability));
    }

    static void press(ServerPlayer player, String ability, int slot) {
        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", ability, slot));
    }

    /** A square of stone around {@code center}, for what falls there to land on. */
    static void floor(ServerLevel level, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, 0, -radius), center.offset(radius, 0, radius))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
    }

    /** A villager standing on stone {@code ahead} blocks in front of the player (who faces +z). */
    static LivingEntity villagerAhead(ServerPlayer player, double ahead) {
        BlockPos floor = BlockPos.containing(player.getX(), player.getY() - 1, player.getZ() + ahead);
        player.serverLevel().setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        LivingEntity villager = (LivingEntity) EntityType.VILLAGER.create(player.serverLevel());
        villager.moveTo(player.getX(), player.getY(), player.getZ() + ahead, 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(villager);
        return villager;
    }
}
