/*
 * Builds the config spec for the gauntlet. It holds an enabled flag and a cooldown for each
 * ability, generated from GauntletAbilities, plus general, reality, space, soul, time and
 * time-surge tuning. isEnabled, hasEnabledAbility and infinityTierEnabled prefer values received
 * through applySync, and the other getters always read the local spec. syncPayload flattens the
 * toggles in STONES order, and applySync splits them back using each stone's ability count, so
 * both sides must list the same stones and abilities in the same order.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GauntletConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Each list is indexed like GauntletAbilities.forStone(stone), so position i holds ability i
     * of that stone. The LinkedHashMap keeps stones in the order they were pushed.
     */
    private static final Map<String, List<ModConfigSpec.BooleanValue>> ABILITIES = new LinkedHashMap<>();
    private static final Map<String, List<ModConfigSpec.IntValue>> COOLDOWNS = new LinkedHashMap<>();

    public static final ModConfigSpec.DoubleValue POWER_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue INFINITY_TIER;
    public static final ModConfigSpec.BooleanValue TERRAIN_GRIEFING;
    public static final ModConfigSpec.BooleanValue WORLD_WIDE_EFFECTS;
    public static final ModConfigSpec.BooleanValue REALITY_BLOCK_ENTITY_CONTENTS;
    public static final ModConfigSpec.IntValue REALITY_MAX_REGION_VOLUME;
    public static final ModConfigSpec.IntValue BLOCK_EDITS_PER_TICK;
    public static final ModConfigSpec.IntValue SOUL_ALLY_CAP;
    public static final ModConfigSpec.IntValue BANISH_DISTANCE;
    public static final ModConfigSpec.IntValue REWIND_SECONDS;
    public static final ModConfigSpec.IntValue TIME_LOOP_COOLDOWN;
    public static final ModConfigSpec.IntValue TIME_SURGE_TICK_MULTIPLIER;
    public static final ModConfigSpec.IntValue TIME_SURGE_CHUNK_RADIUS;
    public static final ModConfigSpec.IntValue TIME_SURGE_DAY_SPEED;
    public static final ModConfigSpec.IntValue TIME_SURGE_BLOCK_ENTITY_TICKS;

    // Values adopted from the server's sync packet; null when none has been received.
    private static volatile Map<String, List<Boolean>> syncedEnabled;
    private static volatile Boolean syncedInfinityTier;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each toggle lives at abilities.<stone>.<ability id> and defaults to enabled.
        builder.push("abilities");
        for (String stone : GauntletAbilities.STONES) {
            builder.push(stone);
            List<ModConfigSpec.BooleanValue> values = new ArrayList<>();
            for (GauntletAbility ability : GauntletAbilities.forStone(stone)) {
                values.add(builder.define(ability.id(), true));
            }
            ABILITIES.put(stone, values);
            builder.pop();
        }
        builder.pop();

        // Adjustable ability cooldowns (ticks).
        builder.push("cooldowns");
        for (String stone : GauntletAbilities.STONES) {
            builder.push(stone);
            List<ModConfigSpec.IntValue> values = new ArrayList<>();
            for (GauntletAbility ability : GauntletAbilities.forStone(stone)) {
                // The allowed range is 0 to 72_000 ticks, which is one hour at 20 ticks per
                // second. Each ability's own default cooldown is the initial value.
                values.add(builder.defineInRange(ability.id(), ability.defaultCooldown(), 0, 72_000));
            }
            COOLDOWNS.put(stone, values);
            builder.pop();
        }
        builder.pop();

        builder.push("general");
        POWER_MULTIPLIER = builder.defineInRange("powerMultiplier", 1.0D, 0.1D, 10.0D);
        INFINITY_TIER = builder.define("infinityTier", true);
        TERRAIN_GRIEFING = builder.define("terrainGriefing", true);
        WORLD_WIDE_EFFECTS = builder.define("worldWideEffects", true);
        BLOCK_EDITS_PER_TICK = builder.defineInRange("blockEditsPerTick", 1024, 16, 65536);
        builder.pop();

        // Reality container tuning.
        builder.push("reality");
        REALITY_BLOCK_ENTITY_CONTENTS = builder.define("copyBlockEntityContents", true);
        // The default volume of 32_768 equals a 32 by 32 by 32 region.
        REALITY_MAX_REGION_VOLUME = builder.defineInRange("maxRegionVolume", 32_768, 1, 1_048_576);
        builder.pop();

        // Space banishment distance.
        builder.push("space");
        BANISH_DISTANCE = builder.defineInRange("banishDistance", 5_000, 64, 1_000_000);
        builder.pop();

        builder.push("soul");
        SOUL_ALLY_CAP = builder.defineInRange("allyCap", 8, 0, 64);
        builder.pop();

        // Time loop death save.
        builder.push("time");
        REWIND_SECONDS = builder.defineInRange("rewindSeconds", 10, 2, 60);
        // The default of 6000 ticks is five minutes at 20 ticks per second.
        TIME_LOOP_COOLDOWN = builder.defineInRange("timeLoopCooldown", 6000, 0, 720_000);
        builder.pop();

        builder.push("timeSurge");
        TIME_SURGE_TICK_MULTIPLIER = builder.defineInRange("tickMultiplier", 20, 1, 200);
        TIME_SURGE_CHUNK_RADIUS = builder.defineInRange("chunkRadius", 4, 1, 8);
        TIME_SURGE_DAY_SPEED = builder.defineInRange("daySpeed", 20, 0, 200);
        TIME_SURGE_BLOCK_ENTITY_TICKS = builder.defineInRange("blockEntityTicks", 8, 0, 64);
        builder.pop();
        SPEC = builder.build();
    }

    private GauntletConfig() {
    }

    public static GauntletConfigSyncPayload syncPayload() {
        // Flags are appended stone by stone in STONES order, which is the layout applySync
        // expects.
        List<Boolean> enabled = new ArrayList<>();
        for (String stone : GauntletAbilities.STONES) {
            for (ModConfigSpec.BooleanValue value : ABILITIES.get(stone)) {
                enabled.add(value.get());
            }
        }
        return new GauntletConfigSyncPayload(enabled, INFINITY_TIER.get());
    }

    public static void applySync(GauntletConfigSyncPayload payload) {
        Map<String, List<Boolean>> toggles = new LinkedHashMap<>();
        int index = 0;
        for (String stone : GauntletAbilities.STONES) {
            List<Boolean> values = new ArrayList<>();
            for (int i = 0; i < GauntletAbilities.count(stone); i++) {
                // Missing entries default to enabled, and extra entries are never read. For
                // example, with two stones of three abilities each and a five-entry payload, the
                // second stone gets payload entries 3 and 4 followed by TRUE.
                values.add(index < payload.enabled().size() ? payload.enabled().get(index) : Boolean.TRUE);
                index++;
            }
            // Each stone's list is made immutable before the whole map is published in a single
            // volatile write.
            toggles.put(stone, List.copyOf(values));
        }
        syncedEnabled = toggles;
        syncedInfinityTier = payload.infinityTier();
    }

    public static void clearSync() {
        // Clearing both fields makes every getter read the local spec again.
        syncedEnabled = null;
        syncedInfinityTier = null;
    }

    public static boolean isEnabled(String stone, int abilityIndex) {
        Map<String, List<Boolean>> synced = syncedEnabled;
        if (synced != null) {
            List<Boolean> values = synced.get(stone);
            // An unknown stone or an out-of-range index counts as disabled.
            return values != null && abilityIndex >= 0 && abilityIndex < values.size() && values.get(abilityIndex);
        }
        List<ModConfigSpec.BooleanValue> values = ABILITIES.get(stone);
        return values != null && abilityIndex >= 0 && abilityIndex < values.size() && values.get(abilityIndex).get();
    }

    public static boolean hasEnabledAbility(String stone) {
        Map<String, List<Boolean>> synced = syncedEnabled;
        if (synced != null) {
            // A stone missing from the synced map counts as having no enabled ability.
            return synced.getOrDefault(stone, List.of()).contains(Boolean.TRUE);
        }
        List<ModConfigSpec.BooleanValue> values = ABILITIES.get(stone);
        return values != null && values.stream().anyMatch(ModConfigSpec.ConfigValue::get);
    }

    public static int cooldown(String stone, int abilityIndex, int fallbackTicks) {
        List<ModConfigSpec.IntValue> values = COOLDOWNS.get(stone);
        // Cooldowns are never synced, so they always come from the local spec. The fallback
        // applies only when the stone is unknown or the index is out of range.
        return values != null && abilityIndex >= 0 && abilityIndex < values.size() ? values.get(abilityIndex).get() : fallbackTicks;
    }

    public static double powerMultiplier() {
        return POWER_MULTIPLIER.get();
    }

    public static boolean infinityTierEnabled() {
        Boolean synced = syncedInfinityTier;
        // The synced value wins whenever one has been received.
        return synced != null ? synced : INFINITY_TIER.get();
    }

    public static boolean griefing() {
        return TERRAIN_GRIEFING.get();
    }

    public static boolean worldWide() {
        return WORLD_WIDE_EFFECTS.get();
    }
}
