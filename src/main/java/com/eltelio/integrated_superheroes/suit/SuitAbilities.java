/*
 * Keeps a static table of suit abilities keyed by power-list name and a table from suit id to the
 * ability names that suit enables, both filled once in the static initializer.
 * registerLegacyPowerEntries copies every ability and every Pym name into ActivePowerList as
 * zero-cooldown powers. handle then routes each keypress: Pym names go to PymAbilities, while suit
 * names must pass checks on the worn full suit's loadout, the pressed slot, its cooldown and the
 * chest's energy before the handler runs. The handler's Result decides whether energy is spent and
 * whether the slot's cooldown starts.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.IronManSuits;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.ActivePowerList;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registry + suit-loadout mapping, plus the bridge into the Marvel Legacy
 * power list. Suit abilities are registered as entries of
 * {@code ActivePowerList} and dispatched through {@link #handle}.
 *
 * Abilities are granted only while the whole suit is worn and are paid for
 * with the chest piece's stored energy ({@link SuitEnergy}).
 */
public final class SuitAbilities {

    /**
     * A LinkedHashMap keeps registration order, so registerLegacyPowerEntries adds entries to the
     * power list in the order of the static block below.
     */
    private static final Map<String, SuitAbility> ABILITIES = new LinkedHashMap<>();
    /** suit_id → enabled ability names (the per-suit loadout). */
    private static final Map<String, List<String>> LOADOUTS = new HashMap<>();

    // #############################################################################
    // ABILITY IDS (power-list keys)
    // #############################################################################

    // Essential suit powers
    public static final String AFTERBURNER  = "suit_afterburner";
    /**
     * Each constant's value is the power-list key, and handle compares it with the name of the
     * power in the pressed slot, so changing a value changes which stored slot powers it matches.
     */
    public static final String MICRO_MISSILES = "suit_micro_missiles";
    public static final String LANDING      = "suit_superhero_landing";

    // Situational / signature
    public static final String FLARES           = "suit_flares";
    public static final String SHOULDER_ROCKET  = "suit_shoulder_rocket";
    public static final String LASER_RING       = "suit_laser_ring";
    public static final String STEALTH          = "suit_stealth";
    public static final String OVERCHARGE       = "suit_overcharge";
    public static final String BRACE            = "suit_brace";
    public static final String HYDRAULIC_PUNCH  = "suit_hydraulic_punch";
    public static final String GRAPPLE          = "suit_grapple";
    public static final String HEAVY_THROW      = "suit_heavy_throw";
    public static final String STARBOOST        = "suit_starboost";
    public static final String ROCKET_PUNCH     = "suit_rocket_punch";
    public static final String PROTON_CANNON    = "suit_proton_cannon";
    public static final String GRENADE_LAUNCHER = "suit_grenade_launcher";
    public static final String HELLFIRE_BOMB    = "suit_hellfire_bomb";
    public static final String ORDNANCE_DROP    = "suit_ordnance_drop";
    public static final String RALLY            = "suit_rally";
    public static final String NUCLEAR_MISSILE  = "suit_nuclear_missile";

    // Element charges (Marks 21/23/30)
    public static final String CRYO_CHARGE  = "suit_cryo_charge";
    public static final String FIRE_CHARGE  = "suit_fire_charge";
    public static final String ARC_CHARGE   = "suit_arc_charge";

    /**
     * Registered below with the integration handlers, alongside the element charges.
     */
    public static final String DEPTH_CHARGE  = "suit_depth_charge";
    public static final String MAGNET_PULSE  = "suit_magnet_pulse";

