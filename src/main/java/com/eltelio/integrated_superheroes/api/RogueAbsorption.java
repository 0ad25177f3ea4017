package com.eltelio.integrated_superheroes.api;

import com.eltelio.integrated_superheroes.hero.RoguePower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Registry mapping entities to the {@link RogueMemory} they teach, plus lookups that resolve memories by entity or by
 * saved id.
 */
public final class RogueAbsorption {
    private RogueAbsorption() {}

    /**
     * Keyed by entity type id. A factory may return null, and the lookup then falls through to
     * MATCHERS.
     */
    private static final Map<ResourceLocation, Function<LivingEntity, RogueMemory>> BY_ENTITY = new HashMap<>();
    /**
     * Tried in insertion order, and the first matching test wins.
     */
    private static final List<Matcher> MATCHERS = new ArrayList<>();
    /**
     * Holds every memory any registration names, keyed by memory id. A later memory with the same
     * id replaces the earlier one here.
     */
    private static final Map<ResourceLocation, RogueMemory> BY_ID = new HashMap<>();

    /** Pairs a predicate over an entity with the memory it produces. */
    private record Matcher(Predicate<LivingEntity> test, Function<LivingEntity, RogueMemory> memory) {}

    // --- Entity registration ---------------------------------------------------------------------------------------

    /** Maps {@code entityId} to a single fixed memory. Overwrites an existing entry. */
    public static void register(ResourceLocation entityId, RogueMemory memory) {
        // The memory stays findable by id even if the entity entry is replaced later.
        remember(memory);
        BY_ENTITY.put(entityId, entity -> memory);
    }

    /** Like {@link #register(ResourceLocation, RogueMemory)} but never overwrites an existing entry. */
    public static void registerIfAbsent(ResourceLocation entityId, RogueMemory memory) {
        // This runs even when the entity already has an entry. The memory is then findable by id
        // but is never produced for that entity.
        remember(memory);
        BY_ENTITY.putIfAbsent(entityId, entity -> memory);
    }

    /** Same as {@link #register(ResourceLocation, RogueMemory)}, keyed by the entity's registered id. */
    public static void register(EntityType<?> type, RogueMemory memory) {
        register(BuiltInRegistries.ENTITY_TYPE.getKey(type), memory);
    }

    /**
     * Registers an entity whose memory is chosen by {@code factory} from the live entity. The {@code variants} are
     * remembered by id so {@link #byId(ResourceLocation)} can find them.
     */
    public static void register(ResourceLocation entityId, Function<LivingEntity, RogueMemory> factory, RogueMemory... variants) {
        // Only the variants listed here reach BY_ID. Any other memory the factory builds cannot be
        // found through byId.
        for (RogueMemory variant : variants) remember(variant);
        BY_ENTITY.put(entityId, factory);
    }

    /** Like {@link #register(ResourceLocation, Function, RogueMemory...)} but never overwrites an existing entry. */
    public static void registerIfAbsent(ResourceLocation entityId, Function<LivingEntity, RogueMemory> factory, RogueMemory... variants) {
        for (RogueMemory variant : variants) remember(variant);
        BY_ENTITY.putIfAbsent(entityId, factory);
    }

    /**
     * Registers a predicate-based absorption, checked after the per-entity entries. The first matching predicate wins.
     */
    public static void registerMatcher(Predicate<LivingEntity> test, RogueMemory memory) {
        remember(memory);
        MATCHERS.add(new Matcher(test, entity -> memory));
    }

    /** Remembers a memory by id without registering an absorption for it. */
    public static void remember(RogueMemory memory) {
        BY_ID.put(memory.id(), memory);
    }

    // --- Lookups / state helpers -----------------------------------------------------------------------------------

    /** Resolves the memory for an absorbed entity, or empty if there is no registration for it. */
    public static Optional<RogueMemory> memoryFor(LivingEntity entity) {
        // Per-entity factories run first. A null from the factory falls through to the matchers
        // instead of ending the lookup.
        Function<LivingEntity, RogueMemory> factory = BY_ENTITY.get(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        if (factory != null) {
            RogueMemory memory = factory.apply(entity);
            if (memory != null) return Optional.of(memory);
        }
        for (Matcher matcher : MATCHERS) {
            // The first matching test ends the search, even if its memory is null, and later
            // matchers are not tried.
            if (matcher.test().test(entity)) return Optional.ofNullable(matcher.memory().apply(entity));
        }
        return Optional.empty();
    }

    /** Whether a memory is registered for the entity type. */
    public static boolean hasMemory(EntityType<?> type) {
        // Checks only per-entity entries, so a type covered only by a matcher gives false.
        return BY_ENTITY.containsKey(BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    /** Looks up a remembered memory by its id. */
    public static Optional<RogueMemory> byId(ResourceLocation id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    /** Whether the player is currently a Rogue. */
    public static boolean isRogue(Player player) {
        return RoguePower.isRogue(player);
    }

    /** The player's absorbed memories. */
    public static List<RogueMemory> memories(ServerPlayer player) {
        return RoguePower.memories(player);
    }

    /**
     * Grants a memory to the player for a duration.
     *
     * @param player  the player
     * @param memory  the memory to grant
     * @param source  a label for who granted it
     * @param seconds duration in seconds
     * @return whether the memory was granted
     */
    public static boolean grant(ServerPlayer player, RogueMemory memory, String source, double seconds) {
        return RoguePower.grant(player, memory, source, seconds);
    }
}
