/*
 * Connects the Viltrumite flight add-on to the hero systems through NeoForge listeners that
 * register() adds. Server start and each login push config switches into ViltrumiteBridge. Player
 * ticks refresh stats, enforce the serum gate, and scale Viltrumite NPCs once. Damage and death
 * listeners limit NPC fights and hand out blood samples and advancements. registerRogue builds a
 * rogue memory whose passive lends Viltrumite status and records it in BORROWED, so only lent
 * status is revoked when the memory ends or the rogue logs out. The static activeUntil timestamp
 * tells other code whether any Viltrumite ticked recently.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.api.RogueMemory;
import com.eltelio.integrated_superheroes.hero.HeroAdvancements;
import com.eltelio.integrated_superheroes.hero.HeroPower;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;
import com.eltelio.integrated_superheroes.hero.RogueKit;
import com.eltelio.integrated_superheroes.hero.RoguePower;
import com.eltelio.integrated_superheroes.hero.ViltrumitePower;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Optional Viltrumiteflight compatibility: wires Viltrumite flight, serum stats,
 * NPC tuning, advancements and the rogue memory into the hero mechanics.
 */
public final class ViltrumiteCompat {
    private ViltrumiteCompat() {}

    /**
     * NPC names that get squad health in applyNpcHealth and the squad advancement in onDeath.
     */
    private static final Set<String> SQUAD = Set.of("Lucan", "Vidor", "Thula");