    static {
        // Settings are passed as suppliers, so the config is read when a key is pressed rather
        // than when this class loads.
        register(new SuitAbility(AFTERBURNER, "Afterburner",
            () -> SuitAbilityConfig.AFTERBURNER, SuitMovementAbilities::afterburner));
        register(new SuitAbility(LANDING, "Superhero Landing",
            () -> SuitAbilityConfig.LANDING, SuitMovementAbilities::superheroLanding));
        register(new SuitAbility(STARBOOST, "Starboost",
            () -> SuitAbilityConfig.STARBOOST, SuitMovementAbilities::starboost));
        register(new SuitAbility(MICRO_MISSILES, "Micro-Missiles",
            () -> SuitAbilityConfig.MICRO_MISSILES, SuitMissileAbilities::microMissiles));
        register(new SuitAbility(SHOULDER_ROCKET, "Shoulder Rocket",
            () -> SuitAbilityConfig.SHOULDER_ROCKET, SuitMissileAbilities::shoulderRocket));
        register(new SuitAbility(ORDNANCE_DROP, "Ordnance Drop",
            () -> SuitAbilityConfig.ORDNANCE_DROP, SuitMissileAbilities::ordnanceDrop));
        register(new SuitAbility(ROCKET_PUNCH, "Rocket Punch",
            () -> SuitAbilityConfig.ROCKET_PUNCH, SuitMissileAbilities::rocketPunch));
        register(new SuitAbility(NUCLEAR_MISSILE, "Nuclear Missile",
            () -> SuitAbilityConfig.NUCLEAR_MISSILE, SuitMissileAbilities::nuclearMissile));
        register(new SuitAbility(FLARES, "Flares & Flashbang",
            () -> SuitAbilityConfig.FLARES, SuitCombatAbilities::flares));
        register(new SuitAbility(LASER_RING, "Laser Ring",
            () -> SuitAbilityConfig.LASER_RING, SuitCombatAbilities::laserRing));
        register(new SuitAbility(STEALTH, "Stealth",
            () -> SuitAbilityConfig.STEALTH, SuitCombatAbilities::stealth));
        register(new SuitAbility(OVERCHARGE, "Overcharge",
            () -> SuitAbilityConfig.OVERCHARGE, SuitCombatAbilities::overcharge));
        register(new SuitAbility(BRACE, "Brace",
            () -> SuitAbilityConfig.BRACE, SuitCombatAbilities::brace));
        register(new SuitAbility(HYDRAULIC_PUNCH, "Hydraulic Punch",
            () -> SuitAbilityConfig.HYDRAULIC_PUNCH, SuitCombatAbilities::hydraulicPunch));
        register(new SuitAbility(GRAPPLE, "Grapple",
            () -> SuitAbilityConfig.GRAPPLE, SuitCombatAbilities::grapple));
        register(new SuitAbility(HEAVY_THROW, "Heavy Throw",
            () -> SuitAbilityConfig.HEAVY_THROW, SuitCombatAbilities::heavyThrow));
        register(new SuitAbility(RALLY, "Rally",
            () -> SuitAbilityConfig.RALLY, SuitCombatAbilities::rally));
        register(new SuitAbility(PROTON_CANNON, "Proton Cannon",
            () -> SuitAbilityConfig.PROTON_CANNON, SuitCombatAbilities::protonCannon));
        register(new SuitAbility(GRENADE_LAUNCHER, "Grenade Launcher",
            () -> SuitAbilityConfig.GRENADE_LAUNCHER, SuitGrenadeAbilities::grenadeLauncher));
        register(new SuitAbility(HELLFIRE_BOMB, "Hellfire Bomb",
            () -> SuitAbilityConfig.HELLFIRE_BOMB, SuitGrenadeAbilities::hellfireBomb));
        // Integrations
        register(new SuitAbility(CRYO_CHARGE, "Cryo Charge",
            () -> SuitAbilityConfig.CRYO_CHARGE, SuitIntegrationAbilities::cryoCharge));
        register(new SuitAbility(FIRE_CHARGE, "Fire Charge",
            () -> SuitAbilityConfig.FIRE_CHARGE, SuitIntegrationAbilities::fireCharge));
        register(new SuitAbility(ARC_CHARGE, "Arc Charge",
            () -> SuitAbilityConfig.ARC_CHARGE, SuitIntegrationAbilities::arcCharge));
        register(new SuitAbility(DEPTH_CHARGE, "Depth Charge",
            () -> SuitAbilityConfig.DEPTH_CHARGE, SuitIntegrationAbilities::depthCharge));
        register(new SuitAbility(MAGNET_PULSE, "Magnet Pulse",
            () -> SuitAbilityConfig.MAGNET_PULSE, SuitIntegrationAbilities::magnetPulse));

        // ---- Per-suit loadouts ----
        List<String> core = List.of(AFTERBURNER, MICRO_MISSILES, LANDING);

        // Classics (Marks 1–6)
        loadout("iron_man_mark_1", SHOULDER_ROCKET);
        // Loadouts list names only and are resolved in loadout(String), which drops any name with
        // no registered ability; a suit id with no entry gets an empty loadout, so handle consumes
        // its presses without firing anything.
        loadout("iron_man_mark_2", AFTERBURNER);
        loadout("iron_man_mark_3", AFTERBURNER, FLARES);
        loadout("iron_man_mark_5", AFTERBURNER, FLARES);
        loadout("iron_man_mark_6", AFTERBURNER, FLARES, LASER_RING);

        // Marks 7 / 11 / 19 / 20 / 22 / 28: the core three.
        for (String mark : List.of("7", "11", "19", "20", "22", "28")) {
            // One immutable core list is shared by all six suits; for example "iron_man_mark_" +
            // "7" gives the key "iron_man_mark_7".
            LOADOUTS.put("iron_man_mark_" + mark, core);
        }
        loadout("iron_man_mark_15", AFTERBURNER, MICRO_MISSILES, STEALTH);
        loadout("iron_man_mark_17", AFTERBURNER, MICRO_MISSILES, OVERCHARGE);
        loadout("iron_man_mark_21", AFTERBURNER, CRYO_CHARGE, LANDING);
        loadout("iron_man_mark_23", AFTERBURNER, FIRE_CHARGE, HELLFIRE_BOMB);
        loadout("iron_man_mark_24", BRACE, MICRO_MISSILES, LANDING);
        loadout("iron_man_mark_25", AFTERBURNER, HYDRAULIC_PUNCH, LANDING);
        loadout("iron_man_mark_30", AFTERBURNER, ARC_CHARGE, LANDING);
        loadout("iron_man_mark_33", AFTERBURNER, MICRO_MISSILES, MAGNET_PULSE);
        loadout("iron_man_mark_35", AFTERBURNER, MICRO_MISSILES, GRAPPLE);
        loadout("iron_man_mark_37", DEPTH_CHARGE, MICRO_MISSILES, LANDING);
        loadout("iron_man_mark_38", HEAVY_THROW, MICRO_MISSILES, LANDING);
        loadout("iron_man_mark_39", STARBOOST, MICRO_MISSILES, LANDING);
        loadout("iron_man_mark_42", AFTERBURNER, MICRO_MISSILES, ROCKET_PUNCH);
        loadout("iron_man_mark_43", AFTERBURNER, MICRO_MISSILES, PROTON_CANNON);
        loadout("war_machine_mark_1", AFTERBURNER, ORDNANCE_DROP, GRENADE_LAUNCHER);
        loadout("war_machine_mark_2", MICRO_MISSILES, ORDNANCE_DROP, NUCLEAR_MISSILE);
        loadout("iron_patriot", MICRO_MISSILES, ORDNANCE_DROP, RALLY);
    }

