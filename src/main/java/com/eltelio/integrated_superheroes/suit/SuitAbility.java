package com.eltelio.integrated_superheroes.suit;

import java.util.function.Supplier;

/**
 * One suit ability: its power-list identity + display name + settings + the
 * handler that fires it. Handlers are server-side and run once per keypress
 * (see {@link SuitAbilities#handle}).
 *
 * <p>Energy + cooldown are read from {@link #settings()} and paid by
 * {@link SuitAbilities#handle} according to the handler's {@link Result}.
 */
public record SuitAbility(
        String name,           // power-list key
        String displayName,    // what the power list shows
        Supplier<SuitAbilityConfig.Settings> settings,
        Handler handler
) {
    @FunctionalInterface
    public interface Handler {
        /**
         * Must never return null, because handle reads the Result's flags directly; return FAILED
         * to refuse at no cost.
         */
        Result press(SuitContext ctx);
    }

    /**
     * Handler outcome — what {@link SuitAbilities#handle} spends on the way out.
     * Most abilities are one-shots ({@link #FIRED}); two-state abilities pay at the
     * edges instead: the press that starts the ability ({@link #STARTED}) pays the
     * energy, and the press that ends it ({@link #FINISHED}) starts the cooldown.
     */
    public enum Result {
        /** refused — nothing spent. */
        FAILED(false, false),
        /** fired in one go — energy + cooldown. */
        FIRED(true, true),
        /** two-state: the ability just started — energy only. */
        STARTED(true, false),
        /** two-state: wound down — cooldown only. */
        FINISHED(false, true);

        /**
         * handle charges the configured energy cost when spendEnergy is set, and sets the slot
         * cooldown and syncs the player when startCooldown is set.
         */
        final boolean spendEnergy, startCooldown;
        Result(boolean spendEnergy, boolean startCooldown) {
            this.spendEnergy = spendEnergy;
            this.startCooldown = startCooldown;
        }
    }
}
