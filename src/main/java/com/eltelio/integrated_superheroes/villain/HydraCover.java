/*
 * Lets a player gain a spell of Hydra cover by saying "hail hydra" in chat, with the cover's end
 * tick and the next allowed hail tick kept in the player's persistent data. The chat listener
 * matches the words and defers the work to the server thread, where hail checks the cooldown,
 * writes both ticks, calms nearby Hydra agents and sends messages. covered reads the end tick,
 * blow clears it early, and the player tick listener removes it once it has passed and tells the
 * player. Neither listener fires until register has run.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.hero.HeroStun;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.RedSkull;

/**
 * "Hail Hydra" said in chat grants a spell of Hydra cover for a configured time, followed by a cooldown.
 */
public final class HydraCover {

    /**
     * Both keys hold absolute game-time ticks; a missing key reads as 0, which counts as expired
     * or ready.
     */
    private static final String KEY_UNTIL = "integrated_superheroes_hydra_cover_until";
    private static final String KEY_READY = "integrated_superheroes_hydra_cover_ready";

    private HydraCover() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HydraCover::onChat);
        NeoForge.EVENT_BUS.addListener(HydraCover::onPlayerTick);
    }

    /** Whether the entity is a player currently under Hydra cover. */
    public static boolean covered(Entity entity) {
        // Cover also turns off entirely while the config flag is off, even if the stored end tick
        // is still in the future.
        return entity instanceof Player player
                && VillainConfig.HAIL_HYDRA_ENABLED.get()
                && player.getPersistentData().getLong(KEY_UNTIL) > player.level().getGameTime();
    }

    /** Ends the cover early. */
    public static void blow(Player player) {
        // Only the end tick is removed; the ready tick stays, so the player still waits out the
        // cooldown before hailing again.
        if (covered(player) && player instanceof ServerPlayer sp) {
            sp.getPersistentData().remove(KEY_UNTIL);
            VillainFx.line(sp, "integrated_superheroes.villains.hydra.cover.blown", ChatFormatting.RED);
        }
    }

    private static void onChat(ServerChatEvent event) {
        if (!VillainConfig.enabled() || !VillainConfig.HAIL_HYDRA_ENABLED.get()
                || !saysHail(event.getRawText())) {
            return;
        }
        ServerPlayer player = event.getPlayer();
        // Run on the server thread after chat handling.
        player.server.execute(() -> hail(player));
    }

    /** "HAIL HYDRA!!" and "hail, hydra" count. Words inside other words do not. */
    static boolean saysHail(String message) {
        // Runs of non-letters become single spaces, so "HAIL, HYDRA!!" turns into "hail hydra";
        // padding with spaces then forces whole words, so "thail hydra" fails.
        String words = message.toLowerCase(Locale.ROOT).replaceAll("[^a-z]+", " ").trim();
        return (" " + words + " ").contains(" hail hydra ");
    }

    private static void hail(ServerPlayer player) {
        if (!player.isAlive() || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        var data = player.getPersistentData();
        // A hail during cooldown changes nothing and only warns the player.
        if (data.getLong(KEY_READY) > now) {
            VillainFx.line(player, "integrated_superheroes.villains.hydra.cover.cooldown", ChatFormatting.GRAY);
            return;
        }
        // Both ticks count from this hail, so the cooldown overlaps the cover: with a 30-second
        // cooldown, KEY_READY is now + 600 however long the cover lasts.
        data.putLong(KEY_UNTIL, now + 20L * VillainConfig.HAIL_HYDRA_SECONDS.get());
        data.putLong(KEY_READY, now + 20L * VillainConfig.HAIL_HYDRA_COOLDOWN_SECONDS.get());
        double radius = VillainConfig.ALERT_RADIUS.get();
        AABB area = player.getBoundingBox().inflate(radius);
        // Nearby agents drop the player as their target and turn to look at them.
        boolean recognized = false;
        for (HydraAgent agent : level.getEntitiesOfClass(HydraAgent.class, area, LivingEntity::isAlive)) {
            if (agent.getTarget() == player) {
                agent.setTarget(null);
            }
            // Every live agent in the box is stunned for 20 ticks and sets recognized, even one
            // that was not targeting the player.
            HeroStun.stun(agent, 20);
            agent.getLookControl().setLookAt(player);
            recognized = true;
        }
        // The broadcast reaches 8 blocks past the search radius, and the advancement is given only
        // when some agent answered.
        if (recognized) {
            VillainFx.line(level, player.position(), radius + 8.0D, "integrated_superheroes.villains.hydra.hail",
                    ChatFormatting.DARK_RED);
            Villains.award(player, "avengers/hail_hydra");
        }
        // A Red Skull nearby gets its own message.
        boolean redSkullNearby = !level.getEntitiesOfClass(RedSkull.class, area, LivingEntity::isAlive).isEmpty();
        if (redSkullNearby) {
            VillainFx.line(player, "integrated_superheroes.villains.hydra.cover.red_skull", ChatFormatting.DARK_RED);
        } else {
            VillainFx.line(player,
                    recognized ? "integrated_superheroes.villains.hydra.cover.answered"
                            : "integrated_superheroes.villains.hydra.cover.start",
                    ChatFormatting.DARK_RED);
        }
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // Expiry is checked once per 20 player ticks, so the end message can come up to 19 ticks
        // after covered already returns false.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        var data = player.getPersistentData();
        if (!data.contains(KEY_UNTIL)) {
            return;
        }
        // Removing the key keeps the end message from repeating; blow removes it first, so a blown
        // cover gets no end message.
        if (data.getLong(KEY_UNTIL) <= player.level().getGameTime()) {
            data.remove(KEY_UNTIL);
            VillainFx.line(player, "integrated_superheroes.villains.hydra.cover.end", ChatFormatting.GRAY);
        }
    }
}
