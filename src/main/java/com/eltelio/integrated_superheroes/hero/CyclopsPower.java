/*
 * Builds the Optic Blasts hero power, where a head-slot item in the marvel:cyclops_helmet tag
 * decides control. Each tick without it, beam channel 0 is restarted whenever it is not firing;
 * putting it on stops that channel. Both abilities refuse without it; Optic Blast fires channel 1,
 * Wide Blast fires channels 2 to 6 at fixed yaw offsets. Every beam is built by spec, which adds
 * shared terrain-destruction settings from config.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.beam.BeamSettings;
import com.eltelio.anthology.beam.BeamTerrainMode;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;

/**
 * Optic Blasts (Cyclops). Without a visor the eyes fire uncontrolled and the controlled blasts
 * refuse. Beams are {@link HeroBeams} channels; sounds are Marvel's own.
 */
public final class CyclopsPower {

    /**
     * Hero power id passed to HeroPower.
     */
    public static final String ID = "optic_blasts_scott_summers";

    /**
     * Item tag marvel:cyclops_helmet; any head item in it counts as a visor.
     */
    private static final TagKey<Item> VISOR =
            TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("marvel", "cyclops_helmet"));

    // Beam channels (each player has their own HeroBeams slot set).
    private static final int UNCONTROLLED = 0;
    /**
     * Channel for Optic Blast, kept apart from the uncontrolled channel 0.
     */
    private static final int NARROW = 1;
    /**
     * WIDE_FIRST plus indexes 0 to 4 gives channels 2 to 6, which must not overlap 0 or 1.
     */
    private static final int WIDE_FIRST = 2; // five wide channels: 2..6
    /** Wide blast fans: five channels, -40..40 degrees. */
    private static final float[] WIDE_ANGLES = {-40, -20, 0, 20, 40};

    private CyclopsPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Optic Blasts (Scott Summers)", syringe,
                MarvelBalanceConfig.CYCLOPS, List.of(),
                List.of(
                        new HeroPower.Ability("optic_blast", "Optic Blast", CyclopsPower::opticBlast),
                        new HeroPower.Ability("wide_blast", "Wide Blast", CyclopsPower::wideBlast)),
                List.of(),
                new HeroPower.Hooks() {

                    @Override
                    public void tick(ServerPlayer player) {
                        if (hasVisor(player)) {
                            // With the visor on, a running uncontrolled beam is stopped.
                            if (HeroBeams.isFiring(player, UNCONTROLLED)) {
                                HeroBeams.stop(player, UNCONTROLLED);
                            }
                            return;
                        }
                        // Without the visor the eyes keep firing uncontrolled.
                        if (!HeroBeams.isFiring(player, UNCONTROLLED)) {
                            HeroBeams.fire(player, UNCONTROLLED, uncontrolledSpec());
                            player.level().playSound(null, player.blockPosition(),
                                    MarvelSoundEvents.CYCLOPS_OPTIC_BLAST.get(), SoundSource.PLAYERS, 0.6F, 0.8F);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Stops every channel, including the uncontrolled one.
                        HeroBeams.stopAll(player);
                    }
                });
    }

    private static boolean hasVisor(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(VISOR);
    }

    /**
     * Narrow beam: path radius 1.0, impact 2.0, straight ahead, no wobble, terrain interval 1.
     */
    private static double opticBlast(ServerPlayer player, int slot) {
        if (!hasVisor(player)) {
            player.displayClientMessage(Component.literal("§cYou can't control your eyes without your visor."), true);
            HeroAdvancements.award(player, "x_men/cyclops/visor_malfunction");
            return 0.0;
        }
        HeroBeams.fire(player, NARROW, spec(
                MarvelBalanceConfig.OPTIC_BLAST_RANGE.get(),
                MarvelBalanceConfig.OPTIC_BLAST_DURATION_TICKS.get(),
                MarvelBalanceConfig.OPTIC_BLAST_DAMAGE.get(), 1.0F, 2.0F, 0.0F, 0.0F, 1));
        player.level().playSound(null, player.blockPosition(),
                MarvelSoundEvents.CYCLOPS_OPTIC_BLAST.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        return MarvelBalanceConfig.OPTIC_BLAST_COOLDOWN.get();
    }

    private static double wideBlast(ServerPlayer player, int slot) {
        if (!hasVisor(player)) {
            player.displayClientMessage(Component.literal("§cYou can't control your eyes without your visor."), true);
            HeroAdvancements.award(player, "x_men/cyclops/visor_malfunction");
            return 0.0;
        }
        // Firing runs inside the hit-tracking cast so hits from all five beams count toward the
        // advancement.
        HeroAdvancements.cast(player).hits(6, "x_men/cyclops/wide_open").run(() -> {
            for (int i = 0; i < WIDE_ANGLES.length; i++) {
                HeroBeams.fire(player, WIDE_FIRST + i, spec(
                        MarvelBalanceConfig.WIDE_BLAST_RANGE.get(),
                        MarvelBalanceConfig.WIDE_BLAST_DURATION_TICKS.get(),
                        MarvelBalanceConfig.WIDE_BLAST_DAMAGE.get(), 0.9F, 1.8F, WIDE_ANGLES[i], 0.0F, 1));
            }
        });
        player.level().playSound(null, player.blockPosition(),
                MarvelSoundEvents.CYCLOPS_OPTIC_BLAST_BIG.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        return MarvelBalanceConfig.WIDE_BLAST_COOLDOWN.get();
    }

    /**
     * Fixed 100-tick duration with wobble 4.0 and terrain interval 2, unlike the controlled
     * blasts.
     */
    private static HeroBeams.Spec uncontrolledSpec() {
        return spec(MarvelBalanceConfig.UNCONTROLLED_RANGE.get(),
                100, MarvelBalanceConfig.UNCONTROLLED_DAMAGE.get(), 0.8F, 1.6F, 0.0F, 4.0F, 2);
    }

    /**
     * HeroBeams.settings takes damage after both radii, so the argument order differs from this
     * signature; yaw and wobble go to the Spec, not to the settings.
     */
    private static HeroBeams.Spec spec(double range, int duration, double damage, float pathRadius,
                                       float impactRadius, float yaw, float wobble, int terrainInterval) {
        // Beams destroy terrain up to the configured block resistance.
        BeamSettings settings = HeroBeams.settings(range, duration, pathRadius, impactRadius, damage,
                0.6F, terrainInterval, MarvelBalanceConfig.OPTIC_TERRAIN_RADIUS.get(),
                MarvelBalanceConfig.OPTIC_BLOCK_DROP_CHANCE.get(),
                MarvelBalanceConfig.OPTIC_MAX_BLOCK_RESISTANCE.get());
        // Every beam uses DESTROY terrain mode and the configured fire duration.
        return new HeroBeams.Spec(3, settings, BeamTerrainMode.DESTROY, yaw, 0.6, 0.0,
                MarvelBalanceConfig.OPTIC_FIRE_SECONDS.get(), wobble);
    }
}
