/*
 * Registers the mod's own creative tab. It is titled by a translation key, uses the infinity
 * gauntlet as its icon, and takes its contents from UnifiedCreativeTab.fill. The tab exists only
 * once register has been given the mod event bus.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.cleanup.UnifiedCreativeTab;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTab {
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "integrated_superheroes");
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.integrated_superheroes"))
            .icon(() -> new ItemStack(GauntletContent.INFINITY_GAUNTLET.get()))
            .displayItems(UnifiedCreativeTab::fill)
            .build());

    private ModCreativeTab() {
    }

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
