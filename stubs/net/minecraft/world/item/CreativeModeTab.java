// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Type type;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private final List<ItemStack> searchTabDisplayItems = new ArrayList<>();

    CreativeModeTab(Builder builder) {
        this.displayName = builder.title;
        this.iconGenerator = builder.icon;
        this.displayItemsGenerator = builder.displayItems;
        this.type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    /**
     * The supplier runs on each call; Minecraft makes the icon once and keeps it.
     */
    public ItemStack getIconItem() {
        return iconGenerator.get();
    }

    public Type getType() {
        return type;
    }

    /**
     * Rebuilds the tab's lists by running its display-items generator, then lets the mods add and remove
     * entries through BuildCreativeModeTabContentsEvent, as NeoForge does.
     */
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        searchTabDisplayItems.clear();
        // Any stack is taken here; Minecraft's output rejects a count other than 1 or the same
        // stack added twice to the parent tab, and skips items whose feature flag is off.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                displayItems.add(stack);
            }
            if (visibility != TabVisibility.PARENT_TAB_ONLY) {
                searchTabDisplayItems.add(stack);
            }
        });
        ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(this);
        if (id != null) {
            BuildCreativeModeTabContentsEvent event = ModLoader.postEvent(new BuildCreativeModeTabContentsEvent(this,
                    ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), new ArrayList<>(displayItems),
                    new ArrayList<>(searchTabDisplayItems)));
            displayItems.clear();
            displayItems.addAll(event.getParentEntries());
            searchTabDisplayItems.clear();
            searchTabDisplayItems.addAll(event.getSearchEntries());
        }
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public Collection<ItemStack> getSearchTabDisplayItems() {
        return searchTabDisplayItems;
    }

    /**
     * Minecraft also has INVENTORY and HOTBAR tab types.
     */
    public enum Type {
        CATEGORY,
        SEARCH
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /** Context a tab builds its contents against. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItems = (parameters, output) -> {
        };
        private Type type = Type.CATEGORY;

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