    /** Rogues currently holding borrowed Viltrumite blood; revoked on their logout. */
    private static final Set<UUID> BORROWED = new HashSet<>();
    /** Moment until which a Viltrumite counts as recently active. */
    private static volatile long activeUntil;
    /**
     * With refreshes every eighth tick (about 0.4 s at 20 ticks per second), the window stays open
     * as long as any Viltrumite keeps ticking.
     */
    private static final long ACTIVE_WINDOW_MILLIS = 2_000L;
    /**
     * Stamped on an NPC before its damage and health are scaled, so the multiplier is applied once
     * per NPC rather than on every eighth tick.
     */
    private static final String SCALED_TAG = "integrated_superheroes_viltrumite_scaled";
    /**
     * Must run once at setup, because each call adds the listeners again.
     */
    public static void register() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onServerStarting);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onLogin);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onLogout);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onPlayerTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onAnyPlayerTick);
        // LOWEST priority with receiveCanceled false makes this listener see the amount other
        // handlers settled on and skip events they already cancelled.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, false, LivingIncomingDamageEvent.class, ViltrumiteCompat::onIncomingDamage);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(ViltrumiteCompat::onDeath);
        ViltrumiteGuards.register();
    }

    /** True while Viltrumite flight should be usable for {@code player}. */
    public static boolean mayUseFlight(Player player) {
        if (player == null) return false;
        // Viltrumites and entities already in Viltrumite flight always pass; anyone else passes
        // only when the config switch is on and their primary power is the matching id.
        if (ViltrumiteBridge.isViltrumite(player) || ViltrumiteBridge.inFlight(player)) return true;
        return MarvelBalanceConfig.VILTRUMITE_CAPTAIN_MARVEL_FLIGHT.get()
                && "binary_carol_danvers".equals(HeroPowers.data(player).getPrimaryPower());
    }
    /**
     * Stays null until registerRogue runs, which is why borrowing() checks for null.
     */
    public static RogueMemory memory() { return memory; }

    private static RogueMemory memory;

    public static void registerRogue() {
        // The config values are read once, here, so later config changes do not reach the dash
        // until the memory is rebuilt.
        memory = RogueKit.memory("viltrumite", "Viltrumite")
                .active("Viltrumite Rush", RogueKit.dash(2.6, 8,
                        MarvelBalanceConfig.VILTRUMITE_ROGUE_DASH_DAMAGE.get(), 2.0, ParticleTypes.CLOUD, SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                        MarvelBalanceConfig.VILTRUMITE_ROGUE_DASH_COOLDOWN.get()))
                .passive(new RogueMemory.Passive() {
                    public void tick(ServerPlayer rogue) {
                        // Only a rogue who is not already a Viltrumite is granted status and
                        // recorded, so natural Viltrumites never enter BORROWED and keep their
                        // status when the memory ends.
                        if (!ViltrumiteBridge.isViltrumite(rogue)) {
                            ViltrumiteBridge.grant(rogue);
                            BORROWED.add(rogue.getUUID());
                        }
                        // Once every 20 ticks, about once a second: the rogue stat values are
                        // pushed again and the advancement award is repeated.
                        if (rogue.tickCount % 20 == 0) {
                            ViltrumiteBridge.applyStats(rogue,
                                    MarvelBalanceConfig.VILTRUMITE_ROGUE_BASE_DAMAGE.get().floatValue(),
                                    MarvelBalanceConfig.VILTRUMITE_ROGUE_DAMAGE_REDUCTION.get().floatValue(),
                                    MarvelBalanceConfig.VILTRUMITE_DAMAGE_IGNORE.get().floatValue(),
                                    MarvelBalanceConfig.VILTRUMITE_HEAL_FACTOR.get().floatValue(),
                                    MarvelBalanceConfig.VILTRUMITE_MAX_FLIGHT_SPEED.get().floatValue(),
                                    MarvelBalanceConfig.VILTRUMITE_THROTTLE.get().floatValue());
                            award(rogue, "viltrumite/borrowed_blood");
                        }
                    }

                    /** Only if WE lent the blood — Viltrumites keep their own. */
                    public void end(ServerPlayer rogue) {
                        // remove returns true only for a recorded UUID, so revoke runs at most
                        // once per grant and never for a rogue who was already a Viltrumite.
                        if (BORROWED.remove(rogue.getUUID())) ViltrumiteBridge.revoke(rogue);
                    }
                })
                .build();
        // Lets a rogue absorb this memory from any entity ViltrumiteBridge.isNpc accepts.
        com.eltelio.integrated_superheroes.api.RogueAbsorption.registerMatcher(ViltrumiteBridge::isNpc, memory);
    }

    /** True only when the ACTIVE hero is the Omni-Man serum power. */
    private static boolean isSerumViltrumite(ServerPlayer player) {
        HeroPower hero = HeroPowers.activeHero(player);
        // Checks the active hero, whereas mayUseFlight checks the primary power.
        return hero != null && "viltrumite_blood_omni_man".equals(hero.id());
    }

    /** True while this rogue is currently wearing the active Viltrumite memory. */
    private static boolean borrowing(ServerPlayer p) {
        // onPlayerTick skips rogues wearing the memory, so ViltrumitePower.applyStats does not
        // overwrite the rogue stats and the serum gate does not revoke lent blood.
        return memory != null && RoguePower.isRogue(p) && RoguePower.memories(p).contains(memory);
    }

    /**
     * Runs at server start and again on every login, so the bridge holds the config values current
     * at those moments.
     */
    public static void configure() {
        ViltrumiteBridge.configure(
                MarvelBalanceConfig.VILTRUMITE_SYRINGE_ONLY.get(),
                MarvelBalanceConfig.VILTRUMITE_TAKEOFF_BREAKS_BLOCKS.get(),
                MarvelBalanceConfig.VILTRUMITE_HUMANS_BLEED.get());
    }

    private static void onServerStarting(net.neoforged.neoforge.event.server.ServerAboutToStartEvent event) {
        configure();
    }

    private static void onLogin(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        configure();
        // configure has already run for every login, including non-server players.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Under syringe-only rules, real players are marked as having chosen their form; NPCs never are.
        if (!ViltrumiteBridge.isNpc(player) && MarvelBalanceConfig.VILTRUMITE_SYRINGE_ONLY.get()) {
            ViltrumiteBridge.markChosen(player);
        }
    }

    private static void onLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && BORROWED.remove(player.getUUID())) {
            ViltrumiteBridge.revoke(player);
        }
    }

    /** True for a short window after any Viltrumite player ticked. */
    public static boolean active() {
        // activeUntil starts at 0, so this stays false until the first Viltrumite tick; the field
        // is volatile so reads on another thread see the latest write.
        return System.currentTimeMillis() < activeUntil;
    }

    /**
     * Every eighth tick of a Viltrumite: refresh the activity window, and scale a Viltrumite
     * NPC — but only ONCE per NPC, stamped by a tag.
     */
    private static void onAnyPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player p = event.getEntity();
        // tickCount & 7 is zero only for multiples of 8: tick 16 passes, tick 20 does not.
        if ((p.tickCount & 7) != 0 || !ViltrumiteBridge.isViltrumite(p)) return; // amortized trigger
        // Refreshed before the client and NPC checks, so client-side and real Viltrumite players
        // also hold the window open.
        activeUntil = System.currentTimeMillis() + ACTIVE_WINDOW_MILLIS;
        // The remaining steps run only for server-side Viltrumite NPCs.
        if (p.level().isClientSide || !ViltrumiteBridge.isNpc(p)) return;
        if (p.getTags().contains(SCALED_TAG)) return;
        p.addTag(SCALED_TAG);
        ViltrumiteBridge.scaleBaseDamage(p, MarvelBalanceConfig.VILTRUMITE_NPC_DAMAGE_MULTIPLIER.get().floatValue());
        ViltrumiteBridge.capReduction(p, MarvelBalanceConfig.VILTRUMITE_NPC_MAX_REDUCTION.get().floatValue());
        applyNpcHealth(p);
    }

    private static void applyNpcHealth(net.minecraft.world.entity.player.Player npc) {
        String name = npc.getGameProfile().getName();
        // Conquest and the squad get configured health; any other name yields 0, which the check
        // below treats as leaving health alone.
        double hp = "Conquest".equals(name) ? MarvelBalanceConfig.VILTRUMITE_NPC_CONQUEST_HEALTH.get()
                : SQUAD.contains(name) ? MarvelBalanceConfig.VILTRUMITE_NPC_SQUAD_HEALTH.get() : 0;
        net.minecraft.world.entity.ai.attributes.AttributeInstance maxHp =
                npc.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        // A configured health of 0 or less also leaves the NPC's health unchanged.
        if (hp <= 0 || maxHp == null) return;
        maxHp.setBaseValue(hp);
        // Heals to the new maximum, so the NPC does not keep its old current health.
        npc.setHealth(npc.getMaxHealth());
    }

    /** True when the damage comes from a real player (directly or through a pet) or can't be bypassed. */
    private static boolean playerCaused(DamageSource source) {
        // Damage tagged as bypassing invulnerability passes whoever caused it.
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) return true; // /kill can't be dodged
        Entity attacker = source.getEntity();
        // A tamed entity's hit is credited to its owner, so a real player's pet counts as player
        // damage, while an NPC's pet does not.
        if (attacker instanceof net.minecraft.world.entity.OwnableEntity pet && pet.getOwner() != null) attacker = pet.getOwner();
        // An attacker-less source such as a fall or fire gives a null entity and so returns false.
        return attacker instanceof Player && !ViltrumiteBridge.isNpc(attacker);
    }

    /** Once a second, keeps real Viltrumite players' stats current (rogues borrowing the memory excluded). */
    private static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Only server-side, non-NPC Viltrumites not wearing the rogue memory pass, and only when
        // tickCount is a multiple of 20.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0
                || ViltrumiteBridge.isNpc(p) || !ViltrumiteBridge.isViltrumite(p) || borrowing(p)) return;
        // Serum gate: without the serum hero active, the Viltrumite form is revoked.
        if (MarvelBalanceConfig.VILTRUMITE_SYRINGE_ONLY.get() && !isSerumViltrumite(p)) {
            // Returns right after revoking, so stats are never applied to a player who just lost
            // the form.
            ViltrumiteBridge.revoke(p);
            return;
        }
        // Re-applied periodically so the stats track runtime config changes.
        ViltrumitePower.applyStats(p);
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // For a Viltrumite NPC victim, non-player damage is cancelled when the player-only switch
        // is on; any hit that goes on caps the NPC's reduction first.
        if (ViltrumiteBridge.isNpc(event.getEntity())) {
            if (MarvelBalanceConfig.VILTRUMITE_NPC_ONLY_PLAYER_DAMAGE.get() && !playerCaused(event.getSource())) {
                event.setCanceled(true); // only players may hurt Viltrumite NPCs
                return;
            }
            ViltrumiteBridge.capReduction(event.getEntity(), MarvelBalanceConfig.VILTRUMITE_NPC_MAX_REDUCTION.get().floatValue());
        }
        // A hit from a Viltrumite NPC is capped for every victim: with a cap of 20, 35 becomes 20
        // and 12 is unchanged.
        if (ViltrumiteBridge.isNpc(event.getSource().getEntity())
                && event.getAmount() > MarvelBalanceConfig.VILTRUMITE_NPC_PER_HIT_CAP.get().floatValue()) {
            event.setAmount(MarvelBalanceConfig.VILTRUMITE_NPC_PER_HIT_CAP.get().floatValue());
        }
    }

    private static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only deaths of Viltrumites on a server level go further.
        if (!(dead.level() instanceof ServerLevel level) || !ViltrumiteBridge.isViltrumite(dead)) return;
        // The killer is credited only when the source's causing entity is a real ServerPlayer;
        // unlike playerCaused, a pet's owner is not credited.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer killerPlayer
                && !ViltrumiteBridge.isNpc(killerPlayer) ? killerPlayer : null;
        // Viltrumite NPCs drop blood samples when struck down.
        if (ViltrumiteBridge.isNpc(dead)) {
            // The configured count is passed to bloodSample; 0 or less drops nothing.
            int drops = MarvelBalanceConfig.VILTRUMITE_NPC_BLOOD_DROPS.get();
            if (drops > 0) {
                // Spawned half a block above the NPC's feet, at its death position.
                net.minecraft.world.entity.item.ItemEntity blood = new net.minecraft.world.entity.item.ItemEntity(level,
                        dead.getX(), dead.getY() + 0.5, dead.getZ(), ViltrumiteBridge.bloodSample(drops));
                blood.setDefaultPickUpDelay();
                level.addFreshEntity(blood);
            }
            if (killer != null) {
                // Matches on the display name here, whereas applyNpcHealth matches on the profile
                // name.
                String npcName = dead.getName().getString();
                if ("Conquest".equals(npcName)) award(killer, "viltrumite/conquest");
                else if (SQUAD.contains(npcName)) award(killer, "viltrumite/squad");
            }
        }
        // Scourge applies to any Viltrumite, NPC or not.
        if (killer != null && ViltrumiteBridge.hasScourge(dead)) award(killer, "viltrumite/scourge");
    }

    private static void award(ServerPlayer player, String path) {
        // The root is awarded with every advancement, so the Viltrumite tab's root is unlocked
        // whenever any of its children is.
        HeroAdvancements.award(player, "viltrumite/root");
        HeroAdvancements.award(player, path);
    }
}
