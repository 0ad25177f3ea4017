// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

/** The ingredients JEI lists, by type; plugins may add or remove some while it runs. */
public interface IIngredientManager {
    <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType);

    <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);

    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
