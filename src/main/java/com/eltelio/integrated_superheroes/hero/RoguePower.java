/*
 * Implements a power that steals timed "memories" from what it touches with bare skin and holds
 * them in up to three slots. create builds the slot abilities, Siphon Touch and the hooks: a
 * bare-fist player attack or Siphon Touch calls absorb, which picks a memory, posts a
 * RogueAbsorbEvent and stores the result through grant, while being hit without the gloves toggle
 * drains the attacker instead. Live state sits in static maps keyed by player UUID. STATES holds
 * each slot array, which state() loads lazily from persistent NBT and which relabel and logout
 * write back. Drained players give up their powers as borrowed memories, and the states those
 * borrowed presses add are tracked in BORROWED_STATES so they can be removed when the memory ends.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.api.RogueAbsorbEvent;
import com.eltelio.integrated_superheroes.api.RogueAbsorption;
import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Absorption (Anna Marie): touch an enemy with bare skin and hold what you've taken until it wears off.
 */
public final class RoguePower {
    /**
     * Power id that isRogue compares with the player's primary power; borrowed() skips the hero
     * with this id, so this power's own abilities are never borrowed.
     */
    public static final String ID = "absorption_anna_marie";

    /**
     * When on, this toggle stops both the counter-drain on being hit and the bare-fist absorb on
     * attacking, though held passives still run in both hooks.
     */
    public static final HeroPower.Toggle GLOVES = new HeroPower.Toggle(
            "integrated_superheroes_off_gloves", "Gloves", () -> Items.LEATHER);

    /**
     * Length of every slot array and of MEMORY_ABILITIES; the config's MEMORY_SLOTS decides how
     * many are usable, and tick clears any filled slot at or past that count.
     */
    public static final int SLOTS = 3;

    /**
     * Ability names for slots 0 to 2, used to build the slot abilities and later to look up each
     * slot's Power for relabeling and for resetting its cooldown.
     */
    private static final String[] MEMORY_ABILITIES = {
            "rogue_memory_1", "rogue_memory_2", "rogue_memory_3"
    };

    /**
     * Persistent NBT key for the saved slot list; it is removed on death and when the power is
     * extracted.
     */
    private static final String SAVE_KEY = "integrated_superheroes_rogue_memories";
    /**
     * Path segment marking ids built by borrowed(); load() strips "rogue/" plus this prefix to get
     * the ability name back when the id lookup finds nothing.
     */
    private static final String BORROWED = "borrowed/";

    /**
     * Cached slot arrays by player UUID, filled by state(); an entry is dropped on logout after
     * saving, on clone, and on extract.
     */
    private static final Map<UUID, Held[]> STATES = new HashMap<>();
    /**
     * Game tick until which a target UUID cannot be absorbed again; it is keyed by the target, not
     * the absorber, and pruned by tickServer.
     */
    private static final Map<UUID, Long> ABSORB_COOLDOWNS = new HashMap<>();

    /** Per-player states turned on by borrowed abilities, so they can be undone. */
    private static final Map<UUID, Set<String>> BORROWED_STATES = new HashMap<>();

    private RoguePower() {}

    /**
     * One filled slot: the memory, the display name of where it came from, and the absolute game
     * tick at which it expires.
     */
    private record Held(RogueMemory memory, String source, long expiresAt) {

        /** Remaining time rounds up to whole minutes from a minute on, otherwise up to five
         *  seconds (never below 5s). */
        String label(long now) {
            // Ticks left become whole seconds by integer division by 20, clamped at zero once the
            // expiry has passed.
            long secs = Math.max(0, (expiresAt - now) / 20);
            // For example, 61 s gives (61+59)/60 = 2 and "2m"; 12 s gives (12+4)/5*5 = 15 and
            // "15s"; 0 s gives 0, raised to "5s".
            String time = secs >= 60 ? ((secs + 59) / 60) + "m" : (Math.max(5, (secs + 4) / 5 * 5)) + "s";
            // Memories without an active ability show "Passive" in place of an ability name.
            String ability = memory.hasActive() ? memory.abilityName() : "Passive";
            return source + ": " + ability + " §7(" + time + ")";
        }
    }

