// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.item;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Serum syringes: a filled one gives its power, the empty one draws the user's power out. */
public class Syringes {
    public static final String SPIDER_POWERS = "spider_powers_peter_parker";
    public static final String WEAPON_X_LOGAN = "weapon_x_logan";

    /** Held for at least this many ticks, a syringe takes effect on release. */
    public static final int CHARGE_TICKS = 20;

    public static class Syringe extends Item {
        private final String power;

        public Syringe(String power, Item.Properties properties) {
            super(properties);
            this.power = power;
        }

        /** The power this syringe holds, "none" for the empty one. */
        public String getPower() {
            return power;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(player.getItemInHand(hand));
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 72000;
        }

        @Override
        public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
            if (level.isClientSide || !(entity instanceof ServerPlayer player)) {
                return;
            }
            if (getUseDuration(stack, entity) - timeLeft < CHARGE_TICKS) {
                return;
            }
            PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
            if ("none".equals(power)) {
                // Drawing out: the power leaves the player and fills the syringe, if one exists for it.
                String drawn = data.getPrimaryPower();
                if ("none".equals(drawn)) {
                    return;
                }
                data.setPrimaryPower(null);
                Item filled = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("marvellegacy", "syringe_" + drawn));
                if (filled instanceof Syringe) {
                    stack.shrink(1);
                    if (!player.getInventory().add(new ItemStack(filled))) {
                        player.drop(new ItemStack(filled), false);
                    }
                }
            } else {
                // Injecting: only a player without a power takes one.
                if (!"none".equals(data.getPrimaryPower())) {
                    return;
                }
                data.setPrimaryPower(power);
                stack.shrink(1);
                ItemStack empty = new ItemStack(ItemRegistry.SYRINGE_EMPTY.get());
                if (!player.getInventory().add(empty)) {
                    player.drop(empty, false);
                }
            }
            PlayerData.sync(player);
        }
    }
}
