// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Item model properties by item and property id. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static synchronized ClampedItemPropertyFunction register(Item item, ResourceLocation id, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(id, property);
        return property;
    }

    @Nullable
    public static synchronized ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        // Per-item properties only; the game first checks generic ones, such as damage, shared by
        // all items.
        Map<ResourceLocation, ClampedItemPropertyFunction> properties = PROPERTIES.get(stack.getItem());
        return properties == null ? null : properties.get(id);
    }
}
