// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.tintankgames.marvel.core.components.MarvelDataComponents;

/**
 * A powered suit piece. Its charge is a percent (0 to 100) kept in the ENERGY component; a full
 * suit drains the chest piece's charge every tick it is worn.
 */
public class EnergySuitItem extends SuitItem {
    /** Percent drained per tick of full-suit wear. */
    public static final float DRAIN_PER_TICK = 0.005F;

    public EnergySuitItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties.component(MarvelDataComponents.ENERGY, 100.0F));
    }

    public static float getEnergy(ItemStack stack) {
        return stack.getOrDefault(MarvelDataComponents.ENERGY, 0.0F);
    }

    public static void addEnergy(ItemStack stack, float power) {
        stack.set(MarvelDataComponents.ENERGY, Math.min(100.0F, getEnergy(stack) + power));
    }

    public static void removeEnergy(ItemStack stack, float power) {
        stack.set(MarvelDataComponents.ENERGY, Math.max(0.0F, getEnergy(stack) - power));
    }

    /** Each tick a player wears a whole powered suit, its chest piece runs a full-suit tick. */
    @SubscribeEvent
    public static void suitTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.getItem() instanceof EnergySuitItem suit && wearsFullSuit(player, EnergySuitItem.class)) {
            suit.fullSuitTick(chest, player.level(), player);
        }
    }

    /** One tick of wearing the whole suit: the chest piece's charge drains. */
    public void fullSuitTick(ItemStack stack, Level level, Player player) {
        if (!level.isClientSide) {
            removeEnergy(stack, DRAIN_PER_TICK);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        lines.add(Component.translatable("item.suit.energy", String.format("%.1f%%", getEnergy(stack))).withStyle(ChatFormatting.GRAY));
    }
}
