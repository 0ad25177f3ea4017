/*
 * Applies config limits to NPC Viltrumites and starts invasions. NPCs, as judged by
 * ViltrumiteBridge.isNpc, can be barred from picking up items. Explosions caused by an NPC, by an
 * entity an NPC launched, or by code running inside an NPC guard have their protected blocks
 * removed, using the same blocked rule as protects. roll starts a random idle world event near an
 * eligible overworld player. Callers must pair enterGuard with exitGuard, passing back its result,
 * and must take launchedSnapshot before an NPC punch and call markLaunched after it. State is
 * static: a weak set of NPC-launched entities plus the guard's thread and depth.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import dev.baranhan.viltrumitecore.config.ViltrumiteCoreConfig;
import dev.baranhan.viltrumitecore.util.PunchImpactManager;
import dev.baranhan.viltrumitecore.util.ThunderClapManager;
import dev.baranhan.viltrumitecore.worldevent.WorldEventManager;
import dev.baranhan.viltrumitecore.worldevent.WorldEventType;
import dev.baranhan.viltrumitecore.worldevent.WorldEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class ViltrumiteInvasions {

    /**
     * Blocks that NPCs may break when the block-breaking mode is TAGGED.
     */
    public static final TagKey<Block> NPC_BREAKABLE = TagKey.create(Registries.BLOCK,
            IntegratedSuperheroes.id("viltrumite_npc_breakable"));

    /**
     * Weak keys let unloaded entities fall out without explicit removal; npcMeteorsActive also
     * prunes entities that are no longer launched.
     */
    private static final Set<Entity> NPC_LAUNCHED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Each entry overwrites the guard thread, and guardDepth counts nested entries.
     */
    private static Thread guardThread;
    private static int guardDepth;

    private ViltrumiteInvasions() {}

    /**
     * Call once during setup; a second call would register both listeners twice.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ViltrumiteInvasions::onPickup);
        NeoForge.EVENT_BUS.addListener(ViltrumiteInvasions::onExplosion);
    }

    private static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (ViltrumiteBridge.isNpc(event.getPlayer())
                && !MarvelBalanceConfig.VILTRUMITE_NPC_PICKUP.get()) {
            // Vetoes the pickup only for NPCs and only when the config disallows NPC pickup.
            event.setCanPickup(TriState.FALSE);
        }
    }

    private static void onExplosion(ExplosionEvent.Detonate event) {
        // Explosions not attributed to an NPC leave the affected block list untouched.
        if (!npcExplosion(event.getExplosion().getDirectSourceEntity())) return;
        Level level = event.getLevel();
        // Removing a position from the list spares that block; with mobGriefing off, every non-air
        // block is spared.
        event.getAffectedBlocks().removeIf(pos -> blocked(level.getBlockState(pos), level));
    }

    /**
     * Order matters: an NPC-launched entity counts as NPC even though it also sits in
     * LAUNCHED_ENTITIES, while any other launched entity returns false before the guard fallback;
     * a null source relies on the guard alone.
     */
    private static boolean npcExplosion(Entity source) {
        if (source != null) {
            if (NPC_LAUNCHED.contains(source) || ViltrumiteBridge.isNpc(source)) return true;
            if (PunchImpactManager.LAUNCHED_ENTITIES.containsKey(source)) return false;
        }
        return inGuard();
    }

    // --- Invasions ----------------------------------------------------------

    public static boolean gated() {
        // True when either invasion requirement is configured: a dragon kill or a non-blank
        // advancement id.
        return MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.get()
                || !MarvelBalanceConfig.VILTRUMITE_INVASION_ADVANCEMENT.get().isBlank();
    }

    /**
     * In the overworld, when no event is active and the cooldown has passed, rolls a chance to start a
     * random idle world event at an eligible player's position.
     */
    public static void roll(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD || level.players().isEmpty()) return;
        WorldEventManager manager = WorldEventManager.get(level);
        if (!manager.activeEvents().isEmpty()) return;

        ViltrumiteCoreConfig config = ViltrumiteCoreConfig.INSTANCE;
        // Converts minutes to ticks at 20 ticks per second, so 5 minutes gives 6000 ticks.
        long cooldown = config.worldEventCooldownMinutes * 60L * 20L;
        if (level.getGameTime() - manager.lastEventTime() < cooldown) return;
        // Treats the percentage as a fraction: 25 becomes 0.25, and the roll passes only when
        // nextFloat is below it.
        if (level.random.nextFloat() >= config.worldEventChancePercent * 0.01F) return;

        MinecraftServer server = level.getServer();
        if (MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.get() && !dragonKilled(server)) return;
        List<ServerPlayer> targets = targets(level, server);
        if (targets.isEmpty()) return;

        // Only event types that are not already running are candidates.
        List<WorldEventType> types = new ArrayList<>();
        for (WorldEventType type : WorldEvents.all()) {
            if (!manager.isRunning(type)) types.add(type);
        }
        if (types.isEmpty()) return;

        WorldEventType type = types.get(level.random.nextInt(types.size()));
        ServerPlayer target = targets.get(level.random.nextInt(targets.size()));
        manager.start(level, type, target.position(), type.defaultWarmupTicks());
    }

    private static boolean dragonKilled(MinecraftServer server) {
        ServerLevel end = server.getLevel(Level.END);
        // The End may not be loaded, and it may have no dragon fight.
        EndDragonFight fight = end == null ? null : end.getDragonFight();
        return fight != null && fight.hasPreviouslyKilledDragon();
    }

    /** Players the invasion may target: non-NPC, non-spectator players holding the configured advancement, if any. */
    private static List<ServerPlayer> targets(ServerLevel level, MinecraftServer server) {
        // A blank id means no advancement is required, so advancement stays null.
        String id = MarvelBalanceConfig.VILTRUMITE_INVASION_ADVANCEMENT.get().trim();
        AdvancementHolder advancement = null;
        if (!id.isEmpty()) {
            ResourceLocation key = ResourceLocation.tryParse(id);
            advancement = key == null ? null : server.getAdvancements().get(key);
            if (advancement == null) return List.of(); // unresolved advancement blocks the invasion
        }
        List<ServerPlayer> targets = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (ViltrumiteBridge.isNpc(player) || player.isSpectator()) continue;
            // With an advancement configured, players who have not completed it are skipped.
            if (advancement != null && !player.getAdvancements().getOrStartProgress(advancement).isDone()) continue;
            targets.add(player);
        }
        return targets;
    }

    // --- NPC block protection -----------------------------------------------
    // The guard is a depth counter tied to the thread that entered it, so block checks made on other
    // threads are not treated as NPC activity.

    public static boolean enterGuard(boolean npc) {
        // Returns false for non-NPCs, so the matching exitGuard(false) leaves the depth unchanged.
        if (!npc) return false;
        guardThread = Thread.currentThread();
        guardDepth++;
        return true;
    }

    public static void exitGuard(boolean entered) {
        // Decrements only for a real entry; the zero check stops unbalanced exits from driving the
        // depth negative.
        if (entered && guardDepth > 0) guardDepth--;
    }

    private static boolean inGuard() {
        // Requires a matching thread, so a guard entered on another thread is ignored here.
        return guardDepth > 0 && Thread.currentThread() == guardThread;
    }

    /** True if the current thread is inside an NPC guard and the block may not be broken. */
    public static boolean protects(BlockBehaviour.BlockStateBase state, BlockGetter getter) {
        return inGuard() && blocked(state, getter);
    }

    private static boolean blocked(BlockBehaviour.BlockStateBase state, BlockGetter getter) {
        if (state.isAir()) return false;
        // With mobGriefing off, every non-air block is protected, but only when the getter is a
        // Level.
        if (getter instanceof Level level && !level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return true;
        if (state.hasBlockEntity() && !MarvelBalanceConfig.VILTRUMITE_NPC_BREAK_BLOCK_ENTITIES.get()) return true;
        // NONE protects everything, TAGGED lets only NPC_BREAKABLE blocks break, and ALL protects
        // nothing beyond the checks above.
        return switch (MarvelBalanceConfig.VILTRUMITE_NPC_BLOCK_BREAKING.get()) {
            case NONE -> true;
            case TAGGED -> !state.is(NPC_BREAKABLE);
            case ALL -> false;
        };
    }

    // --- Launched entity / thunder clap tracking ----------------------------

    public static Set<Entity> launchedSnapshot() {
        // Copies the keys so that later comparison sees the set as it was before the NPC acted.
        return new HashSet<>(PunchImpactManager.LAUNCHED_ENTITIES.keySet());
    }

    /**
     * before should come from launchedSnapshot; any entity added since is recorded as
     * NPC-launched.
     */
    public static void markLaunched(Set<Entity> before) {
        for (Entity entity : PunchImpactManager.LAUNCHED_ENTITIES.keySet()) {
            if (!before.contains(entity)) NPC_LAUNCHED.add(entity);
        }
    }

    public static boolean npcMeteorsActive() {
        // Drops entities that are no longer launched before checking for remaining NPC meteors.
        NPC_LAUNCHED.retainAll(PunchImpactManager.LAUNCHED_ENTITIES.keySet());
        return !NPC_LAUNCHED.isEmpty();
    }

    /**
     * True as soon as any active thunder clap has an NPC attacker.
     */
    public static boolean npcClapsActive() {
        for (ThunderClapManager.ActiveClap clap : ThunderClapManager.ACTIVE_CLAPS) {
            if (ViltrumiteBridge.isNpc(clap.attacker)) return true;
        }
        return false;
    }
}
