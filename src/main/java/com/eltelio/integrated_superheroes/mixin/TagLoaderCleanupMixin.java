/*
 * Changes the map returned by TagLoader.load, in place and only for item tags. For every tag entry
 * that names a single item which Cleanup reports as gone, it adds an optional removal entry for
 * the same id. Removal entries and tag references are left as they are.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.cleanup.Cleanup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds removal entries for pruned items to every item tag right after the tag files are
 * loaded. Only the item tags directory is touched; other registries pass through untouched.
 */
@Mixin(TagLoader.class)
public abstract class TagLoaderCleanupMixin {
    @Shadow
    @Final
    private String directory;

    @Inject(method = "load", at = @At("RETURN"))
    private void integratedSuperheroes$dropRemovedItems(CallbackInfoReturnable<Map<ResourceLocation, List<TagLoader.EntryWithSource>>> cir) {
        // "tags/item" identifies the loader for item tags. Loaders for all other directories
        // return at once.
        if (!"tags/item".equals(this.directory)) {
            return;
        }
        for (List<TagLoader.EntryWithSource> entries : cir.getReturnValue().values()) {
            List<TagLoader.EntryWithSource> removals = new ArrayList<>();
            for (TagLoader.EntryWithSource with : entries) {
                // Only direct element entries are checked. Nested tags and existing removals are
                // skipped.
                if (with.remove() || with.entry().isTag()) {
                    continue;
                }
                if (Cleanup.isGone(with.entry().getId())) {
                    // Each removal is marked optional and carries this mod's name as its source.
                    removals.add(new TagLoader.EntryWithSource(TagEntry.optionalElement(with.entry().getId()), "integrated_superheroes", true));
                }
            }
            // Removals are gathered first and appended after the loop, because adding to the list
            // while iterating it would throw.
            entries.addAll(removals);
        }
    }
}
