package com.eltelio.integrated_superheroes.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * One absorbed power: an absorbed {@link #source}, an optional {@link #abilityName active}, and a {@link #passive}
 * layer. Registered through {@link RogueAbsorption}.
 */
public final class RogueMemory {
    /**
     * Keys BY_ID in RogueAbsorption, so two memories sharing an id replace each other there.
     */
    private final ResourceLocation id;
    private final String source;
    private final String abilityName;
    /**
     * Null when the builder's active() was never called, and abilityName is then null too.
     */
    private final Active active;
    /**
     * Defaults to Passive.NONE in the builder, so it is null only if null was passed in.
     */
    private final Passive passive;

    private RogueMemory(ResourceLocation id, String source, String abilityName, Active active, Passive passive) {
        this.id = id;
        this.source = source;
        this.abilityName = abilityName;
        this.active = active;
        this.passive = passive;
    }

    /** Starts building a memory with a unique {@link ResourceLocation id} and an absorbed source name. */
    public static Builder builder(ResourceLocation id, String source) {
        return new Builder(id, source);
    }

    public ResourceLocation id()       { return id; }
    public String source()             { return source; }
    public String abilityName()        { return abilityName; }
    public Active active()             { return active; }
    public Passive passive()           { return passive; }

    /** Whether this memory exposes an active ability. */
    public boolean hasActive() {
        return active != null;
    }

    /** A one-shot active ability. */
    @FunctionalInterface
    public interface Active {
        double use(ServerPlayer player);
    }

    /** A passive layer. Every hook is optional. */
    public interface Passive {
        /** A passive with no hooks. */
        Passive NONE = new Passive() {};

        default void tick(ServerPlayer player) {}

        default void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {}

        default void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {}

        /** Fires when this memory ends, so anything it applied can be undone. */
        default void end(ServerPlayer player) {}

        /**
         * Combines several passives so more than one can be active at once. Incoming damage stops reaching later
         * passives once the event is canceled.
         */
        static Passive all(Passive... passives) {
            // List.of keeps the given order and throws NullPointerException on a null element, so
            // one null passive makes all() fail.
            final java.util.List<Passive> list = java.util.List.of(passives);
            return new Passive() {
                // tick, outgoingDamage and end always reach every passive in order, whatever the
                // others do.
                @Override public void tick(ServerPlayer player) { list.forEach(p -> p.tick(player)); }
                @Override public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                    for (Passive p : list) {
                        // Checked before each call, so a passive that cancels the hit hides it
                        // from every later passive.
                        if (event.isCanceled()) return;
                        p.incomingDamage(player, event);
                    }
                }
                @Override public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) { list.forEach(p -> p.outgoingDamage(player, event)); }
                @Override public void end(ServerPlayer player) { list.forEach(p -> p.end(player)); }
            };
        }
    }

    /** Builder returned by {@link #builder(ResourceLocation, String)}. */
    public static final class Builder {
        private final ResourceLocation id;
        private final String source;
        private String abilityName;
        private Active active;
        private Passive passive = Passive.NONE;

        private Builder(ResourceLocation id, String source) {
            this.id = id;
            this.source = source;
        }

        /** Sets the active ability and its name. */
        public Builder active(String abilityName, Active active) {
            // Sets the name and the ability together. Later calls overwrite both.
            this.abilityName = abilityName;
            this.active = active;
            return this;
        }

        public Builder passive(Passive passive) {
            this.passive = passive;
            return this;
        }

        /** Sets several passives at once, all of which run. */
        public Builder passives(Passive... passives) {
            // Replaces any passive set earlier. A later passive() call in turn replaces this
            // combination.
            this.passive = Passive.all(passives);
            return this;
        }

        /** Builds the immutable memory. */
        public RogueMemory build() {
            return new RogueMemory(id, source, abilityName, active, passive);
        }
    }
}