    /**
     * Returns the HeroPower with three slot abilities that start as "Empty Memory" and are renamed
     * by relabel, then Siphon Touch and the shared wheel; the syringe supplier is passed straight
     * to the HeroPower.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        List<HeroPower.Ability> abilities = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            // Copied per iteration so each lambda captures its own slot index instead of the loop
            // counter.
            int index = i;
            abilities.add(new HeroPower.Ability(MEMORY_ABILITIES[i], "Empty Memory",
                    (player, slot) -> useMemory(player, index)));
        }
        abilities.add(new HeroPower.Ability("siphon_touch", "Siphon Touch", RoguePower::siphonTouch));
        abilities.add(HeroToggles.WHEEL);

        return new HeroPower(ID, "Absorption (Anna Marie)", syringe, MarvelBalanceConfig.ROGUE,
                List.of("agility"), List.copyOf(abilities), List.of(GLOVES), new HeroPower.Hooks() {

            @Override
            public void tick(ServerPlayer player) {
                // state() runs first so saved memories are loaded before the expiry pass below.
                Held[] held = state(player);
                RogueKit.tick(player);
                long now = player.level().getGameTime();
                boolean dirty = false;

                for (int i = 0; i < SLOTS; i++) {
                    Held m = held[i];
                    if (m == null) continue;
                    // A slot is cleared, with a fade message, when its time is up or when the
                    // configured slot count has dropped to or below its index.
                    if (now >= m.expiresAt() || i >= MarvelBalanceConfig.MEMORY_SLOTS.get()) {
                        forget(player, held, i, true);
                        dirty = true;
                        continue;
                    }
                    // Passives tick only for memories that survived the check above.
                    m.memory().passive().tick(player);
                }
                // Labels refresh every 20 ticks so the countdown moves, or at once after a slot
                // cleared; passing dirty forces a sync and save even when no label text changed.
                if (dirty || player.tickCount % 20 == 0) relabel(player, held, dirty);
            }

            @Override
            public void extract(ServerPlayer player) {
                // The cache is removed and the saved list deleted below, so a later state() call
                // starts this player with empty slots.
                Held[] held = STATES.remove(player.getUUID());
                if (held != null) {
                    for (Held m : held) if (m != null) m.memory().passive().end(player);
                }
                player.getPersistentData().remove(SAVE_KEY);
                // clearBorrowedStates returns early once its entry is gone, so calling it after a
                // borrowed passive's end() already ran does nothing more.
                clearBorrowedStates(player);
                RogueKit.clear(player);
            }

            @Override
            public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                // No fall damage while slamming down.
                if (event.getSource().is(DamageTypeTags.IS_FALL) && RogueKit.slamming(player)) {
                    event.setCanceled(true);
                    return;
                }

                // Passives see the event in slot order, and once one cancels it the remaining ones
                // are skipped.
                for (Held m : state(player)) {
                    if (m != null && !event.isCanceled()) m.memory().passive().incomingDamage(player, event);
                }
                // A canceled hit never triggers the drain, and neither does any hit taken with
                // gloves on.
                if (event.isCanceled() || HeroToggles.isOn(player, GLOVES)) return;

                // Being hit skin-to-skin drains the attacker.
                if (event.getSource().getDirectEntity() instanceof LivingEntity attacker
                        && attacker == event.getSource().getEntity()
                        && attacker != player && RogueKit.affects(player, attacker)) {
                    // The direct entity must also be the causing entity, so a projectile or other
                    // indirect source never triggers this, and neither does self-damage.
                    involuntaryDrain(player, attacker);
                }
            }

            @Override
            public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                // Passives run before the glove and fist checks, so they apply to every outgoing
                // hit.
                for (Held m : state(player)) {
                    if (m != null) m.memory().passive().outgoingDamage(player, event);
                }
                // Damage flagged as ability damage is skipped; siphonTouch and involuntaryDrain
                // wrap their hurt() calls in runAsAbilityDamage, and siphonTouch calls absorb
                // itself.
                if (HeroToggles.isOn(player, GLOVES) || HeroAbilities.isAbilityDamage()) return;
                if (!event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
                // Only a player attack landed directly by this player with an empty main hand
                // counts as a bare-skin touch.
                if (event.getSource().getDirectEntity() != player || !player.getMainHandItem().isEmpty()) return;

                LivingEntity target = event.getEntity();
                if (!RogueKit.affects(player, target)) return;
                // The bonus damage is added before absorb, so it still applies when absorb returns
                // early because the target is on its absorb cooldown.
                event.setAmount(event.getAmount() + MarvelBalanceConfig.DRAIN_DAMAGE.get().floatValue());
                absorb(player, target);
            }
        });
    }

    /**
     * Registers the logout and clone listeners; both act on the static maps and the saved NBT
     * list.
     */
    public static void registerEvents() {
        NeoForge.EVENT_BUS.addListener(RoguePower::onLogout);
        NeoForge.EVENT_BUS.addListener(RoguePower::onClone);
    }

