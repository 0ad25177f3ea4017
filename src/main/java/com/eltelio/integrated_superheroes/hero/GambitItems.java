package com.eltelio.integrated_superheroes.hero;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class GambitItems {
    public static final TagKey<Item> UNTHROWABLE = tag("unthrowable");
    public static final TagKey<Item> CARDS = tag("cards");
    public static final TagKey<Item> HEAVY = tag("heavy");
    public static final TagKey<Item> EXPLOSIVE = tag("explosive");
    public static final TagKey<Item> RETURNS = tag("returns");
    public static final TagKey<Item> INCENDIARY = tag("incendiary");
    public static final TagKey<Item> FROST = tag("frost");
    public static final TagKey<Item> SHOCK = tag("shock");
    public static final TagKey<Item> TELEPORT = tag("teleport");
    public static final TagKey<Item> POTIONS = tag("potions");
    public static final TagKey<Item> FIREWORKS = tag("fireworks");
    public static final TagKey<Item> STAFFS = tag("staffs");

    /**
     * Each kind is a distinct bit, so kinds combine with OR and `Profile.has` is true if any
     * requested bit is set.
     */
    public static final int CARD = 1;
    public static final int HEAVY_KIND = 1 << 1;
    public static final int EXPLOSIVE_KIND = 1 << 2;
    public static final int RETURNING = 1 << 3;
    public static final int FIRE = 1 << 4;
    public static final int ICE = 1 << 5;
    public static final int LIGHTNING = 1 << 6;
    public static final int WARP = 1 << 7;
    public static final int POTION = 1 << 8;
    public static final int FIREWORK = 1 << 9;
    public static final int BLOCK = 1 << 10;
    /**
     * Set only for an empty stack, in `kinds`.
     */
    public static final int PHANTOM = 1 << 11;

    private GambitItems() {
    }

    public record Profile(int kinds, float damage, float radius, float speed) {
        public boolean has(int kind) {
            return (this.kinds & kind) != 0;
        }
    }

    private static TagKey<Item> tag(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gambit/" + name));
    }

    public static boolean throwable(ItemStack stack) {
        // Rejects an empty stack, anything tagged unthrowable, and any `HeroSyringeItem`.
        return !stack.isEmpty() && !stack.is(UNTHROWABLE) && !(stack.getItem() instanceof HeroSyringeItem);
    }

    public static boolean isStaff(ItemStack stack) {
        return !stack.isEmpty() && stack.is(STAFFS);
    }

    public static int kinds(ItemStack stack) {
        if (stack.isEmpty()) {
            // An empty hand still yields a card.
            return CARD | PHANTOM;
        }

        // The checks are independent, so one stack can carry several kinds. For example, a block
        // item tagged explosive gives 4 | 1024 = 1028.
        int kinds = 0;
        if (stack.is(CARDS)) {
            kinds |= CARD;
        }
        if (stack.is(HEAVY)) {
            kinds |= HEAVY_KIND;
        }
        if (stack.is(EXPLOSIVE)) {
            kinds |= EXPLOSIVE_KIND;
        }
        if (stack.is(RETURNS)) {
            kinds |= RETURNING;
        }
        if (stack.is(INCENDIARY)) {
            kinds |= FIRE;
        }
        if (stack.is(FROST)) {
            kinds |= ICE;
        }
        if (stack.is(SHOCK)) {
            kinds |= LIGHTNING;
        }
        if (stack.is(TELEPORT)) {
            kinds |= WARP;
        }
        if (stack.is(POTIONS) || stack.has(DataComponents.POTION_CONTENTS)) {
            kinds |= POTION;
        }
        if (stack.is(FIREWORKS) || stack.has(DataComponents.FIREWORKS) || stack.has(DataComponents.FIREWORK_EXPLOSION)) {
            kinds |= FIREWORK;
        }
        if (stack.getItem() instanceof BlockItem) {
            kinds |= BLOCK;
        }
        return kinds;
    }

    public static Profile profile(ItemStack stack, float baseDamage, float baseRadius) {
        // An empty hand yields CARD and PHANTOM, so both of those scalings apply. Every step
        // multiplies, so the order of the blocks does not change the result.
        int kinds = kinds(stack);
        float damage = baseDamage;
        float radius = baseRadius;
        float speed = 1.0F;

        if ((kinds & PHANTOM) != 0) {
            float weak = MarvelBalanceConfig.PHANTOM_CARD_MULTIPLIER.get().floatValue();
            damage *= weak;
            // Phantom radius shrinks at most by half. With weak = 0.2, damage scales by 0.2 but
            // radius only by 0.5.
            radius *= Math.max(0.5F, weak);
        }
        if ((kinds & CARD) != 0) {
            radius *= MarvelBalanceConfig.CARD_RADIUS_MULTIPLIER.get().floatValue();
            speed *= 1.25F;
        }
        if ((kinds & HEAVY_KIND) != 0) {
            float heavy = MarvelBalanceConfig.HEAVY_MULTIPLIER.get().floatValue();
            damage *= heavy;
            // Radius grows half as much as damage. With heavy = 2.0, damage ×2, radius ×1.5 and
            // speed ×0.8, and a heavy card ends at speed 1.25 × 0.8 = 1.0.
            radius *= 1.0F + (heavy - 1.0F) * 0.5F;
            speed *= 0.80F;
        }
        if ((kinds & EXPLOSIVE_KIND) != 0) {
            float explosive = MarvelBalanceConfig.EXPLOSIVE_MULTIPLIER.get().floatValue();
            damage *= explosive;
            radius *= explosive;
        }
        return new Profile(kinds, damage, radius, speed);
    }

    /**
     * The first matching bit wins in the order card, heavy, block, default, so a heavy card falls
     * at the card rate of 0.004.
     */
    public static float gravity(int kinds) {
        if ((kinds & CARD) != 0) {
            return 0.004F;
        }
        if ((kinds & HEAVY_KIND) != 0) {
            return 0.06F;
        }
        if ((kinds & BLOCK) != 0) {
            return 0.045F;
        }
        return 0.03F;
    }
}
