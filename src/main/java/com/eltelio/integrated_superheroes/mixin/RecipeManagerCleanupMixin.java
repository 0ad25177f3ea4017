package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.cleanup.CleanupRecipes;
import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Cleans the recipe jsons on every data reload, before the recipe manager reads them: recipes of
 * removed items are dropped and replaced ingredients rewritten.
 */
@Mixin(RecipeManager.class)
public abstract class RecipeManagerCleanupMixin {
    @ModifyVariable(method = "apply", at = @At("HEAD"), argsOnly = true)
    private Map<ResourceLocation, JsonElement> integratedSuperheroes$cleanRecipes(Map<ResourceLocation, JsonElement> recipes) {
        CleanupRecipes.apply(recipes);
        return recipes;
    }
}
