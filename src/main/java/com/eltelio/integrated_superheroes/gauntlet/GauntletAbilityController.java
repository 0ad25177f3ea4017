/*
 * Handles gauntlet input on the server: it cycles stones and abilities, runs ability handlers,
 * keeps per-ability cooldowns, and turns held charges into beams. handleInput routes an action
 * code to a selection, scroll or activation step. A held ability's handler can call
 * beginBeamCharge, which stores a charge. releaseActivation, or tickBeam at the 40-tick cap, turns
 * that charge into an active beam and starts its cooldown. Three static concurrent maps hold the
 * shared state: cooldowns, charging beams and firing beams, one entry per player UUID. tickBeam
 * advances charging and firing beams on each call, and the clear methods drop state when a session
 * ends or a player leaves.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.beam.BeamController;
import com.eltelio.anthology.beam.BeamSettings;
import com.eltelio.anthology.beam.BeamTerrainMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

public final class GauntletAbilityController {
    /**
     * Action codes arrive as handleInput's int argument; any other value falls to the empty
     * default branch and does nothing.
     */
    public static final int PREVIOUS_STONE = 0;
    public static final int NEXT_STONE = 1;
    public static final int PREVIOUS_ABILITY = 2;
    public static final int NEXT_ABILITY = 3;
    public static final int ABILITY_SCROLL = 4;
    public static final int ACTIVATE_START = 5;
    public static final int ACTIVATE_RELEASE = 6;
    public static final int ACTIVATE = 7;

    /**
     * Charge time is clamped to 1..40 ticks, so a 40-tick charge gives full strength, and tickBeam
     * releases a charge once it reaches this many ticks.
     */
    private static final int MAX_BEAM_CHARGE_TICKS = 40;
    /**
     * Keys pair the player, stone and one-based ability slot; values hold an absolute end tick on
     * cooldownClock's timeline plus the original length, which the percent calculation uses.
     */
    private static final Map<AbilityCooldownKey, Cooldown> ABILITY_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Each map holds at most one entry per player, so a player has at most one charging and one
     * firing beam at a time.
     */
    private static final Map<UUID, ActiveBeam> ACTIVE_BEAMS = new ConcurrentHashMap<>();
    private static final Map<UUID, ChargingBeam> CHARGING_BEAMS = new ConcurrentHashMap<>();

    public enum BeamKind { POWER, INFINITY, MIND }

    private record AbilityCooldownKey(UUID playerId, String stone, int ability) {}
    private record Cooldown(long endsAt, int duration) {}
    private GauntletAbilityController() {
    }

    /**
     * Looks up the currently selected stone and ability. Expired entries stay in the map here and
     * simply compare as not on cooldown.
     */
    public static boolean isAbilityOnCooldown(Player player) {
        var cooldown = ABILITY_COOLDOWNS.get(abilityCooldownKey(player));
        return cooldown != null && cooldown.endsAt() > cooldownClock(player);
    }

    /**
     * index is zero-based and is shifted by one to match the one-based slots stored in keys.
     */
    public static boolean isAbilityOnCooldown(Player player, String stone, int index) {
        var cooldown = ABILITY_COOLDOWNS.get(new AbilityCooldownKey(player.getUUID(), stone, index + 1));
        return cooldown != null && cooldown.endsAt() > cooldownClock(player);
    }

    /**
     * Shifts the one-based key slot back to zero-based because the overload below adds one again.
     * With no gauntlet, slot 0 becomes index -1 and lands back on slot 0 under stone "none".
     */
    public static void addAbilityCooldown(Player player, int ticks) {
        var key = abilityCooldownKey(player);
        addAbilityCooldown(player, key.stone(), key.ability() - 1, ticks);
    }

    /**
     * Zero or negative ticks leave any existing cooldown untouched. Otherwise put replaces an
     * earlier entry, so the end time is reset even if the new cooldown is shorter. The client is
     * sent the one-based slot and the full duration.
     */
    public static void addAbilityCooldown(Player player, String stone, int index, int ticks) {
        if (ticks <= 0) {
            return;
        }
        var key = new AbilityCooldownKey(player.getUUID(), stone, index + 1);
        ABILITY_COOLDOWNS.put(key, new Cooldown(cooldownClock(player) + ticks, ticks));
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new GauntletCooldownPayload(stone, index + 1, ticks));
        }
    }

    /**
     * A zero-tick payload goes out only when an entry was actually removed, so clearing an idle
     * slot sends nothing.
     */
    public static void clearAbilityCooldown(ServerPlayer player, String stone, int index) {
        if (ABILITY_COOLDOWNS.remove(new AbilityCooldownKey(player.getUUID(), stone, index + 1)) != null) {
            PacketDistributor.sendToPlayer(player, new GauntletCooldownPayload(stone, index + 1, 0));
        }
    }

    /**
     * On the client, the value comes from GauntletCooldownClientState. On the server it is the
     * remaining fraction: with a 100-tick duration and 25 ticks left, it returns 0.25. The
     * two-argument remove only drops the expired entry if it has not already been replaced by a
     * newer cooldown.
     */
    public static float getAbilityCooldownPercent(Player player) {
        if (player.level().isClientSide) {
            return GauntletCooldownClientState.percent(player);
        }
        var cooldown = ABILITY_COOLDOWNS.get(abilityCooldownKey(player));
        if (cooldown == null) {
            return 0.0F;
        }
        long remaining = cooldown.endsAt() - cooldownClock(player);
        if (remaining <= 0L) {
            ABILITY_COOLDOWNS.remove(abilityCooldownKey(player), cooldown);
            return 0.0F;
        }
        return Math.clamp((float) remaining / cooldown.duration(), 0.0F, 1.0F);
    }

    /**
     * Server players use the overworld's game time, so cooldowns and charges count on one clock in
     * every dimension; other players fall back to their own level's time.
     */
    private static long cooldownClock(Player player) {
        return player instanceof ServerPlayer serverPlayer ? serverPlayer.server.overworld().getGameTime() : player.level().getGameTime();
    }

    /** Ability slots in cooldown keys are one-based; 0 means no gauntlet is equipped. */
    private static AbilityCooldownKey abilityCooldownKey(Player player) {
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        String stone = gauntlet.isEmpty() ? "none" : InfinityGauntletStones.selectedStone(gauntlet);
        // selectedAbility is zero-based, so one is added; 0 is left for the no-gauntlet case.
        int ability = gauntlet.isEmpty() ? 0 : InfinityGauntletStones.selectedAbility(gauntlet, stone) + 1;
        return new AbilityCooldownKey(player.getUUID(), stone, ability);
    }

    /**
     * Crouching is captured at cast time; beam charges later store it as the wide flag.
     */
    public static GauntletCast cast(ServerPlayer player, ItemStack gauntlet, GauntletAbility ability) {
        return new GauntletCast(player, gauntlet, ability, GauntletAbilities.infinity(gauntlet), player.isShiftKeyDown());
    }

    /**
     * Every action needs an equipped gauntlet; delta is read only by the scroll action.
     */
    public static void handleInput(ServerPlayer player, int action, double delta) {
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        if (gauntlet.isEmpty()) {
            return;
        }
        switch (action) {
            case PREVIOUS_STONE -> cycleStone(player, gauntlet, -1);
            case NEXT_STONE -> cycleStone(player, gauntlet, 1);
            case PREVIOUS_ABILITY -> cycleAbility(player, gauntlet, -1);
            case NEXT_ABILITY -> cycleAbility(player, gauntlet, 1);
            case ABILITY_SCROLL -> scroll(player, gauntlet, delta);
            case ACTIVATE_START -> beginHeldActivation(player);
            case ACTIVATE_RELEASE -> releaseActivation(player);
            case ACTIVATE -> activate(player);
            default -> {
            }
        }
    }

    /**
     * While a mind link is active, pressing activate ends the link instead of casting. Held
     * abilities are refused here because they start through ACTIVATE_START. The cooldown is
     * checked here unless the ability reports that it checks its own.
     */
    public static void activate(ServerPlayer player) {
        if (MindLinkManager.isLinked(player.getUUID())) {
            MindLinkManager.end(player.server, player.getUUID(), "mind_link_end");
            return;
        }
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        var ability = GauntletAbilities.selected(gauntlet);
        if (ability == null || ability.held() || ability.handler() == null) {
            return;
        }
        var cast = cast(player, gauntlet, ability);
        if (!ability.checksOwnCooldown() && cast.onCooldown()) {
            return;
        }
        ability.handler().accept(cast);
    }

    public static boolean usesHeldActivation(ItemStack gauntlet) {
        var ability = GauntletAbilities.selected(gauntlet);
        return ability != null && ability.held();
    }

    /**
     * Scroll is allowed for ANY abilities, and for ENTITY abilities only while aimingAtLiving is
     * true.
     */
    public static boolean canScroll(Player player, boolean aimingAtLiving) {
        var ability = GauntletAbilities.selected(InfinityGauntletStones.equippedGauntlet(player));
        if (ability == null || ability.scrollHandler() == null) {
            return false;
        }
        return ability.scroll() == GauntletAbility.Scroll.ANY
                || (ability.scroll() == GauntletAbility.Scroll.ENTITY && aimingAtLiving);
    }

    private static void scroll(ServerPlayer player, ItemStack gauntlet, double delta) {
        // NaN, infinite and zero deltas are dropped. Only the sign reaches the handler, so deltas
        // of 3.0 and 0.5 both arrive as 1.0.
        if (!Double.isFinite(delta) || delta == 0.0D) {
            return;
        }
        var ability = GauntletAbilities.selected(gauntlet);
        if (ability != null && ability.scrollHandler() != null) {
            ability.scrollHandler().accept(cast(player, gauntlet, ability), Math.signum(delta));
        }
    }

    private static void cycleStone(ServerPlayer player, ItemStack gauntlet, int direction) {
        // Only stones that are unlocked and have an enabled ability are cycled, in
        // GauntletAbilities.STONES order.
        var installed = new ArrayList<String>();
        for (String stone : GauntletAbilities.STONES) {
            if (GauntletAbilities.unlocked(gauntlet, stone) && GauntletConfig.hasEnabledAbility(stone)) {
                installed.add(stone);
            }
        }
        if (installed.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet.no_stones"), true);
            return;
        }
        int current = installed.indexOf(InfinityGauntletStones.selectedStone(gauntlet));
        if (current < 0) {
            // If the current stone is not in the list, moving forward picks the first stone (-1 +
            // 1 = 0) and moving back picks the last (floorMod(0 - 1, n) = n - 1).
            current = direction > 0 ? -1 : 0;
        }
        String next = installed.get(Math.floorMod(current + direction, installed.size()));
        InfinityGauntletStones.setSelectedStone(gauntlet, next);
        int ability = InfinityGauntletStones.selectedAbility(gauntlet, next);
        // The remembered ability on the new stone may be disabled; in that case it falls back to
        // the first enabled slot and stores it.
        if (!GauntletConfig.isEnabled(next, ability)) {
            ability = firstEnabledAbility(next);
            InfinityGauntletStones.setSelectedAbility(gauntlet, next, ability);
        }
        sendSelectionToast(player, next, ability);
    }

    private static void cycleAbility(ServerPlayer player, ItemStack gauntlet, int direction) {
        String stone = InfinityGauntletStones.selectedStone(gauntlet);
        int count = GauntletAbilities.count(stone);
        if (count == 0 || !GauntletAbilities.unlocked(gauntlet, stone)) {
            return;
        }
        int current = InfinityGauntletStones.selectedAbility(gauntlet, stone);
        int next = current;
        // Steps at most count times in the given direction, skipping disabled slots. For example,
        // with 3 slots, current 0 and direction -1, if slot 2 is disabled it tries 2 and then 1.
        // If only the current slot is enabled, the walk wraps back to it and the same selection is
        // sent again.
        for (int attempt = 0; attempt < count; attempt++) {
            next = Math.floorMod(next + direction, count);
            if (GauntletConfig.isEnabled(stone, next)) {
                break;
            }
        }
        if (!GauntletConfig.isEnabled(stone, next)) {
            return;
        }
        InfinityGauntletStones.setSelectedAbility(gauntlet, stone, next);
        sendSelectionToast(player, stone, next);
    }

    /**
     * Falls back to slot 0 when no slot on the stone is enabled.
     */
    private static int firstEnabledAbility(String stone) {
        for (int ability = 0; ability < GauntletAbilities.count(stone); ability++) {
            if (GauntletConfig.isEnabled(stone, ability)) {
                return ability;
            }
        }
        return 0;
    }

    private static void sendSelectionToast(ServerPlayer player, String stone, int ability) {
        PacketDistributor.sendToPlayer(player, new GauntletSelectionToastPayload(stone, ability));
    }

    /**
     * Runs a held ability's handler once, on press. This path does no cooldown check itself;
     * beginBeamCharge does its own.
     */
    private static void beginHeldActivation(ServerPlayer player) {
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        var ability = GauntletAbilities.selected(gauntlet);
        if (ability == null || !ability.held() || ability.handler() == null) {
            return;
        }
        ability.handler().accept(cast(player, gauntlet, ability));
    }

    /**
     * putIfAbsent keeps the first charge, so repeated starts while charging do not reset the start
     * tick or replay the sound and message.
     */
    public static void beginBeamCharge(GauntletCast cast, BeamKind kind) {
        if (cast.onCooldown()) {
            return;
        }
        var player = cast.player();
        long now = player.server.overworld().getGameTime();
        if (CHARGING_BEAMS.putIfAbsent(player.getUUID(), new ChargingBeam(kind, now, cast.ability(), cast.crouching(), cast.infinity())) == null) {
            GauntletFx.cast(player, cast.ability().stone(), SoundEvents.BEACON_POWER_SELECT, 0.6F);
            player.displayClientMessage(Component.translatable(
                    "message.integrated_superheroes.gauntlet.charging",
                    Component.translatable("tooltip.integrated_superheroes.gauntlet.ability." + cast.ability().translationSuffix())), true);
        }
    }

    /**
     * Time-freeze holds are stopped on every release, even when no beam was charging.
     */
    private static void releaseActivation(ServerPlayer player) {
        TimeFreezeManager.stopHeld(player);
        var charge = CHARGING_BEAMS.remove(player.getUUID());
        if (charge == null) {
            return;
        }
        // For example, releasing after 10 ticks gives 10 / 40 = 0.25 charge; releasing in the same
        // tick still counts as 1 tick.
        long chargeTime = Math.clamp(player.server.overworld().getGameTime() - charge.startedAt(), 1L, MAX_BEAM_CHARGE_TICKS);
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        // If the selection changed during the charge, the charge is discarded and no cooldown is
        // applied.
        if (!stillSelected(gauntlet, charge.ability())) {
            return;
        }
        startBeam(player, charge, chargeTime / (double) MAX_BEAM_CHARGE_TICKS);
        // The cooldown starts only after the beam starts, with its length taken from the ability
        // and the infinity flag.
        addAbilityCooldown(player, charge.ability().stone(), charge.ability().index(),
                charge.ability().cooldownTicks(charge.infinity()));
    }

    private static boolean stillSelected(ItemStack gauntlet, GauntletAbility ability) {
        var selected = GauntletAbilities.selected(gauntlet);
        return selected != null && selected.stone().equals(ability.stone()) && selected.index() == ability.index();
    }

    /**
     * Scales one of three base settings by charge. With charge 0.25, power multiplier 1 and no
     * infinity: strength = (0.35 + 0.25 × 0.65) = 0.5125 and reach = 0.625, so the annihilation
     * base's 18 ticks become round(11.25) = 11, never below 6. Only POWER beams cast while
     * crouching are wide, which multiplies the radii by 2.25 and the duration by 1.5. Infinity
     * doubles both power and reach and lifts the terrain-resistance cap to Float.MAX_VALUE.
     */
    private static void startBeam(ServerPlayer player, ChargingBeam charging, double charge) {
        BeamKind kind = charging.kind();
        BeamSettings base = kind == BeamKind.INFINITY ? infinityBeamSettings()
                : kind == BeamKind.MIND ? mindBeamSettings() : annihilationBeamSettings();
        double power = GauntletConfig.powerMultiplier() * (charging.infinity() ? 2.0D : 1.0D);
        boolean wide = kind == BeamKind.POWER && charging.wide();
        double width = wide ? 2.25D : 1.0D;
        double strength = (0.35D + Math.clamp(charge, 0.0D, 1.0D) * 0.65D) * power;
        double reach = (0.5D + 0.5D * charge) * (charging.infinity() ? 2.0D : 1.0D);
        float resistance = charging.infinity() ? Float.MAX_VALUE : base.maxTerrainResistance();
        var settings = new BeamSettings(
                base.range() * reach, base.targetTracking(), base.pathStep(),
                Math.max(6, (int) Math.round(base.durationTicks() * (0.5D + 0.5D * charge) * (wide ? 1.5D : 1.0D))),
                base.travelTicks(), base.cooldownTicks(), (float) (base.pathDamageRadius() * strength * width),
                (float) (base.impactDamageRadius() * strength * width), (float) (base.damage() * strength),
                (float) (base.knockback() * strength), base.terrainIntervalTicks(), base.maxTerrainDistance() * reach,
                (float) (base.pathTerrainRadius() * strength * width), (float) (base.impactTerrainRadius() * strength * width),
                Math.max(0, (int) Math.round(base.maxTerrainMutationsPerTick() * strength * width)),
                base.terrainMutationChance(), base.terrainDropChance(), resistance,
                base.terrainEnabled() && GauntletConfig.griefing(), base.requireLineOfSightForDamage());
        var controller = new BeamController(player);
        var start = player.getEyePosition();
        // The beam starts at the eyes and is first aimed at a point range blocks along the look
        // direction.
        controller.start(start, start.add(player.getLookAngle().normalize().scale(settings.range())), settings.durationTicks());
        // A fresh affected set for each beam is handed to the impact handlers on every tick of
        // that beam.
        ACTIVE_BEAMS.put(player.getUUID(), new ActiveBeam(controller, settings, kind, charging.ability(), new HashSet<>()));
        GauntletFx.shake(player.serverLevel(), player.position(), (float) (0.4D + charge), 12, 24.0F);
    }

    /**
     * Mind base: range 64, 24 ticks, damage 100, with terrain settings zeroed and terrain off.
     */
    private static BeamSettings mindBeamSettings() {
        return new BeamSettings(64.0D, 0.0D, 1.5D, 24, 3, 1, 3.0F, 6.0F, 100.0F, 6.0F, 1, 64.0D, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0.0F, false, false);
    }

    /**
     * Annihilation base: range 64, 18 ticks, damage 250, and the only base with terrain on,
     * allowing up to 512 mutations per tick.
     */
    private static BeamSettings annihilationBeamSettings() {
        return new BeamSettings(64.0D, 0.0D, 2.0D, 18, 4, 1, 4.0F, 8.0F, 250.0F, 8.0F, 1, 64.0D,
                3.0F, 8.0F, 512, 1.0F, 1.0F, 1_000_000.0F, true, false);
    }

    /**
     * Infinity base: range 96, 24 ticks, damage 250, with terrain off.
     */
    private static BeamSettings infinityBeamSettings() {
        return new BeamSettings(
                96.0D, 0.0D, 1.5D, 24, 4, 1, 4.0F, 8.0F, 250.0F, 10.0F,
                1, 96.0D, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0.0F, false, false);
    }

    /**
     * A charging beam takes precedence; nothing about an active beam is ticked that call. Death or
     * a selection change drops the charge with no cooldown. The charge sphere is drawn every 4
     * ticks and grows with time: at 20 ticks its size is 0.3 + 20 / 40 = 0.8.
     */
    public static void tickBeam(ServerPlayer player) {
        var charging = CHARGING_BEAMS.get(player.getUUID());
        if (charging != null) {
            var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
            if (!player.isAlive() || !stillSelected(gauntlet, charging.ability())) {
                CHARGING_BEAMS.remove(player.getUUID(), charging);
                return;
            }
            long elapsed = player.server.overworld().getGameTime() - charging.startedAt();
            if (elapsed % 4L == 0L) {
                GauntletFx.sphere(player.serverLevel(), player.getEyePosition().add(player.getLookAngle()),
                        0.3D + elapsed / (double) MAX_BEAM_CHARGE_TICKS, charging.ability().stone(), 6);
            }
            if (elapsed >= MAX_BEAM_CHARGE_TICKS) {
                releaseActivation(player);
            }
            return;
        }

        var active = ACTIVE_BEAMS.get(player.getUUID());
        if (active == null) {
            return;
        }
        var gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        if (!player.isAlive() || !stillSelected(gauntlet, active.ability())) {
            cancelBeam(player);
            return;
        }
        var start = player.getEyePosition();
        // The beam is re-aimed from the current eye and look each tick, and only POWER beams run
        // terrain destruction.
        active.controller().tick(start, player.getLookAngle(), null, active.settings(),
                active.kind() == BeamKind.POWER ? BeamTerrainMode.DESTROY : BeamTerrainMode.NONE, ignored -> {
                });
        var end = active.controller().beamEndPosition();
        // A null end is treated as the beam being gone: the entry is removed and viewers are sent
        // the off state.
        if (end == null) {
            ACTIVE_BEAMS.remove(player.getUUID());
            broadcastBeam(player, active.kind(), Vec3.ZERO, Vec3.ZERO, false, 0);
            return;
        }
        // The age sent is the ticks remaining: duration minus the controller's beam ticks.
        broadcastBeam(player, active.kind(), start, end, true, active.settings().durationTicks() - active.controller().beamTicks());
        var level = player.serverLevel();
        level.sendParticles(new DustParticleOptions(new Vector3f(0.82F, 0.62F, 1.0F),
                active.kind() == BeamKind.POWER ? 2.8F : 1.6F), end.x, end.y, end.z, 5, 0.15D, 0.15D, 0.15D, 0.02D);
        if (active.kind() == BeamKind.MIND) {
            MindStone.beamImpact(player, end, active.affected());
        }
        if (active.kind() == BeamKind.INFINITY) {
            SnapStone.beamImpact(player, end, active.affected());
        }
        // The beam is removed and switched off for viewers once the controller stops firing, after
        // this tick's impact has run.
        if (!active.controller().isFiring()) {
            ACTIVE_BEAMS.remove(player.getUUID());
            broadcastBeam(player, active.kind(), Vec3.ZERO, Vec3.ZERO, false, 0);
        }
    }

    /**
     * Kinds are sent as 0 for POWER, 1 for INFINITY and 2 for MIND. Only players in the owner's
     * level within 192 blocks receive it, and the off state sends zero vectors.
     */
    private static void broadcastBeam(ServerPlayer owner, BeamKind kind, Vec3 start, Vec3 end, boolean active, int age) {
        int beamKind = switch (kind) { case POWER -> 0; case INFINITY -> 1; case MIND -> 2; };
        var payload = new MindBeamStatePayload(active, beamKind, owner.getId(),
                start.x, start.y, start.z, end.x, end.y, end.z, age);
        for (var viewer : owner.serverLevel().players()) {
            if (viewer.distanceToSqr(owner) <= 192.0D * 192.0D) {
                PacketDistributor.sendToPlayer(viewer, payload);
            }
        }
    }

    /**
     * Clears the charge, the time-freeze hold and the active beam; only a beam that existed gets
     * stopped and broadcast as off.
     */
    public static void cancelBeam(ServerPlayer player) {
        CHARGING_BEAMS.remove(player.getUUID());
        TimeFreezeManager.stopHeld(player);
        var active = ACTIVE_BEAMS.remove(player.getUUID());
        if (active != null) {
            active.controller().stop();
            broadcastBeam(player, active.kind(), Vec3.ZERO, Vec3.ZERO, false, 0);
        }
    }

    /**
     * Active controllers are stopped before the map is cleared, for every player at once.
     */
    public static void clearSessionState() {
        ABILITY_COOLDOWNS.clear();
        CHARGING_BEAMS.clear();
        for (var beam : ACTIVE_BEAMS.values()) {
            beam.controller().stop();
        }
        ACTIVE_BEAMS.clear();
    }

    /**
     * Logout drops only the charge; cooldowns and any active beam are kept.
     */
    public static void clearPlayerLogout(UUID playerId) {
        CHARGING_BEAMS.remove(playerId);
    }

    /**
     * Drops this player's cooldowns and charge; active beams are left in place.
     */
    public static void clearPlayerSession(UUID playerId) {
        ABILITY_COOLDOWNS.keySet().removeIf(key -> key.playerId().equals(playerId));
        CHARGING_BEAMS.remove(playerId);
    }

    private record ActiveBeam(BeamController controller, BeamSettings settings, BeamKind kind,
                              GauntletAbility ability, Set<UUID> affected) {
    }

    /**
     * wide records whether the player was crouching when the charge began.
     */
    private record ChargingBeam(BeamKind kind, long startedAt, GauntletAbility ability, boolean wide, boolean infinity) {
    }

}
