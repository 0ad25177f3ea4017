// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI lists, by its Java class. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
