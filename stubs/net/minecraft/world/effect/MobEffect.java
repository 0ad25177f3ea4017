// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    /** Whether {@link #applyEffectTick} runs this tick; plain effects never tick. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** One tick of the effect on the entity; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }
}
