// Stand-in for JEI (not served here): only what integrated_superheroes uses.
package mezz.jei.neoforge;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.objectweb.asm.Type;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.ModFileScanData;

/**
 * JEI's mod object: when the client's player logs in it builds the runtime with every registered item, then
 * constructs each @JeiPlugin class the loader's scan found and hands it the runtime.
 */
@Mod("jei")
public class JustEnoughItems {
    private static final Type JEI_PLUGIN = Type.getType(JeiPlugin.class);
    private static IJeiRuntime runtime;

    public JustEnoughItems() {
        NeoForge.EVENT_BUS.addListener(JustEnoughItems::onLoggingIn);
    }

    /** The runtime built at the last login; empty before the client's player has logged in. */
    public static Optional<IJeiRuntime> getRuntime() {
        return Optional.ofNullable(runtime);
    }

    private static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        JeiRuntime created = new JeiRuntime();
        List<ItemStack> stacks = new ArrayList<>();
        BuiltInRegistries.ITEM.forEach(item -> stacks.add(new ItemStack(item)));
        stacks.removeIf(ItemStack::isEmpty);
        created.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, stacks);
        runtime = created;
        for (ModFileScanData scan : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData annotation : scan.getAnnotations()) {
                if (JEI_PLUGIN.equals(annotation.annotationType())) {
                    plugin(annotation.clazz().getClassName()).onRuntimeAvailable(created);
                }
            }
        }
    }

    private static IModPlugin plugin(String className) {
        try {
            return (IModPlugin) Class.forName(className, true, JustEnoughItems.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct JEI plugin " + className, e);
        }
    }
}
