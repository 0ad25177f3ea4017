/*
 * Edits the recipe json map in place. apply walks each entry and removes whole recipes through the
 * iterator. For every other recipe it recursively rewrites every top-level field except the result
 * keys, and a per-recipe State records whether anything was replaced or a removed ingredient was
 * found. Result fields are only inspected, never rewritten. Totals are logged only when at least
 * one is nonzero.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

// Applied to the recipe jsons: recipes that are dropped by id or produce a hidden result are
// removed, ingredient item ids and tags are swapped for their replacements, and recipes still
// using a removed ingredient are removed as well.
public final class CleanupRecipes {
    /**
     * Keys holding a recipe's output; producesHidden inspects them and apply skips them when
     * rewriting.
     */
    private static final Set<String> RESULT_KEYS = Set.of("result", "results", "output", "outputs");
    /**
     * Keys whose string values are treated as item ids; array elements inherit their parent's key,
     * so each string inside an "items" array is checked too.
     */
    private static final Set<String> ITEM_KEYS = Set.of("item", "id", "items");

    private CleanupRecipes() {
    }

    public static void apply(Map<ResourceLocation, JsonElement> recipes) {
        int dropped = 0;
        int rewritten = 0;
        Iterator<Map.Entry<ResourceLocation, JsonElement>> it = recipes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ResourceLocation, JsonElement> e = it.next();
            // Non-object entries are left in place and not counted.
            if (!e.getValue().isJsonObject()) {
                continue;
            }
            JsonObject json = e.getValue().getAsJsonObject();
            if (Cleanup.dropsRecipe(e.getKey()) || producesHidden(json)) {
                it.remove();
                dropped++;
                continue;
            }
            // A fresh State per recipe keeps one recipe's flags from leaking into the next.
            State state = new State();
            for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                if (RESULT_KEYS.contains(field.getKey())) {
                    continue;
                }
                field.setValue(rewrite(field.getKey(), field.getValue(), state));
            }
            // dead takes precedence, so a recipe with both a replaced and a removed ingredient is
            // dropped and counted only as dropped.
            if (state.dead) {
                it.remove();
                dropped++;
            } else if (state.changed) {
                rewritten++;
            }
        }
        if (dropped > 0 || rewritten > 0) {
            IntegratedSuperheroes.LOGGER.info("Dropped {} recipes and rewrote {} for removed Marvel items", dropped, rewritten);
        }
    }

    private static boolean producesHidden(JsonObject json) {
        for (String key : RESULT_KEYS) {
            JsonElement result = json.get(key);
            if (result != null && outputsHidden(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strings are parsed as ids and unparseable ones give false; arrays match if any element does;
     * objects are searched only under item keys, so {"item":"a:b","count":2} checks just "a:b".
     */
    private static boolean outputsHidden(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            ResourceLocation id = ResourceLocation.tryParse(element.getAsString());
            return id != null && Cleanup.dropsRecipesFor(id);
        }
        if (element.isJsonArray()) {
            for (JsonElement el : element.getAsJsonArray()) {
                if (outputsHidden(el)) {
                    return true;
                }
            }
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (ITEM_KEYS.contains(field.getKey()) && outputsHidden(field.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Mutates objects and arrays in place and replaces item ids and tags at whatever depth
    // they are nested.
    private static JsonElement rewrite(String key, JsonElement el, State st) {
        if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : el.getAsJsonObject().entrySet()) {
                field.setValue(rewrite(field.getKey(), field.getValue(), st));
            }
            return el;
        }
        if (el.isJsonArray()) {
            JsonArray array = el.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, rewrite(key, array.get(i), st));
            }
            return el;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            String value = el.getAsString();
            // Tag strings are swapped by exact string lookup without id parsing; unknown tags stay
            // as they are.
            if ("tag".equals(key)) {
                String swapped = Cleanup.tagSwaps().get(value);
                if (swapped != null) {
                    st.changed = true;
                    return new JsonPrimitive(swapped);
                }
                return el;
            }
            // Strings under any other key, such as a recipe type, are never treated as ids.
            if (!ITEM_KEYS.contains(key)) {
                return el;
            }
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id == null) {
                return el;
            }
            // Replacements are checked before removals, so an id listed in both is replaced and
            // the recipe survives.
            ResourceLocation to = Cleanup.replacements().get(id);
            if (to != null) {
                st.changed = true;
                return new JsonPrimitive(to.toString());
            }
            // The element itself is returned unchanged; the walk continues, so other fields may
            // still set changed.
            if (Cleanup.removals().contains(id)) {
                st.dead = true;
            }
        }
        return el;
    }

    /**
     * Shared by the whole recursive walk of one recipe; both flags start false.
     */
    private static final class State {
        boolean changed;
        boolean dead;
    }
}
