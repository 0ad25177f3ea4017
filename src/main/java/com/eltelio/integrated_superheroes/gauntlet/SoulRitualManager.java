/*
 * Implements the soul ritual at structures tagged as ritual sites, with isInsideTemple deciding
 * whether a position counts as part of a site. The fall, tick and death handlers build on that
 * test. Falls of 30 blocks or more inside a site have their damage multiplied a hundredfold,
 * players entering a site get a rate-limited warning, and a death inside a site grants a Soul
 * Stone to one nearby player. Reward cooldowns are kept in SoulRitualSavedData on the overworld,
 * while entry-warning state lives in two in-memory maps that clear() empties.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public final class SoulRitualManager {
    public static final TagKey<Structure> RITUAL_SITES = TagKey.create(Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "soul_ritual_sites"));
    /**
     * Blocks added on every side of a site's bounding box when testing starts in the surrounding
     * chunks.
     */
    private static final int SITE_REACH = 16;
    private static final float PIT_FALL_DISTANCE = 30.0F;
    private static final ResourceLocation SOUL_STONE_ITEM_ID =
            ResourceLocation.parse("integrated_superheroes:soul_stone");
    /**
     * 21 × 24000 × 24 = 12,096,000 ticks, which is exactly seven of the 1,728,000-tick days used
     * in the cooldown message.
     */
    private static final long REWARD_COOLDOWN = 21L * 24000L * 24L;
    /**
     * 600 ticks, which is 30 seconds at 20 ticks per second.
     */
    private static final long ENTRY_MESSAGE_COOLDOWN = 30L * 20L;
    /**
     * 48 blocks, squared so it can be compared against distanceToSqr.
     */
    private static final double RECIPIENT_RANGE_SQR = 48.0 * 48.0;

    /**
     * Player UUID to the overworld game time before which no further entry warning is sent.
     */
    private static final Map<UUID, Long> NEXT_ENTRY_MESSAGE = new HashMap<>();
    /**
     * Player UUID to whether the player was inside a site at the last check, used to detect the
     * moment of entry.
     */
    private static final Map<UUID, Boolean> INSIDE_TEMPLE = new HashMap<>();

    private SoulRitualManager() {}

    public static boolean isInsideTemple(ServerLevel level, BlockPos position) {
        StructureManager structures = level.structureManager();
        // Fast path: the position lies inside an actual piece of a tagged structure.
        if (structures.getStructureWithPieceAt(position, RITUAL_SITES).isValid()) {
            return true;
        }

        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        ChunkPos center = new ChunkPos(position);
        // Otherwise, scans the 3×3 chunks around the position for starts of tagged structures. The
        // position is accepted if it lies within SITE_REACH blocks of one of their bounding boxes.
        // Chunks not currently loaded are skipped.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.hasChunk(center.x + dx, center.z + dz)) continue;
                List<StructureStart> starts = structures.startsForStructure(
                        new ChunkPos(center.x + dx, center.z + dz),
                        structure -> registry.wrapAsHolder(structure).is(RITUAL_SITES));
                for (StructureStart start : starts) {
                    if (start.getBoundingBox().inflatedBy(SITE_REACH).isInside(position)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void onLivingFall(LivingFallEvent event) {
        // Only server-side falls of at least 30 blocks whose landing position is inside a site
        // qualify.
        if (event.getDistance() < PIT_FALL_DISTANCE
                || !(event.getEntity().level() instanceof ServerLevel level)
                || !isInsideTemple(level, event.getEntity().blockPosition())) {
            return;
        }
        // The existing multiplier is scaled rather than replaced, so any other modifier still
        // applies.
        event.setDamageMultiplier(event.getDamageMultiplier() * 100.0F);
    }

    public static void tick(MinecraftServer server) {
        // Runs on every tenth server tick; cooldowns use overworld game time to match the other
        // stored times.
        if (server.getTickCount() % 10 != 0) return;
        long now = server.overworld().getGameTime();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                UUID id = player.getUUID();
                boolean inside = isInsideTemple(level, player.blockPosition());
                boolean wasInside = INSIDE_TEMPLE.getOrDefault(id, false);
                // Warns only on the step from outside to inside, and only once the player's
                // message cooldown has passed. A player absent from both maps counts as outside
                // with no cooldown.
                if (inside && !wasInside && now >= NEXT_ENTRY_MESSAGE.getOrDefault(id, 0L)) {
                    player.sendSystemMessage(
                            Component.translatable("message.integrated_superheroes.soul_ritual.warning"));
                    NEXT_ENTRY_MESSAGE.put(id, now + ENTRY_MESSAGE_COOLDOWN);
                }
                INSIDE_TEMPLE.put(id, inside);
            }
        }
        // Offline players lose their inside flag at once, so rejoining inside a site counts as a
        // fresh entry. They keep their message cooldown until it expires, so reconnecting does not
        // repeat the warning early.
        INSIDE_TEMPLE.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        NEXT_ENTRY_MESSAGE.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null
                && now >= NEXT_ENTRY_MESSAGE.getOrDefault(id, 0L));
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        Entity deceased = event.getEntity();
        // Deaths outside a site do nothing.
        if (!isInsideTemple(level, deceased.blockPosition())) return;

        ServerPlayer recipient;
        // A dead player's stone goes to the nearest living player inside the site. A dead owned
        // entity's stone goes only to its owner, who must be alive, in the same level, within 48
        // blocks and inside the site. Any other entity is ignored.
        if (deceased instanceof Player) {
            recipient = nearestEligiblePlayer(level, deceased);
        } else if (deceased instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) {
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownable.getOwnerUUID());
            recipient = owner != null && owner.isAlive()
                    && owner.serverLevel() == level
                    && owner.distanceToSqr(deceased) <= RECIPIENT_RANGE_SQR
                    && isInsideTemple(level, owner.blockPosition()) ? owner : null;
        } else {
            return;
        }

        // When nobody qualifies, players within 48 blocks of the body are told.
        if (recipient == null) {
            broadcast(level, deceased, Component.translatable(
                    "message.integrated_superheroes.soul_ritual.no_recipient"));
            return;
        }

        long now = level.getServer().overworld().getGameTime();
        SoulRitualSavedData data = data(level);
        long until = data.cooldownUntil(recipient.getUUID());
        // A recipient still on cooldown gets nothing. For example, with 1,728,001 ticks left,
        // (1,728,001 + 1,727,999) / 1,728,000 = 2 days.
        if (until > now) {
            // Remaining time rounded up to whole real-time days (1728000 ticks each).
            long remainingDays = Math.max(1L, (until - now + 1728000L - 1L) / 1728000L);
            recipient.sendSystemMessage(Component.translatable(
                    "message.integrated_superheroes.soul_ritual.cooldown", remainingDays));
            broadcast(level, deceased, Component.translatable(
                    "message.integrated_superheroes.soul_ritual.cooldown_nearby", recipient.getDisplayName()));
            return;
        }

        Optional<Item> stone = BuiltInRegistries.ITEM.getOptional(SOUL_STONE_ITEM_ID);
        // A missing item logs an error and returns before the cooldown is set, so the recipient
        // can claim again later.
        if (stone.isEmpty()) {
            IntegratedSuperheroes.LOGGER.error("Soul Stone item {} is unavailable; ritual reward was not granted",
                    SOUL_STONE_ITEM_ID);
            return;
        }

        ItemStack reward = new ItemStack(stone.get());
        // If the inventory can't take the stone, it is dropped from the player instead.
        if (!recipient.getInventory().add(reward)) {
            recipient.drop(reward, false);
        }
        // The cooldown is stored only after the stone has been handed out.
        data.setCooldown(recipient.getUUID(), now + REWARD_COOLDOWN);
        recipient.sendSystemMessage(Component.translatable(
                "message.integrated_superheroes.soul_ritual.claimed"));
        // The broadcast also reaches the recipient when within range, on top of the personal
        // message.
        broadcast(level, deceased, Component.translatable(
                "message.integrated_superheroes.soul_ritual.claimed_nearby", recipient.getDisplayName()));
    }

    public static void clear() {
        INSIDE_TEMPLE.clear();
        NEXT_ENTRY_MESSAGE.clear();
    }

    /**
     * Considers only living players inside the site within 48 blocks of the body, skipping the
     * body itself. The nearest player off cooldown wins; if there is none, the nearest one on
     * cooldown is returned, and onLivingDeath then sends them the cooldown message. On equal
     * distance the later player in level order wins, since both comparisons use <=.
     */
    private static ServerPlayer nearestEligiblePlayer(ServerLevel level, Entity deceased) {
        ServerPlayer closest = null;
        double closestDistance = RECIPIENT_RANGE_SQR;
        ServerPlayer nearestCoolingDown = null;
        double nearestCoolingDownDistance = RECIPIENT_RANGE_SQR;
        for (ServerPlayer candidate : level.players()) {
            if (candidate == deceased || !candidate.isAlive()
                    || !isInsideTemple(level, candidate.blockPosition())) continue;
            double distance = candidate.distanceToSqr(deceased);
            if (isEligible(candidate) && distance <= closestDistance) {
                closest = candidate;
                closestDistance = distance;
            } else if (!isEligible(candidate) && distance <= nearestCoolingDownDistance) {
                nearestCoolingDown = candidate;
                nearestCoolingDownDistance = distance;
            }
        }
        return closest != null ? closest : nearestCoolingDown;
    }

    private static boolean isEligible(ServerPlayer player) {
        // A player is eligible once the stored end time is at or before the current overworld game
        // time; players never rewarded read as 0.
        return data(player.serverLevel()).cooldownUntil(player.getUUID())
                <= player.server.overworld().getGameTime();
    }

    private static SoulRitualSavedData data(ServerLevel level) {
        // Always uses the overworld's storage, whatever level is passed, so one cooldown table
        // covers every dimension; it is created empty on first use.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                SoulRitualSavedData.FACTORY, SoulRitualSavedData.DATA_ID);
    }

    private static void broadcast(ServerLevel level, Entity center, Component message) {
        // Sends only to players in the same level within 48 blocks of the given entity.
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(center) <= RECIPIENT_RANGE_SQR) {
                player.sendSystemMessage(message);
            }
        }
    }
}
