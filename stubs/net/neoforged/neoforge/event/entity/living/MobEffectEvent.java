// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Events about effects on a living entity: Applicable, Added, Remove and Expired. */
public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    /** The effect instance concerned; may be null for Remove when the entity does not have it. */
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted before an effect is removed; cancelling keeps it. */
    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        private final Holder<MobEffect> effect;

        public Remove(LivingEntity living, Holder<MobEffect> effect, MobEffectInstance effectInstance) {
            super(living, effectInstance);
            this.effect = effect;
        }

        public Remove(LivingEntity living, MobEffectInstance effectInstance) {
            this(living, effectInstance.getEffect(), effectInstance);
        }

        public Holder<MobEffect> getEffect() {
            return effect;
        }
    }

    /** Posted to decide whether an effect may be applied; setResult(DO_NOT_APPLY) refuses it. */
    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity living, MobEffectInstance effectInstance) {
            super(living, effectInstance);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        /** Whether the effect is applied: true unless a listener set DO_NOT_APPLY. */
        public boolean getApplicationResult() {
            return result != Result.DO_NOT_APPLY;
        }

        /** Whether the effect is applied, given the vanilla answer for DEFAULT. */
        public boolean getApplicationResult(boolean vanillaResult) {
            return result == Result.APPLY || (result == Result.DEFAULT && vanillaResult);
        }

        public enum Result {
            APPLY, DO_NOT_APPLY, DEFAULT
        }
    }

    /** Posted when an effect was added or replaced. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(living, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        public MobEffectInstance getOldEffectInstance() {
            return oldEffectInstance;
        }

        public Entity getEffectSource() {
            return source;
        }
    }

    /** Posted when an effect ran out. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effectInstance) {
            super(living, effectInstance);
        }
    }
}
