/*
 * Adds tooltip lines on the client. A gauntlet gets grey install and use hints, a bold gold tier
 * line when GauntletAbilities.infinity holds, and an italic scorched line when a world is loaded
 * and SnapStone reports it. A stone item gets a header followed by one line per ability of that
 * stone, built from a coloured numeral, the ability name and its description.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class InfinityGauntletTooltipEvents {
    private InfinityGauntletTooltipEvents() {}

    @SubscribeEvent
    public static void addTooltips(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<Component> tooltip = event.getToolTip();

        if (InfinityGauntletStones.isGauntlet(stack)) {
            tooltip.add(Component.translatable("tooltip.integrated_superheroes.gauntlet.install")
                    .withStyle(Style.EMPTY.withColor(0xBBBBBB)));
            tooltip.add(Component.translatable("tooltip.integrated_superheroes.gauntlet.use")
                    .withStyle(Style.EMPTY.withColor(0xBBBBBB)));
            if (GauntletAbilities.infinity(stack)) {
                tooltip.add(Component.translatable("tooltip.integrated_superheroes.gauntlet.infinity_tier")
                        .withStyle(Style.EMPTY.withColor(0xFFD700).withBold(true)));
            }
            // The level is null outside a world, and its game time is needed for the scorched
            // check.
            if (Minecraft.getInstance().level != null
                    && SnapStone.isScorched(
                            stack, Minecraft.getInstance().level.getGameTime())) {
                tooltip.add(Component.translatable("tooltip.integrated_superheroes.gauntlet.scorched")
                        .withStyle(Style.EMPTY.withColor(0x777777).withItalic(true)));
            }
            // Returning here keeps a gauntlet from also getting the stone ability lines below.
            return;
        }

        InfinityGauntletStones.stoneKey(stack).ifPresent(stone -> {
            tooltip.add(Component.translatable("tooltip.integrated_superheroes.gauntlet.installed_stone")
                    .withStyle(Style.EMPTY.withColor(0x888888)));
            for (GauntletAbility ability : GauntletAbilities.forStone(stone)) {
                // Each line has a bold numeral coloured by index, the ability name in bold white,
                // a grey dash, and the description in light grey.
                Component line = Component.literal(GauntletAbilities.numeral(ability.index()) + " ")
                        .withStyle(Style.EMPTY.withColor(GauntletAbilities.numeralColor(ability.index()))
                                .withBold(true))
                        .append(Component.translatable("tooltip.integrated_superheroes.gauntlet.ability."
                                + ability.translationSuffix())
                                .withStyle(Style.EMPTY.withColor(0xFFFFFF).withBold(true)))
                        .append(Component.literal(" — ").withStyle(Style.EMPTY.withColor(0x888888)))
                        .append(Component.translatable("tooltip.integrated_superheroes.gauntlet.description."
                                + ability.translationSuffix())
                                .withStyle(Style.EMPTY.withColor(0xBBBBBB)));
                tooltip.add(line);
            }
        });
    }
}
