// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("tools_and_utilities"));

    static {
        // No items of its own, unlike Minecraft's tab: only what the contents event adds shows.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, TOOLS_AND_UTILITIES.location(), CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.tools"))
                .icon(() -> new ItemStack(Items.IRON_SWORD))
                .build());
    }

    private CreativeModeTabs() {
    }
}
