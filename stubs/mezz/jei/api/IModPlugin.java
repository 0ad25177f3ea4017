// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.api;

import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/** A JEI plugin; JEI finds it by its @JeiPlugin annotation. */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    /** Called once JEI's runtime is ready. */
    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }
}