    private SuitAbilities() {}

    private static void register(SuitAbility ability) {
        // A second ability registered under the same name replaces the first.
        ABILITIES.put(ability.name(), ability);
    }

    private static void loadout(String suitId, String... abilities) {
        // List.of makes the loadout immutable and throws on a null name, and calling this again
        // for the same suit id overwrites its loadout.
        LOADOUTS.put(suitId, List.of(abilities));
    }

    public static SuitAbility get(String name) {
        // Returns null for unknown names, including Pym abilities, which are not stored in this
        // map.
        return ABILITIES.get(name);
    }

    /** A suit power OR a Pym ability. */
    public static boolean isSuitAbility(String name) {
        // The null check comes first so a null name is answered false without reaching either
        // lookup.
        return name != null && (ABILITIES.containsKey(name) || PymAbilities.isPym(name));
    }

    /** The abilities enabled for a suit (empty when the suit is null or has no loadout,
     *  the suit catalog isn't loaded, or suit abilities are disabled). */
    public static List<SuitAbility> loadout(String suitId) {
        // Builds a fresh list on each call, in loadout order; for example "iron_man_mark_21"
        // yields Afterburner, Cryo Charge and Superhero Landing.
        List<SuitAbility> out = new ArrayList<>();
        // ENABLED is read on every call, so a change to it applies from the next lookup on; handle
        // relies on this to refuse all suit abilities while it is off.
        if (suitId == null || !IronManSuits.isLoaded() || !SuitAbilityConfig.ENABLED.get()) return out;
        for (String name : LOADOUTS.getOrDefault(suitId, List.of())) {
            SuitAbility ability = ABILITIES.get(name);
            if (ability != null) out.add(ability);
        }
        return out;
    }

