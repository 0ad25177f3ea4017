package com.eltelio.integrated_superheroes.hero;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A serum syringe for one registered hero. Like the Marvel Legacy syringes it is held to charge,
 * and a full charge on release injects the hero through {@link HeroPowers#inject}.
 */
public class HeroSyringeItem extends Item {
    /** Held for at least this many ticks, the syringe injects on release. */
    private static final int CHARGE_TICKS = 20;

    private final String heroId;

    public HeroSyringeItem(Item.Properties properties, String heroId) {
        super(properties);
        this.heroId = heroId;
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
        // Only the server injects, and only into a player.
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) {
            return;
        }
        // An early release or an off-hand syringe does nothing: inject leaves the empty syringe
        // in the main hand, so the serum must come from there.
        if (getUseDuration(stack, entity) - timeLeft < CHARGE_TICKS || player.getMainHandItem() != stack) {
            return;
        }
        HeroPower hero = HeroPowers.get(heroId);
        // inject refuses a player who is already morphed and leaves the syringe in hand.
        if (hero != null && !HeroPowers.inject(player, hero)) {
            player.displayClientMessage(Component.literal("§7You already carry a power."), true);
        }
    }
}
