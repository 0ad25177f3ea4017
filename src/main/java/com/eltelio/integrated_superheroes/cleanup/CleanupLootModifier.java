/*
 * A global loot modifier that replaces each generated drop list with a filtered copy: stacks go
 * through Cleanup.convert in their original order, and empty results are left out. It fires only
 * when the standard loot conditions it was built with pass.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

// Converts every generated loot stack through Cleanup.convert and drops the ones that end up empty.
public final class CleanupLootModifier extends LootModifier {
    /**
     * The codec reads only the common conditions array, so the modifier's json has no fields of
     * its own.
     */
    public static final MapCodec<CleanupLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            codecStart(inst).apply(inst, CleanupLootModifier::new));

    public CleanupLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
        // Collects into a new list rather than editing loot; the input size is an upper bound
        // because stacks can only be dropped, never added.
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>(loot.size());
        for (ItemStack stack : loot) {
            ItemStack fixed = Cleanup.convert(stack);
            if (!fixed.isEmpty()) {
                out.add(fixed);
            }
        }
        return out;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