    /** The player's full suit — or null when no complete known suit is worn. */
    public static SuitContext context(ServerPlayer player) {
        // The id is null when no complete suit is worn, and get may still find no stats for an id,
        // so both cases give a null context.
        String suitId = IronManSuits.fullSuitId(player);
        IronManSuits.Stats stats = suitId == null ? null : IronManSuits.get(suitId);
        return stats == null ? null : new SuitContext(player, suitId, stats);
    }

    // #############################################################################
    // POWER-LIST REGISTRATION
    // #############################################################################

    /**
     * Register every suit ability and every Pym ability as an entry of
     * Marvel Legacy's {@code ActivePowerList}.
     */
    public static void registerLegacyPowerEntries() {
        // The registered cooldown is 0.0; the real per-use cooldown is set on the player's slot
        // power in handle, and put replaces any existing entry with the same key.
        ABILITIES.values().forEach(a -> ActivePowerList.activePowerList.put(
            a.name(), newPower(a, 0.0)));
        // names() maps each Pym ability name to its display name, passed here as name and
        // displayName.
        PymAbilities.names().forEach((k, v) -> ActivePowerList.activePowerList.put(
            k, newPower(k, v, 0.0)));
    }

    static Power newPower(SuitAbility ability, double cooldown) {
        // Uses the ability's key and display name, so suit powers are built the same way as Pym
        // powers.
        return newPower(ability.name(), ability.displayName(), cooldown);
    }

    static Power newPower(String name, String displayName, double cooldown) {
        // activation type 2 for every suit/Pym power
        return new Power(name, displayName, 2, cooldown, false, false);
    }

    // #############################################################################
    // DISPATCH
    // #############################################################################

    /**
     * Route a power keypress into our abilities. Returns true when the power is
     * ours (suit or Pym — consumed either way), false for unknown powers.
     * inputType is "press" or "release"; suit abilities act on press only.
     */
    public static boolean handle(ServerPlayer player, String name, int slot, String inputType) {
        // Pym names are checked first and their handler's return value is passed straight back, so
        // they never reach the suit checks below.
        if (PymAbilities.isPym(name)) return PymAbilities.handle(player, name, slot, inputType);
        SuitAbility ability = ABILITIES.get(name);
        // False lets the caller deal with powers that belong to neither registry.
        if (ability == null) return false;
        // Release events are consumed so no other code acts on them, but suit abilities do nothing
        // on release.
        if (!"press".equals(inputType)) return true; // ours, but ignored on release

        SuitContext ctx = context(player);
        // With no full suit worn, or an ability the worn suit does not enable, the press is
        // consumed silently with no message.
        if (ctx == null || !loadout(ctx.suitId()).contains(ability)) return true;
        // the pressed slot must hold this very power
        PlayerData data = HeroPowers.data(player);
        // Bounds are checked before getActivePower so that a stale or negative slot index is
        // ignored instead of being used as an index.
        if (slot < 0 || slot >= data.getActivePowers().size()) return true;
        Power slotPower = data.getActivePower(slot);
        // The press only counts when the slot holds this exact power, matched by name.
        if (slotPower == null || !name.equals(slotPower.getName())) return true;
        // A running cooldown blocks the press with no energy spent and no message.
        if (slotPower.getCooldown() > 0) return true;

        // The settings are resolved now, so config changes apply from the next press.
        SuitAbilityConfig.Settings settings = ability.settings().get();
        // The cost is read once and used both for the check and for the spend, so both use the
        // same amount.
        double cost = settings.energyCost().get();
        // an ability already in flight may be pressed again without enough energy
        if (!SuitStates.isMidAbility(player, name) && !SuitEnergy.has(ctx.chest(), cost)) {
            // The true flag shows the message in the action bar rather than in chat.
            player.displayClientMessage(Component.literal("\u00a7cInsufficient suit power"), true);
            return true;
        }
        // FIRED spends the cost and starts the cooldown, STARTED only spends, FINISHED only starts
        // the cooldown, and FAILED does neither; because of the mid-ability exemption, a finishing
        // press still reaches this line when energy is low.
        SuitAbility.Result result = ability.handler().press(ctx);
        if (result.spendEnergy) SuitEnergy.spend(ctx.chest(), cost);
        if (result.startCooldown) {
            // The cooldown goes on the player's slot power, and sync runs only when a cooldown was
            // set.
            slotPower.setCooldown(settings.cooldownSeconds().get());
            PlayerData.sync(player);
        }
        // Every path after the ability is recognised returns true, whether or not it fired.
        return true;
    }
}
