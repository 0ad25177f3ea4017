package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

/**
 * Guards around Viltrumiteflight behaviour, each behind its own switch in
 * {@link MarvelBalanceConfig}; every guard counts as on until the config is loaded.
 */
public final class ViltrumiteGuards {
    private ViltrumiteGuards() {}

    /** Entity tag marking a target that is currently grabbed. */
    public static final String GRAB_TAG = "ViltrumiteGrabbed";

    /** Viltrumiteflight's sonic-boom post shader. */
    public static final String SONIC_BOOM_SHADER = "viltrumiteflight:shaders/post/sonic_boom.json";

    /** Effects that punch through a Viltrumite's effect immunity. */
    public static final TagKey<MobEffect> BYPASS_EFFECTS = TagKey.create(Registries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "viltrumite_bypass"));

    public static void register() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteGuards::onPlayerTick);
    }

    private static boolean on(net.neoforged.neoforge.common.ModConfigSpec.BooleanValue flag) {
        // Before the config spec is loaded, every guard counts as on.
        return !MarvelBalanceConfig.SPEC.isLoaded() || flag.get();
    }

    public static boolean flight() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_FLIGHT); }
    public static boolean teleports() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_TELEPORTS); }
    public static boolean damage() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_DAMAGE); }
    public static boolean effects() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_EFFECTS); }
    public static boolean visuals() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_VISUALS); }
    public static boolean performance() { return on(MarvelBalanceConfig.VILTRUMITE_GUARD_PERFORMANCE); }

    /** Access to the ledger mixed into a player's Abilities. */
    public static ViltrumiteFlightLedger ledger(Abilities abilities) {
        // This cast holds only where Abilities carries the ledger; otherwise it throws
        // ClassCastException.
        return (ViltrumiteFlightLedger) abilities;
    }

    /** Clears the Viltrumite ownership mark on the player's flight; true if it was set. */
    public static boolean takeOwnedFlight(Player player) {
        ViltrumiteFlightLedger ledger = ledger(player.getAbilities());
        // Read-and-clear means only the first caller gets true for a given ownership mark.
        if (!ledger.integratedSuperheroes$viltrumiteOwned()) return false;
        ledger.integratedSuperheroes$setViltrumiteOwned(false);
        return true;
    }

    /**
     * Once a grabbed player no longer carries the grab tag, restores the ability flags saved
     * before the grab. Viltrumites, creative and spectator players keep their own flight.
     */
    private static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return; // the ledger + grab tag are server truth
        ViltrumiteFlightLedger ledger = ledger(player.getAbilities());
        // Do nothing without a save. While the grab tag remains, the grab is still on and the save
        // is kept.
        if (!ledger.integratedSuperheroes$hasGrabSave()) return;
        if (player.getTags().contains(GRAB_TAG)) return;
        boolean mayfly = ledger.integratedSuperheroes$grabSavedMayfly();
        // A player cannot be flying without mayfly, so flying is forced false when mayfly is
        // false.
        boolean flying = mayfly && ledger.integratedSuperheroes$grabSavedFlying();
        // The save is cleared before the exemption check. Exempt players drop it without a
        // restore, and it is never retried.
        ledger.integratedSuperheroes$clearGrabSave();
        if (ViltrumiteBridge.isViltrumite(player) || player.isCreative() || player.isSpectator()) return;
        Abilities abilities = player.getAbilities();
        // onUpdateAbilities runs only when a flag actually changed, which avoids an ability sync
        // on every grab end.
        if (abilities.mayfly != mayfly || abilities.flying != flying) {
            abilities.mayfly = mayfly;
            abilities.flying = flying;
            player.onUpdateAbilities();
        }
    }

    // ---- damage policy ----

    /** True when the damage must ignore heroes' reduction stacks. */
    public static boolean bypassesReduction(DamageSource source) {
        // With the damage guard off, nothing bypasses. With it on, invulnerability-bypassing
        // damage such as /kill also ignores reduction.
        return damage() && (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(DamageTypeTags.BYPASSES_RESISTANCE));
    }

    /** True when the damage must ignore blocking. */
    public static boolean bypassesBlock(DamageSource source) {
        return damage() && (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(DamageTypeTags.BYPASSES_SHIELD));
    }

    /** True when the effect must punch through effect immunity. */
    public static boolean bypassesEffectImmunity(net.minecraft.world.effect.MobEffectInstance effect) {
        return effects() && effect.getEffect().is(BYPASS_EFFECTS);
    }

    // ---- movement handling re-entry depth ----

    private static final ThreadLocal<int[]> MOVE_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    public static void enterMove() { MOVE_DEPTH.get()[0]++; }
    /**
     * The count is floored at zero, so an unmatched exit cannot push it negative.
     */
    public static void exitMove() { int[] d = MOVE_DEPTH.get(); if (d[0] > 0) d[0]--; }
    public static boolean handlingMove() { return MOVE_DEPTH.get()[0] > 0; }

    // ---- per-tick job caps ----

    private static final long[] LAST_RUN = {Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE};
    /**
     * Job indices 0 to 2 index the three LAST_RUN slots. A new job needs a new slot.
     * Long.MIN_VALUE makes the first call for each job win.
     */
    public static final int METEORS = 0;

    /** First caller per job per tick wins with the flag on; always true when the guard is off. */
    public static boolean firstThisTick(int job, ServerLevel level) {
        if (!performance()) return true;
        // One shared slot per job, keyed by the server tick count, so each job runs once per
        // server tick across all levels, not once per level.
        long tick = level.getServer().getTickCount();
        if (LAST_RUN[job] == tick) return false;
        LAST_RUN[job] = tick;
        return true;
    }

    public static final int BLEEDING = 1;
    public static final int CLAPS = 2;

    /**
     * With the performance guard on, only living entities carrying the grab tag may be
     * grabbed; the client checks its own mirror of the grabbed set instead.
     */
    private static volatile java.util.Set<Entity> clientGrabbed = java.util.Set.of();

    public static boolean mayBeGrabbed(Entity entity) {
        if (!performance()) return true;
        if (entity instanceof net.neoforged.neoforge.entity.PartEntity<?> part) entity = part.getParent(); // mob hitboxes are parts; the tag lives on the mob
        // With the guard on, non-living entities are never grabbable.
        if (!(entity instanceof net.minecraft.world.entity.LivingEntity)) return false;
        return entity.level().isClientSide
                ? clientGrabbed.contains(entity)
                : entity.getTags().contains(GRAB_TAG);
    }

    /** Client-side mirror of the grabbed entities. */
    public static void setClientGrabbed(java.util.Set<Entity> set) {
        // The set is swapped whole. volatile publishes the new reference to readers on other
        // threads.
        clientGrabbed = set;
    }

    /**
     * With the visuals guard on, Viltrumite styling applies only to Viltrumites and
     * entities in Viltrumite flight.
     */
    public static boolean styled(Entity entity) {
        // With the visuals guard off, every entity is styled.
        return !visuals()
                || ViltrumiteBridge.isViltrumite(entity)
                || ViltrumiteBridge.inFlight(entity);
    }
}
