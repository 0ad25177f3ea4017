// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The server's recipes, kept as the recipe JSON the data reload hands over, by id. */
public class RecipeManager {
    private final Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();

    public void apply(Map<ResourceLocation, JsonElement> recipes) {
        this.recipes.clear();
        this.recipes.putAll(recipes);
    }

    public Optional<JsonElement> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
