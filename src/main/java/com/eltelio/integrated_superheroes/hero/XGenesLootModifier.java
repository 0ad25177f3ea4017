/*
 * Global loot modifier that may append one X-Genes stack to generated loot. chance looks up a
 * configured probability from the queried table id, and doApply rolls it with the loot context's
 * random. The codec carries only the base conditions, so serialized data controls nothing but when
 * the modifier applies.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Adds the X-Genes item to Hydra chest loot and to witch drops killed by a player, with a
 * configured chance per table.
 */
public final class XGenesLootModifier extends LootModifier {
    /**
     * codecStart reads only the conditions field, so the constructor takes nothing else.
     */
    public static final MapCodec<XGenesLootModifier> CODEC =
            RecordCodecBuilder.mapCodec(instance -> codecStart(instance).apply(instance, XGenesLootModifier::new));

    /**
     * The item is looked up by id when loot is made; if it is not registered, nothing is added.
     */
    private static final ResourceLocation X_GENES = ResourceLocation.parse("marvel:x_genes");
    private static final ResourceLocation HYDRA_BASE = ResourceLocation.parse("marvel:chests/hydra_base");
    private static final ResourceLocation HYDRA_BASE_MAP = ResourceLocation.parse("marvel:chests/hydra_base_map");
    private static final ResourceLocation HYDRA_OUTPOST = ResourceLocation.parse("marvel:chests/hydra_outpost");
    private static final ResourceLocation WITCH = ResourceLocation.parse("minecraft:entities/witch");

    public XGenesLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        double chance = chance(context);
        // A chance of 0 skips the roll; with 0.25 the stack is added when nextDouble is below
        // 0.25, about one roll in four, and 1 or more always adds it.
        if (chance > 0.0
                && context.getRandom().nextDouble() < chance) {
            BuiltInRegistries.ITEM.getOptional(X_GENES)
                    .ifPresent(item -> generatedLoot.add(new ItemStack(item)));
        }
        return generatedLoot;
    }

    /** The configured chance for the queried table, or 0 if that table gets no X-Genes. */
    private static double chance(LootContext context) {
        // Tables are matched by exact id, and both Hydra base tables share one setting.
        ResourceLocation table = context.getQueriedLootTableId();
        if (HYDRA_BASE.equals(table) || HYDRA_BASE_MAP.equals(table)) {
            return MarvelBalanceConfig.X_GENES_HYDRA_BASE_CHANCE.get();
        }
        if (HYDRA_OUTPOST.equals(table)) {
            return MarvelBalanceConfig.X_GENES_HYDRA_OUTPOST_CHANCE.get();
        }
        // Witch loot counts only when the loot context has a player as the last attacker; other
        // witch deaths fall through to 0.
        if (WITCH.equals(table) && context.hasParam(LootContextParams.LAST_DAMAGE_PLAYER)) {
            return MarvelBalanceConfig.X_GENES_WITCH_CHANCE.get();
        }
        return 0.0;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
