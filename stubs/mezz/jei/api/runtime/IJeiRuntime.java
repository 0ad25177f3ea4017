// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.api.runtime;

/** JEI's live state, handed to plugins once it is ready. */
public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
