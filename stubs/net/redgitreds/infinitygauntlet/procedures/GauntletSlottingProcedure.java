// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A player holding the gauntlet in the main hand and an Infinity Stone in the off hand slots the
 * stone: it leaves the off hand and is recorded under "InfinityGauntletStones" in the player's
 * persistent data.
 */
public class GauntletSlottingProcedure {
    public static final String STONES = "InfinityGauntletStones";

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        ResourceLocation main = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem());
        ItemStack offhand = player.getOffhandItem();
        ResourceLocation stone = BuiltInRegistries.ITEM.getKey(offhand.getItem());
        if (!"infinity_gauntlet".equals(main.getNamespace()) || !main.getPath().contains("gauntlet")
                || !"infinity_gauntlet".equals(stone.getNamespace()) || !stone.getPath().endsWith("_stone")) {
            return;
        }
        CompoundTag stones = player.getPersistentData().getCompound(STONES);
        if (stones.getBoolean(stone.getPath())) {
            return;
        }
        stones.putBoolean(stone.getPath(), true);
        player.getPersistentData().put(STONES, stones);
        offhand.shrink(1);
    }
}
