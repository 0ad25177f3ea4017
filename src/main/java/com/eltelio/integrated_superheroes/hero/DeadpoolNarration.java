package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Deadpool's narration voice: contextual one-liners sent as captions to the
 * speaker and nearby players. Respects the Narration toggle, a global
 * cooldown, per-trigger cooldowns, and rotates lines so a repeat trigger
 * doesn't say the same thing. Phrases are translation keys.
 */
public final class DeadpoolNarration {
    public static final HeroPower.Toggle TOGGLE = new HeroPower.Toggle(
            "integrated_superheroes_off_narration", "Narration", () -> Items.WRITABLE_BOOK);

    /**
     * lines is the number of variants, numbered from 0 and appended to the key. cooldownTicks
     * applies per player, and chance is the roll needed to speak.
     */
    private record Trigger(int lines, long cooldownTicks, double chance, boolean priority) {
    }

    private static final Map<String, Trigger> TRIGGERS = new HashMap<>();

    /**
     * Priority triggers ignore the global cooldown and have no cooldown of their own. They still
     * reset the global cooldown when they speak.
     */
    private static void priority(String key, int lines) {
        TRIGGERS.put(key, new Trigger(lines, 0, 1.0, true));
    }

    private static void add(String key, int lines, double cooldownSeconds, double chance) {
        // Seconds become server ticks: 60 seconds is 1200 ticks.
        TRIGGERS.put(key, new Trigger(lines, (long) (cooldownSeconds * 20), chance, false));
    }

    static {
        // Priority triggers - no cooldown, always pass the chance roll
        priority("downed", 3);
        priority("death_screen", 2);
        priority("stand", 3);
        priority("last_revive", 2);
        priority("real_death", 2);
        priority("fumble", 2);
        priority("inject", 2);
        priority("swap", 1);
        priority("snap", 1);
        // Combat - low cooldowns
        add("low_health", 2, 60, 1.0);
        add("combo", 2, 20, 1.0);
        add("two_mobs", 1, 120, 0.25);
        add("superhero_landing", 1, 30, 1.0);
        add("unload", 2, 15, 0.5);
        add("no_gun", 1, 5, 1.0);
        add("grenade", 2, 15, 0.5);
        add("creeper", 2, 20, 1.0);
        add("skeleton", 1, 60, 0.5);
        // Deep dark, warden and dragon
        add("deep_dark", 1, 600, 1.0);
        add("warden", 1, 120, 1.0);
        add("dragon", 1, 300, 1.0);
        // Rage quit and cinematics
        add("retcon", 2, 10, 1.0);
        add("smash_cut", 2, 0, 1.0);
        add("pause", 2, 10, 1.0);
        add("rage_quit", 3, 15, 1.0);
        add("dodge", 2, 15, 1.0);
        // Atmospheric - rare
        add("nether", 1, 300, 1.0);
        add("end", 1, 300, 1.0);
        add("night", 1, 600, 1.0);
        add("rain", 1, 600, 1.0);
        add("deep", 1, 600, 1.0);
        add("dig_down", 1, 300, 1.0);
        add("sleep", 1, 300, 1.0);
        add("eat", 2, 120, 0.5);
        add("inventory_full", 1, 300, 1.0);
        add("fall", 1, 60, 1.0);
        add("drowning", 1, 60, 1.0);
        add("idle", 2, 300, 1.0);
        add("crafting", 1, 300, 0.5);
        add("watcher", 1, 600, 1.0);
        // Cameos
        add("hydra", 1, 120, 1.0);
        add("lucky", 1, 120, 1.0);
    }

    /**
     * Per-player state. Times are absolute server tick counts at which speaking is allowed again;
     * last holds the previous line index for each trigger.
     */
    private static final class Memory {
        private long globalReady;
        private final Map<String, Long> ready = new HashMap<>();
        private final Map<String, Integer> last = new HashMap<>();
    }

    private static final Map<UUID, Memory> MEMORY = new HashMap<>();

    private DeadpoolNarration() {
    }

    /** Try to say a line for this trigger. Returns true if it spoke. */
    public static boolean say(ServerPlayer player, String trigger) {
        // speak skips these checks; only say gates on the power and the toggle.
        if (!"weapon_x_wade_wilson".equals(HeroPowers.data(player).getPrimaryPower())
                || !HeroToggles.isOn(player, TOGGLE)) {
            return false;
        }
        return speak(player, trigger);
    }

    /** Speak if cooldowns and chance allow. Returns true if it spoke. */
    public static boolean speak(ServerPlayer player, String triggerKey) {
        // Unknown keys return false before any memory is created.
        Trigger trigger = TRIGGERS.get(triggerKey);
        if (trigger == null) {
            return false;
        }
        long now = player.server.getTickCount();
        Memory memory = MEMORY.computeIfAbsent(player.getUUID(), id -> new Memory());
        if (!trigger.priority() && now < memory.globalReady) {
            return false;
        }
        // Also checked for priority triggers, though their own cooldown of 0 never blocks.
        if (now < memory.ready.getOrDefault(triggerKey, 0L)) {
            return false;
        }
        // A chance of 1.0 skips the random draw.
        if (trigger.chance() < 1.0 && player.getRandom().nextDouble() >= trigger.chance()) {
            return false;
        }
        // Rotate: avoid repeating the immediately-previous line for this trigger when possible.
        int previous = memory.last.getOrDefault(triggerKey, -1);
        int line = player.getRandom().nextInt(trigger.lines());
        if (trigger.lines() > 1 && line == previous) {
            // Picks uniformly among the other lines: with 3 lines and previous 1, the result is 2
            // or 0.
            line = (line + 1 + player.getRandom().nextInt(trigger.lines() - 1)) % trigger.lines();
        }
        memory.last.put(triggerKey, line);
        memory.ready.put(triggerKey, now + trigger.cooldownTicks());
        // Every line spoken, priority or not, pushes back the global cooldown.
        memory.globalReady = now + (long) (MarvelBalanceConfig.NARRATION_COOLDOWN.get() * 20.0);
        // For example integrated_superheroes.deadpool.combo.1.
        broadcast(player, "integrated_superheroes.deadpool." + triggerKey + "." + line);
        return true;
    }

    /** Send a caption line to the speaker and to players within narration range. */
    private static void broadcast(ServerPlayer speaker, String translationKey) {
        DeadpoolCaptionPayload packet = new DeadpoolCaptionPayload(speaker.getId(), translationKey);
        double range = MarvelBalanceConfig.NARRATION_RANGE.get();
        // Only players in the speaker's level are considered, with distances compared squared. The
        // speaker always gets the packet, whatever the range.
        for (ServerPlayer viewer : speaker.serverLevel().players()) {
            if (viewer == speaker || viewer.distanceToSqr(speaker) <= range * range) {
                PacketDistributor.sendToPlayer(viewer, packet);
            }
        }
    }

    /**
     * Clears cooldowns and line rotation, so the next trigger starts fresh.
     */
    public static void forget(UUID playerId) {
        MEMORY.remove(playerId);
    }
}
