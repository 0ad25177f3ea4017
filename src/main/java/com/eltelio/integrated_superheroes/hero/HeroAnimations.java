package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Convenience wrappers around the marvellegacy animation packets.
 */
public final class HeroAnimations {

    /**
     * Sprinting leaps pick one of these uniformly at random.
     */
    private static final String[] SPRINT_FLIPS = { "flip_both_2", "flip_low_2" };

    /**
     * How long each animation is held before it is stopped, in ticks, keyed
     * by animation id. 0 means it is never stopped automatically; ids not
     * listed hold for 20 ticks.
     */
    private static final Map<String, Integer> HOLD_TICKS = Map.ofEntries(
            Map.entry("web_shoot_r", 12),       // ~0.6s
            Map.entry("web_shoot_l", 12),
            Map.entry("web_shoot_both", 14),    // ~0.7s
            Map.entry("uppercut", 14),          // ~0.7s
            Map.entry("kick", 14),              // ~0.7s
            Map.entry("slide", 0),
            Map.entry("wolverine_pounce", 0),
            Map.entry("bettercombat:one_handed_slam", 20),
            Map.entry("bettercombat:two_handed_slam", 20),
            Map.entry("celestisynth:cs_breezebreaker_jump", 40),
            Map.entry("celestisynth:cs_crescentia_throw", 27),
            Map.entry("celestisynth:cs_frostbound_cryogenesis", 20),
            Map.entry("celestisynth:cs_keres_smash", 45),
            Map.entry("celestisynth:cs_rainfall_aim_right", 20),
            Map.entry("celestisynth:cs_solaris_spin", 60));

    /** Game time at which each player's current animation is stopped. */
    private static final Map<UUID, Long> STOP_AT = new HashMap<>();

    private HeroAnimations() {}

    /**
     * The leap's flip: a sprinting jump picks one of the sprint flips, a
     * standing leap uses the low flip.
     */
    public static void playLeapFlip(net.minecraft.world.entity.player.Player player) {
        String animation = player.isSprinting()
                ? SPRINT_FLIPS[player.getRandom().nextInt(SPRINT_FLIPS.length)]
                : "flip_low_1";
        requestFromClient(player, animation);
    }

    /**
     * Asks the server to play the animation; does nothing outside the client.
     */
    public static void requestFromClient(
            net.minecraft.world.entity.player.Player player, String animation) {
        // On the server this does nothing; the request has to come from the client.
        if (!player.level().isClientSide()) return;
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new com.stxllarplanes.marvellegacy.network.packet.ClientRequestAnimationPacket(
                        player.getId(),
                        id(animation),
                        com.stxllarplanes.marvellegacy.client.AnimationLayerType.BODY));
    }

    public static void play(ServerPlayer player, String animation) {
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new com.stxllarplanes.marvellegacy.network.packet.PlayAnimationPacket(
                        player.getId(),
                        id(animation),
                        com.stxllarplanes.marvellegacy.client.AnimationLayerType.BODY));
        // Unlisted ids hold for 20 ticks; 0 clears any pending stop so an earlier animation's stop
        // cannot cut this one short.
        int ticks = HOLD_TICKS.getOrDefault(animation, 20);
        if (ticks > 0) {
            // A new animation replaces the previous stop time; "web_shoot_r" stops 12 ticks after
            // it starts.
            STOP_AT.put(player.getUUID(), player.level().getGameTime() + ticks);
        } else {
            STOP_AT.remove(player.getUUID());
        }
    }

    public static void stop(ServerPlayer player) {
        // Cleared first so tick does not send a second stop for the same animation.
        STOP_AT.remove(player.getUUID());
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new com.stxllarplanes.marvellegacy.network.packet.StopAnimationPacket(
                        player.getId(),
                        com.stxllarplanes.marvellegacy.client.AnimationLayerType.BODY));
    }

    /** Stops the player's animation once its hold time has passed. */
    public static void tick(ServerPlayer player) {
        Long stopAt = STOP_AT.get(player.getUUID());
        // Uses >= so a stop is still sent if the exact tick was missed.
        if (stopAt != null && player.level().getGameTime() >= stopAt) {
            stop(player);
        }
    }

    /**
     * Ids with a colon are parsed as given; bare ids get the marvellegacy namespace.
     */
    private static net.minecraft.resources.ResourceLocation id(String animation) {
        // ids like "bettercombat:one_handed_slam" carry their own namespace;
        // everything else lives in the marvellegacy catalogue.
        return animation.indexOf(':') >= 0
                ? net.minecraft.resources.ResourceLocation.parse(animation)
                : net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "marvellegacy", animation);
    }
}
