// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.redgitreds.infinitygauntlet.procedures.MindInfectionOnEffectActiveTickProcedure;

/** Mind Infection: every tick runs the infection procedure on the affected entity. */
public class MindInfectionMobEffect extends MobEffect {
    public MindInfectionMobEffect() {
        super(MobEffectCategory.HARMFUL, 0xFFFF00);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        MindInfectionOnEffectActiveTickProcedure.execute(entity.level(), entity.getX(), entity.getY(), entity.getZ(), entity);
        return true;
    }
}
