// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.item.ItemStack;

/** JEI's runtime: an ingredient list per type, kept in plain lists. */
public class JeiRuntime implements IJeiRuntime, IIngredientManager {
    private final Map<IIngredientType<?>, List<Object>> ingredients = new LinkedHashMap<>();

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
        return (Collection<V>) ingredients.computeIfAbsent(ingredientType, type -> new ArrayList<>());
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> added) {
        ingredients.computeIfAbsent(ingredientType, type -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> removed) {
        List<Object> list = ingredients.get(ingredientType);
        if (list != null) {
            list.removeIf(present -> removed.stream().anyMatch(gone -> same(present, gone)));
        }
    }

    /** JEI tells item stacks apart by item and components, not by instance. */
    private static boolean same(Object a, Object b) {
        return a instanceof ItemStack x && b instanceof ItemStack y ? ItemStack.isSameItemSameComponents(x, y) : a.equals(b);
    }
}
