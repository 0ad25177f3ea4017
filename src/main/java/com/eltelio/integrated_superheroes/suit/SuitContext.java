package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.IronManSuits;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The player and worn suit behind one ability use.
 */
public record SuitContext(ServerPlayer player, String suitId, IronManSuits.Stats stats) {
    /** The bottom of the tier scale. */
    private static final String FIRST_MISSILE_SUIT = "iron_man_mark_7";
    /** The top of the tier scale. */
    private static final String TOP_SUIT = "iron_man_mark_43";

    /** The worn chest piece. */
    public ItemStack chest() {
        return player.getItemBySlot(EquipmentSlot.CHEST);
    }

    public double repulsor() {
        return stats.repulsorDamage().get();
    }

    public double unibeam() {
        return stats.unibeamDamage().get();
    }

    /** A repulsor-scaled damage figure for a tunable ability. */
    public float damage(SuitAbilityConfig.Settings settings) {
        // For example, repulsor damage 6 with a multiplier of 1.5 gives 9.
        return (float) (repulsor() * settings.damageMultiplier().get());
    }

    /**
     * Where this suit sits on the progression scale by repulsor damage: 0 for the MK7 baseline,
     * 1 for the MK43 top. Returns 0 if either reference suit is missing.
     */
    public double tier() {
        IronManSuits.Stats baseline = IronManSuits.get(FIRST_MISSILE_SUIT);
        IronManSuits.Stats top = IronManSuits.get(TOP_SUIT);
        if (baseline == null || top == null) {
            return 0.0;
        }
        double low = baseline.repulsorDamage().get();
        double high = top.repulsorDamage().get();
        // If the top suit is not stronger than the baseline, the scale is undefined. Every suit
        // then counts as top tier, which also avoids dividing by zero.
        if (high <= low) {
            return 1.0;
        }
        // With a baseline of 8, a top of 20 and a repulsor of 14, the tier is (14-8)/12 = 0.5.
        // Values below the baseline clamp to 0.
        return Mth.clamp((repulsor() - low) / (high - low), 0.0, 1.0);
    }
}