    /**
     * True only when the player has the data attachment and its primary power equals ID; the
     * attachment check runs first, so a player without it returns false.
     */
    public static boolean isRogue(Player player) {
        return player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /**
     * Builds a new list of the held memories in slot order, leaving out empty slots.
     */
    public static List<RogueMemory> memories(ServerPlayer player) {
        List<RogueMemory> out = new ArrayList<>();
        for (Held h : state(player)) if (h != null) out.add(h.memory());
        return out;
    }

    /**
     * The first call per UUID after login, clone or extract reads NBT through load and caches the
     * array; every later call returns that same array, so slot edits go straight into the cache.
     */
    private static Held[] state(ServerPlayer player) {
        Held[] held = STATES.get(player.getUUID());
        if (held == null) {
            held = load(player);
            STATES.put(player.getUUID(), held);
        }
        return held;
    }

    /** Rewrites the slot labels to say what is actually stored and how long it has left. */
    private static void relabel(ServerPlayer player, Held[] held, boolean dirty) {
        long now = player.level().getGameTime();
        int unlocked = MarvelBalanceConfig.MEMORY_SLOTS.get();
        for (int i = 0; i < SLOTS; i++) {
            // A slot with no matching Power is skipped.
            Power slot = HeroAbilities.slotPower(player, MEMORY_ABILITIES[i]);
            if (slot == null) continue;
            // Slots at or past the configured count read as locked whatever they hold.
            String label = i >= unlocked ? "§8Locked Memory"
                    : held[i] == null ? "Empty Memory" : held[i].label(now);
            // Only changed names are written, and any change forces a sync.
            if (!label.equals(slot.getDisplayName())) {
                slot.setDisplayName(label);
                dirty = true;
            }
        }
        // Sync and save happen together, so NBT is rewritten whenever a label changes or the
        // caller passed dirty.
        if (dirty) {
            PlayerData.sync(player);
            save(player, held);
        }
    }

    /**
     * The slot is emptied before the passive's end() runs; callers pass false to replace a slot
     * silently.
     */
    private static void forget(ServerPlayer player, Held[] held, int slot, boolean tellPlayer) {
        Held old = held[slot];
        held[slot] = null;
        if (old == null) return;
        old.memory().passive().end(player);
        if (tellPlayer) {
            player.displayClientMessage(Component.literal("§7The memory of " + old.source() + " fades."), true);
        }
    }

    /**
     * Returns false only when the player does not hold this power. Otherwise the memory goes, in
     * order of preference, into the unlocked slot already holding the same id, the first empty
     * unlocked slot, or the unlocked slot that expires soonest.
     */
    public static boolean grant(ServerPlayer player, RogueMemory memory, String source, double seconds) {
        if (!isRogue(player)) return false;
        Held[] held = state(player);
        long now = player.level().getGameTime();
        // Seconds become ticks, truncated: 30.5 s gives 610 ticks.
        long expires = now + (long) (seconds * 20);
        int unlocked = MarvelBalanceConfig.MEMORY_SLOTS.get();

        int slot = -1;
        // Only unlocked slots are searched, so a copy in a locked slot does not count as held.
        for (int i = 0; i < unlocked; i++) {
            if (held[i] != null && held[i].memory().id().equals(memory.id())) {
                slot = i;
                break;
            }
        }

        if (slot < 0) {
            for (int i = 0; i < unlocked; i++) {
                if (held[i] == null) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) {
                slot = 0;
                // Every unlocked slot is filled here, since the empty-slot search failed; the
                // soonest expiry wins and ties keep the lower index, so expiries 500, 300, 300
                // pick slot 1.
                for (int i = 1; i < unlocked; i++) {
                    if (held[i].expiresAt() < held[slot].expiresAt()) slot = i;
                }
                forget(player, held, slot, false);
            }

            held[slot] = new Held(memory, source, expires);
            Power power = HeroAbilities.slotPower(player, MEMORY_ABILITIES[slot]);
            // A newly stored memory resets that slot ability's cooldown so it can be used at once.
            if (power != null) power.setCooldown(0);
        } else {
            // Re-absorbing a held memory keeps the later expiry, so a shorter grant never cuts
            // time; the slot stays the same but takes the new source name.
            held[slot] = new Held(memory, source, Math.max(expires, held[slot].expiresAt()));
        }

        relabel(player, held, true);
        return true;
    }

    /**
     * Returns true while an earlier absorb's window on this target is open; otherwise it opens a
     * 10-tick window and returns false, so a false result already counts as an absorb.
     */
    private static boolean onCooldown(ServerPlayer player, LivingEntity target) {
        long now = player.level().getGameTime();
        Long until = ABSORB_COOLDOWNS.get(target.getUUID());
        if (until != null && until > now) return true;
        ABSORB_COOLDOWNS.put(target.getUUID(), now + 10);
        return false;
    }

    /**
     * The cooldown gate comes first; the drain effects and healing apply to every target, then
     * players go through absorbPlayer and everything else gets a memory through the event and
     * grant.
     */
    public static void absorb(ServerPlayer player, LivingEntity target) {
        if (onCooldown(player, target)) return;

        drainFx(player, target);
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, MarvelBalanceConfig.DRAIN_WEAKEN_TICKS.get(), 1), player);
        if (HeroAbilities.canControl(target)) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, MarvelBalanceConfig.DRAIN_WEAKEN_TICKS.get(), 0), player);
        }
        player.heal(MarvelBalanceConfig.DRAIN_HEAL.get().floatValue());

        // Players are handled by absorbPlayer unless the compat bridge is loaded and reports them
        // as an NPC, in which case they take the mob path below.
        if (target instanceof ServerPlayer victim
                && !(ModCompat.VILTRUMITE && ViltrumiteBridge.isNpc(victim))) {
            absorbPlayer(player, victim);
            return;
        }

        boolean boss = target.getType().is(Tags.EntityTypes.BOSSES);
        // Falls back to the vigor memory when no memory is registered for this target.
        RogueMemory memory = RogueAbsorption.memoryFor(target).orElseGet(RogueMemories::vigor);
        double seconds = boss ? MarvelBalanceConfig.BOSS_MEMORY_SECONDS.get() : MarvelBalanceConfig.MEMORY_SECONDS.get();

        // A listener may cancel the event or set the memory to null, which skips the grant, or
        // change the memory and seconds, which grant then receives.
        RogueAbsorbEvent event = NeoForge.EVENT_BUS.post(new RogueAbsorbEvent(player, target, memory, seconds));
        if (event.isCanceled() || event.getMemory() == null) return;

        // Players that reach this path keep their own name; other entities use their type's
        // description.
        String source = target instanceof Player ? target.getName().getString()
                : target.getType().getDescription().getString();
        grant(player, event.getMemory(), source, event.getSeconds());

        // Absorbing a boss leaves her briefly nauseous.
        if (boss) player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 4 * 20, 0), player);

        player.displayClientMessage(Component.literal(
                        "§aAbsorbed " + source + "§a: " + (event.getMemory().hasActive() ? event.getMemory().abilityName() : "Passive")),
                true);
    }

    private static void absorbPlayer(ServerPlayer rogue, ServerPlayer victim) {
        // When player absorption is disabled or canHarmPlayer refuses, only the effects and
        // healing already applied by absorb take place.
        if (!MarvelBalanceConfig.ABSORB_PLAYERS.get() || !rogue.canHarmPlayer(victim)) return;

        double seconds = MarvelBalanceConfig.BORROW_SECONDS.get();
        List<RogueMemory> powers = borrowedMemories(victim);
        String source = victim.getGameProfile().getName();

        // A victim with nothing borrowable yields vigor, just as a mob with no registered memory
        // does.
        if (powers.isEmpty()) {
            grant(rogue, RogueMemories.vigor(), source, seconds);
        } else {
            // A player's powers replace everything she currently holds.
            Held[] held = state(rogue);
            // All three slots are cleared silently, locked ones included, so the grants below fill
            // slots from 0 upward.
            for (int i = 0; i < SLOTS; i++) forget(rogue, held, i, false);

            // At most the configured slot count is taken, in list order: five powers with three
            // unlocked slots grant the first three.
            for (RogueMemory memory : powers.subList(0,
                    Math.min(powers.size(), MarvelBalanceConfig.MEMORY_SLOTS.get()))) {
                grant(rogue, memory, source, seconds);
            }
        }

        // The victim is shut down whether powers were borrowed or only vigor was granted.
        shutdown(victim, MarvelBalanceConfig.VICTIM_SHUTDOWN_SECONDS.get());

        rogue.displayClientMessage(Component.literal("§aYou borrowed " + source + "'s powers."), true);
        victim.displayClientMessage(Component.literal("§2Rogue drained your powers!"), true);
        HeroFx.play(victim, SoundEvents.WARDEN_HEARTBEAT, 1.2f, 1.0f);
    }

    /** Puts every power the victim has on cooldown for the duration and weakens them. */
    private static void shutdown(ServerPlayer victim, double seconds) {
        // Zero or negative seconds skip both the cooldowns and the weakness.
        if (seconds <= 0) return;

        PlayerData data = HeroPowers.data(victim);
        boolean dirty = false;
        for (Power power : data.getActivePowers()) {
            if (power == null || "none".equals(power.getName())) continue;
            // Cooldowns are only raised, never shortened, and entries named "none" are left alone.
            if (power.getCooldown() < seconds) {
                power.setCooldown(seconds);
                dirty = true;
            }
        }
        if (dirty) PlayerData.sync(victim);

        // Seconds become ticks for a level-I Weakness of the same length.
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, (int) (seconds * 20), 0), victim);
    }

    /** The memories a drained player gives up: another Rogue's held memories, a legacy power's
     *  memory, or one per borrowable hero ability. */
    private static List<RogueMemory> borrowedMemories(ServerPlayer victim) {
        List<RogueMemory> out = new ArrayList<>();

        // Draining another holder of this power copies that player's held memories in slot order;
        // they stay in that player's slots.
        if (isRogue(victim)) {
            for (Held h : state(victim)) if (h != null) out.add(h.memory());
            return out;
        }

        String primary = HeroPowers.data(victim).getPrimaryPower();
        // A legacy power's memory takes precedence and is the only one returned.
        RogueMemory legacy = RogueMemories.legacy(primary);
        if (legacy != null) {
            out.add(legacy);
            return out;
        }

        HeroPower hero = HeroPowers.get(primary);
        if (hero != null) {
            for (HeroPower.Ability ability : hero.abilities()) {
                // Abilities for which borrowed() returns null, such as the wheel, are skipped.
                RogueMemory memory = borrowed(ability.name());
                if (memory != null) out.add(memory);
            }
        }
        return out;
    }

    /** Wraps a hero ability as a borrowable memory, with a passive that clears whatever states the
     *  borrowed press left behind. Null for the ability wheel, wheels, Rogue's own abilities and
     *  unknown names. */
    private static RogueMemory borrowed(String abilityName) {
        if ("hero_abilities".equals(abilityName) || HeroWheels.get(abilityName) != null) return null;

        for (HeroPower hero : HeroPowers.all()) {
            if (ID.equals(hero.id())) continue;
            for (HeroPower.Ability ability : hero.abilities()) {
                if (!ability.name().equals(abilityName)) continue;
                // The id path becomes "rogue/borrowed/" plus the ability name, the form load()
                // parses back.
                RogueMemory memory = RogueMemory.builder(
                                ResourceLocation.fromNamespaceAndPath("integrated_superheroes",
                                        "rogue/" + BORROWED + abilityName),
                                ability.displayName())
                        .active(ability.displayName(), player -> useBorrowed(player, ability))
                        .passive(new RogueMemory.Passive() {
                            @Override
                            public void end(ServerPlayer player) {
                                clearBorrowedStates(player);
                            }
                        })
                        .build();
                // Registered so RogueAbsorption.byId can find it later; a new memory object is
                // built and registered on every call.
                RogueAbsorption.remember(memory);
                return memory;
            }
        }
        return null;
    }

    /** Presses a borrowed ability, remembering any states it turns on so they can be cleared
     *  when the memory ends. */
    private static double useBorrowed(ServerPlayer player, HeroPower.Ability ability) {
        PlayerData data = HeroPowers.data(player);
        // Snapshot of the states before the press; any state present afterwards but not before is
        // credited to this borrowed press.
        Set<String> before = new HashSet<>(data.getStates());
        double cooldown;
        try {
            cooldown = ability.handler().press(player, 0);
        } catch (RuntimeException e) {
            player.displayClientMessage(
                    Component.literal("§7You can't make " + ability.displayName() + " work."), true);
            return 1;
        }
        for (String state : data.getStates()) {
            if (!before.contains(state)) {
                // Tracked states accumulate per player across every borrowed press until cleared,
                // and a state the player already had is never tracked.
                BORROWED_STATES.computeIfAbsent(player.getUUID(), id -> new HashSet<>()).add(state);
            }
        }
        return cooldown;
    }

    /** Drops whatever states borrowed abilities turned on, after losing the memory or the power. */
    private static void clearBorrowedStates(ServerPlayer player) {
        // Removing the entry first means a repeat call finds nothing, and a sync is sent only when
        // states are actually dropped.
        Set<String> states = BORROWED_STATES.remove(player.getUUID());
        if (states == null || states.isEmpty()) return;
        PlayerData data = HeroPowers.data(player);
        states.forEach(data::removeState);
        PlayerData.sync(player);
    }

    /**
     * An empty or passive-only slot returns a cooldown of 0 with a hint; otherwise the active runs
     * and its cooldown is scaled by the config multiplier, so 8 with a multiplier of 0.5 gives 4.
     */
    private static double useMemory(ServerPlayer player, int slot) {
        Held memory = state(player)[slot];
        if (memory == null) {
            player.displayClientMessage(
                    Component.literal("§7Absorb something first. Take your gloves off and punch it."), true);
            return 0;
        }
        if (!memory.memory().hasActive()) {
            player.displayClientMessage(Component.literal("§7" + memory.source() + "'s memory is passive."), true);
            return 0;
        }

        double cooldown = memory.memory().active().use(player);
        // A point half a block ahead along the look direction and 0.3 below eye height, near where
        // the hand would be.
        Vec3 hand = player.getEyePosition().add(player.getLookAngle().scale(0.5))
                .subtract(0, 0.3, 0);
        player.serverLevel().sendParticles(HeroAbilities.emissive(RogueKit.GREEN, 0.7f),
                hand.x, hand.y, hand.z, 6, 0.1, 0.1, 0.1, 0);
        return cooldown * MarvelBalanceConfig.MEMORY_COOLDOWN_MULTIPLIER.get();
    }

    private static double siphonTouch(ServerPlayer player, int slot) {
        double range = MarvelBalanceConfig.SIPHON_RANGE.get();
        // Picks the nearest entity that RogueKit.affects allows from the cone within the
        // configured range, with 30 passed as the cone argument.
        LivingEntity target = HeroAbilities.cone(player, range, 30).stream()
                .filter(e -> RogueKit.affects(player, e))
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .orElse(null);
        if (target == null) {
            player.displayClientMessage(Component.literal("§7Nothing in reach."), true);
            // A miss costs 0.5 instead of the full siphon cooldown.
            return 0.5;
        }

        Vec3 toward = target.position().subtract(player.position());
        // Only targets more than 2 blocks away (squared length above 4) trigger the lunge;
        // hurtMarked makes the server send the new velocity to the client.
        if (toward.lengthSqr() > 4) {
            player.setDeltaMovement(toward.normalize().scale(0.6).add(0, 0.1, 0));
            player.hurtMarked = true;
        }
        float damage = MarvelBalanceConfig.SIPHON_DAMAGE.get().floatValue();
        // The hurt runs as ability damage so the outgoingDamage hook skips its bare-fist path for
        // it.
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
        ABSORB_COOLDOWNS.remove(target.getUUID()); // siphon always absorbs, ignoring the per-target cooldown
        absorb(player, target);
        com.eltelio.integrated_superheroes.hero.HeroAnimations.play(player, "uppercut");
        return MarvelBalanceConfig.SIPHON_COOLDOWN.get();
    }

    /** Hurts and weakens an attacker who touched her bare skin. */
    private static void involuntaryDrain(ServerPlayer player, LivingEntity attacker) {
        float damage = MarvelBalanceConfig.INVOLUNTARY_DRAIN_DAMAGE.get().floatValue();
        // A configured damage of zero or less skips the hurt, but the 40-tick Weakness and the
        // effects below still apply.
        if (damage > 0) {
            HeroAbilities.runAsAbilityDamage(() -> attacker.hurt(
                    player.damageSources().indirectMagic(player, player), damage));
        }
        attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0), player);
        drainFx(player, attacker);
    }

    /** A particle line pulled from the target to her, with drain sounds. */
    private static void drainFx(ServerPlayer player, LivingEntity target) {
        ServerLevel level = player.serverLevel();
        // The particle line runs from the target's bounding-box center to the player's.
        Vec3 from = target.getBoundingBox().getCenter();
        Vec3 to = player.getBoundingBox().getCenter();

        HeroAbilities.particleLine(level, from, to, HeroAbilities.emissive(RogueKit.GREEN, 0.8f), 0.35);
        level.sendParticles(ParticleTypes.SOUL, from.x, from.y, from.z, 6, 0.3, 0.4, 0.3, 0.02);
        level.sendParticles(HeroAbilities.emissive(RogueKit.GREEN, 1.0f), to.x, to.y, to.z,
                10, 0.3, 0.5, 0.3, 0);
        HeroFx.play(target, SoundEvents.SOUL_ESCAPE.value(), 1.2f, 0.8f);
        HeroFx.play(player, SoundEvents.SCULK_CLICKING, 0.8f, 1.4f);
    }

    // --- persistence ---------------------------------------------------------------------------

    /** Time is stored relative to now so a restart does not eat anybody's memories. */
    private static void save(ServerPlayer player, Held[] held) {
        // Only filled slots are written, each with its index, memory id, source and ticks left,
        // clamped at 0; expiresAt 1200 at tick 1000 stores 200.
        long now = player.level().getGameTime();
        ListTag list = new ListTag();
        for (int i = 0; i < SLOTS; i++) {
            if (held[i] == null) continue;
            CompoundTag tag = new CompoundTag();
            tag.putInt("Slot", i);
            tag.putString("Id", held[i].memory().id().toString());
            tag.putString("Source", held[i].source());
            tag.putLong("Remaining", Math.max(0, held[i].expiresAt() - now));
            list.add(tag);
        }
        // Replaces the whole saved list on every call.
        player.getPersistentData().put(SAVE_KEY, list);
    }

    private static Held[] load(ServerPlayer player) {
        // Always returns a new array of SLOTS entries; with no saved list every slot is empty.
        Held[] held = new Held[SLOTS];
        if (!player.getPersistentData().contains(SAVE_KEY, Tag.TAG_LIST)) return held;

        long now = player.level().getGameTime();
        ListTag list = player.getPersistentData().getList(SAVE_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getInt("Slot");
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("Id"));
            // Entries with an out-of-range slot or an id that does not parse are skipped.
            if (slot < 0 || slot >= SLOTS || id == null) continue;

            RogueMemory memory = RogueAbsorption.byId(id).orElse(null);
            // Borrowed memories are only registered once built, so after a restart they are
            // rebuilt from their id.
            if (memory == null && id.getPath().startsWith("rogue/" + BORROWED)) {
                memory = borrowed(id.getPath().substring(("rogue/" + BORROWED).length()));
            }
            if (memory != null) {
                // The absolute expiry is rebuilt from the time left: tick 5000 plus 200 remaining
                // gives 5200; an entry whose memory cannot be found is dropped.
                held[slot] = new Held(memory, tag.getString("Source"), now + tag.getLong("Remaining"));
            }
        }
        return held;
    }

    /**
     * The cached array is saved before it is dropped, so the next state() call after a relog reads
     * it back; the player's own UUID is also cleared from the absorb cooldowns.
     */
    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Held[] held = STATES.remove(player.getUUID());
        if (held != null) save(player, held);
        ABSORB_COOLDOWNS.remove(player.getUUID());
    }

    /**
     * The cache is always dropped; death deletes the saved memories, while a clone that is not a
     * death copies the original entity's saved list to the new one.
     */
    private static void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        STATES.remove(player.getUUID());

        if (event.isWasDeath()) {
            player.getPersistentData().remove(SAVE_KEY);
        } else if (event.getOriginal().getPersistentData().contains(SAVE_KEY)) {
            player.getPersistentData().put(SAVE_KEY, event.getOriginal().getPersistentData().get(SAVE_KEY).copy());
        }
    }

    /** Expires the per-entity absorb cooldowns so the map cannot grow forever. */
    public static void tickServer(MinecraftServer server) {
        // Runs once every 200 ticks, and only when the map has entries.
        if (server.getTickCount() % 200 != 0 || ABSORB_COOLDOWNS.isEmpty()) return;
        long now = server.overworld().getGameTime();
        // Drops entries whose window has passed, keeping those still running at this tick.
        ABSORB_COOLDOWNS.values().removeIf(until -> until < now);
    }
}
