/*
 * Client-side tooltip hook for three Marvel Legacy uniform items, identified by registry key. On
 * those items, every tooltip line whose plain text contains "Bag-Man" is replaced in place with
 * one fixed Fantastic Four label. Tooltips of other items are left untouched.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/// Client-only: on Marvel Legacy's bagman uniform pieces, replaces any tooltip
/// line mentioning "Bag-Man" with a Fantastic Four label at render time.
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class UniformTooltipClient {
    private UniformTooltipClient() {
    }

    /**
     * Matched against the item's registry key, so any stack of these three items qualifies
     * whatever its data.
     */
    private static final Set<ResourceLocation> UNIFORM = Set.of(
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "spiderman_bagman_chestplate"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "spiderman_bagman_leggings"),
            ResourceLocation.fromNamespaceAndPath("marvellegacy", "spiderman_bagman_boots"));

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!UNIFORM.contains(BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem()))) {
            return;
        }
        List<Component> lines = event.getToolTip();
        // Replaces by index inside the event's own list, so the line count and order stay the
        // same, and every matching line is swapped.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getString().contains("Bag-Man")) {
                lines.set(i, Component.literal("\u00a7e\u2022 [ Fantastic Four | E-616 ] \u2022 "));
            }
        }
    }
}
