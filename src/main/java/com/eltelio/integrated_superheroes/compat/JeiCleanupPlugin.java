/*
 * When the JEI runtime becomes available, walks every registered item, collects one stack for each
 * item that Cleanup reports as hidden, and removes all of them from JEI's ingredient list in a
 * single call.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.eltelio.integrated_superheroes.cleanup.Cleanup;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Removes the items hidden by cleanup from the JEI item list.
 */
@JeiPlugin
public final class JeiCleanupPlugin implements IModPlugin {
    /**
     * The id JEI uses to tell this plugin apart from others, built once from the cleanup path.
     */
    private static final ResourceLocation ID = IntegratedSuperheroes.id("cleanup");

    @Override
    public ResourceLocation getPluginUid() {
        return ID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        List<ItemStack> hidden = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // A fresh stack of the bare item, count one, stands for that item in the removal list.
            if (Cleanup.isHidden(item)) hidden.add(new ItemStack(item));
        }
        // Skipping the call when nothing is hidden means JEI is never handed an empty list.
        if (!hidden.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
