/*
 * Rewrites tooltips of syringe items, except the empty one, from either of two namespaces on the
 * client. When the lang file has a key built from the item id, it removes the old yellow power
 * line and any earlier copy of that text, then inserts the translated text as a yellow line.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Replaces the power description line of syringe tooltips with the translated description
 * from the lang file, when one exists.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class SyringeTooltipClient {

    private SyringeTooltipClient() {
    }

    /** Our description key for an item. */
    public static String key(ResourceLocation id) {
        // For example, integrated_superheroes:syringe_example gives
        // tooltip.integrated_superheroes.syringe_example.
        return "tooltip." + id.getNamespace() + "." + id.getPath();
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        if (!("marvellegacy".equals(id.getNamespace()) || "integrated_superheroes".equals(id.getNamespace()))
                || !id.getPath().startsWith("syringe_") || "syringe_empty".equals(id.getPath())) {
            return;
        }
        String key = key(id);
        // Without a translation the tooltip is left as it was.
        if (!Language.getInstance().has(key)) {
            return;
        }
        List<Component> lines = event.getToolTip();
        // Drop the existing yellow power name line and any copy of our own description.
        lines.removeIf(line -> {
            String text = line.getString();
            // Lines whose text starts with the yellow formatting code and contains a parenthesis
            // are taken as the power name line.
            if (text.startsWith("§e") && text.contains("(")) {
                return true;
            }
            ComponentContents contents = line.getContents();
            // Removing an earlier copy of our line keeps the description from appearing twice.
            return contents instanceof TranslatableContents translatable && translatable.getKey().equals(key);
        });
        // Index 1 puts the line just below the item name; on an empty list Math.min gives index 0.
        lines.add(Math.min(1, lines.size()), Component.translatable(key).withStyle(ChatFormatting.YELLOW));
    }
}
