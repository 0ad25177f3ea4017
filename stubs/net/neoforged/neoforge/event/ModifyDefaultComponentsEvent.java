// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: listeners patch items' default components; the poster applies getPatches() to each item. */
public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<DataComponentPatch>> patches = new LinkedHashMap<>();

    public void modify(ItemLike item, Consumer<DataComponentPatch.Builder> patch) {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        patch.accept(builder);
        patches.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(builder.build());
    }

    public Map<Item, List<DataComponentPatch>> getPatches() {
        return patches;
    }
}
