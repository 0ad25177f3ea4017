package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.IceAndFireCharges;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.IronManSuits;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Suit passives — effect immunities, damage immunities, and per-tick suit
 * behavior.
 */
public final class SuitPassives {

    private static final ResourceKey<MobEffect> IRRADIATED = ResourceKey.create(
            Registries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("alexscaves", "irradiated"));

    // Suit ids this class branches on.
    private static final String MK1 = "iron_man_mark_1";
    private static final String MIDAS = "iron_man_mark_21";
    private static final String SHADES = "iron_man_mark_23";
    private static final String JACK = "iron_man_mark_28";

    private static final String HAMMERHEAD = "iron_man_mark_37";
    private static final String WAR_MACHINE_2 = "war_machine_mark_2";

    /** SCGuns' blinding and deafening effects. */
    private static final ResourceLocation SCGUNS_BLINDED =
            ResourceLocation.fromNamespaceAndPath("scguns", "blinded");
    private static final ResourceLocation SCGUNS_DEAFENED =
            ResourceLocation.fromNamespaceAndPath("scguns", "deafened");

    /** suit id -> the status effects this suit grants immunity to. */
    private static Map<String, List<Holder<MobEffect>>> immunities() {
        List<Holder<MobEffect>> midas = new ArrayList<>(List.of(MobEffects.MOVEMENT_SLOWDOWN));
        List<Holder<MobEffect>> hammerhead = new ArrayList<>();
        List<Holder<MobEffect>> jack = new ArrayList<>(List.of(MobEffects.WITHER, MobEffects.POISON));
        List<Holder<MobEffect>> warMachine = new ArrayList<>();
        HeroFx.effect("alexscaves:irradiated").ifPresent(effect -> {
            // Placed at the head of the list. Order does not change the result, because any match
            // grants immunity.
            jack.add(0, effect);
            warMachine.add(effect);
        });
        if (ModCompat.ICE_AND_FIRE) {
            midas.add(IceAndFireCharges.frozen());
            hammerhead.add(IceAndFireCharges.sirenCharm());
        }
        return Map.of(MIDAS, midas, JACK, jack, HAMMERHEAD, hammerhead,
                WAR_MACHINE_2, warMachine);
    }

    private SuitPassives() {
    }

    /** Whether the entity wears a suit helmet other than the Mark 1's. */
    public static boolean gorgonProof(Entity entity) {
        // A non-living entity, or a missing suit mod, never counts as protected.
        if (!(entity instanceof LivingEntity living) || !IronManSuits.isLoaded()) {
            return false;
        }
        ItemStack helmet = living.getItemBySlot(EquipmentSlot.HEAD);
        // An empty helmet slot, or an item that suitId does not recognise, gives null, which means
        // no protection.
        String suit = helmet.isEmpty() ? null : IronManSuits.suitId(helmet.getItem());
        return suit != null && !MK1.equals(suit);
    }

    /** Whether this player's suit silently shrugs off the effect. */
    static boolean blocksEffect(ServerPlayer player, Holder<MobEffect> effect) {
        // This immunity is a timed state held in SuitStates. It applies whatever suit is worn.
        if (effect.is(IRRADIATED) && SuitStates.irradiatedImmune(player)) {
            return true;
        }
        // Any suit helmet but the Mark 1's shields against blinding and deafening.
        if ((effect.is(SCGUNS_BLINDED) || effect.is(SCGUNS_DEAFENED)) && gorgonProof(player)) {
            return true;
        }
        // No suit check without the suit mod for the lookup to ask, and a
        // missing suit means no immunity list to walk.
        String suit = IronManSuits.isLoaded() ? IronManSuits.fullSuitId(player) : null;
        if (suit == null) {
            return false;
        }
        for (Holder<MobEffect> immune : immunities().getOrDefault(suit, List.of())) {
            if (effect.is(immune)) {
                return true;
            }
        }
        return false;
    }

    /** Incoming fire or freezing damage the suit negates entirely. */
    static boolean blocksDamage(ServerPlayer player, DamageSource source) {
        // A null suit matches neither id, so no damage is negated without a full suit.
        String suit = IronManSuits.isLoaded() ? IronManSuits.fullSuitId(player) : null;
        return (SHADES.equals(suit) && source.is(DamageTypeTags.IS_FIRE))
                || (MIDAS.equals(suit) && source.is(DamageTypeTags.IS_FREEZING));
    }

    /**
     * Per-tick suit passives, checked twice a second: strip effects the suit
     * is immune to, and apply each suit's ambient behavior (Midas thaws,
     * Shades douses flames, Hammerhead breathes water and sees underwater).
     */
    public static void tick(ServerPlayer player) {
        // Every tenth tick, which is twice a second at 20 ticks per second. Every effect duration
        // below is sized against this interval.
        if (player.tickCount % 10 != 0 || !IronManSuits.isLoaded()) {
            return;
        }
        String suit = IronManSuits.fullSuitId(player);
        if (suit == null) {
            return;
        }
        // blocksEffect only stops new applications. This loop strips effects that were already
        // active, for example ones applied before the suit was complete.
        for (Holder<MobEffect> immune : immunities().getOrDefault(suit, List.of())) {
            if (player.hasEffect(immune)) {
                player.removeEffect(immune);
            }
        }
        switch (suit) {
            case MIDAS -> player.setTicksFrozen(0);
            case SHADES -> player.clearFire();
            case HAMMERHEAD -> {
                // Water breathing, refreshed well before it runs out.
                player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 220, 0, true, false, true));
                if (player.isInWater()) {
                    // 30 ticks outlasts the 10-tick refresh, so the effect is continuous while in
                    // water and lapses within 1.5 seconds after leaving it.
                    player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 30, 0, true, false, true));
                }
                // Head under water: grant deepsight.
                if (player.isEyeInFluidType(NeoForgeMod.WATER_TYPE.value())) {
                    // Nothing is granted when the deepsight effect is not registered.
                    HeroFx.effect("alexscaves:deepsight")
                            .ifPresent(effect -> player.addEffect(
                                    new MobEffectInstance(effect, 220, 0, true, false, true)));
                }
            }
            default -> {
            }
        }
    }

    /** A repulsor hit from a full Mark 28 irradiates the target for 100 ticks. */
    public static void onRepulsorHit(Entity shooter, Entity target) {
        // Both sides must be living, because the suit lookup and addEffect need a LivingEntity.
        if (!(target instanceof LivingEntity living) || !(shooter instanceof LivingEntity wearer)) {
            return;
        }
        if (IronManSuits.isLoaded() && JACK.equals(IronManSuits.fullSuitId(wearer))) {
            // 100 ticks is five seconds, at amplifier 0. Nothing happens when the irradiated
            // effect is not registered.
            HeroFx.effect("alexscaves:irradiated")
                    .ifPresent(effect -> living.addEffect(new MobEffectInstance(effect, 100, 0)));
        }
    }
}
