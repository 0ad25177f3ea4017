/*
 * Builds the Binary hero power from three cast abilities, the shared wheel and flight toggles, and
 * hooks for ticking, extraction and incoming damage. While the flight toggle is on, the tick hook
 * grants creative flight through a transient attribute modifier. It also re-applies two hidden
 * infinite effects, counts down Binary Mode, and mirrors the abilities' flying flag into the
 * player data that BinaryFlight reads. Binary Mode lives in a static map from UUID to remaining
 * ticks: binaryMode writes it, photonBlast reads it to boost the beam, tickBinaryMode decrements
 * it, and extract drops it.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.beam.BeamSettings;
import com.eltelio.anthology.beam.BeamTerrainMode;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;

public final class BinaryPower {
    public static final String ID = "binary_carol_danvers";
    public static final String FLYING_STATE = "integrated_superheroes_flying";
    /**
     * Effects kept on the player with no end time, each mapped to its amplifier, where 0 means
     * level I.
     */
    private static final Map<Holder<MobEffect>, Integer> PERMANENT_EFFECTS = Map.of(
        MobEffects.DAMAGE_RESISTANCE, 0, MobEffects.FIRE_RESISTANCE, 0);
    /**
     * Id of the flight modifier, so that tick and removeFlight can check for and remove exactly
     * this modifier.
     */
    private static final ResourceLocation FLIGHT_ID = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "binary_flight");
    /**
     * Restored when flight is removed; 0.05 is the vanilla default flying speed.
     */
    private static final float DEFAULT_FLY_SPEED = 0.05F;
    private static final int PHOTON_COLOR = 0xFFBD42;
    /**
     * Having a key in this map is what marks Binary Mode as active for that player, and the value
     * is the number of ticks left.
     */
    private static final Map<UUID, Integer> BINARY_MODE = new HashMap<>();

    private BinaryPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Binary (Carol Danvers)", syringe, MarvelBalanceConfig.BINARY, List.of("agility"),
            List.of(
                new HeroPower.Ability("photon_blast", "Photon Blast", BinaryPower::photonBlast),
                new HeroPower.Ability("binary_mode", "Binary Mode", BinaryPower::binaryMode),
                new HeroPower.Ability("cosmic_dash", "Cosmic Dash", BinaryPower::cosmicDash), HeroToggles.WHEEL),
            List.of(HeroToggles.FLIGHT),
            new HeroPower.Hooks() {
                @Override public void tick(ServerPlayer player) {
                    AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
                    if (HeroToggles.isOn(player, HeroToggles.FLIGHT)) {
                        // Adding 1 to the creative-flight attribute grants flight, and the
                        // hasModifier guard adds the modifier only once.
                        if (flight != null && !flight.hasModifier(FLIGHT_ID)) {
                            flight.addTransientModifier(new AttributeModifier(FLIGHT_ID, 1.0, AttributeModifier.Operation.ADD_VALUE));
                        }
                        float flySpeed = MarvelBalanceConfig.BINARY_FLY_SPEED.get().floatValue();
                        // The abilities are written and resent only when the configured speed
                        // differs, so a config change takes effect on the next tick without an
                        // update every tick.
                        if (player.getAbilities().getFlyingSpeed() != flySpeed) {
                            player.getAbilities().setFlyingSpeed(flySpeed);
                            player.onUpdateAbilities();
                        }
                    } else if (flight != null && flight.hasModifier(FLIGHT_ID)) {
                        // Turning the toggle off removes flight once, and after that hasModifier
                        // keeps this branch idle.
                        removeFlight(player);
                    }
                    // This runs once every 20 ticks. An effect is re-added only when it is missing
                    // or weaker, so Binary Mode's amplifier 3 resistance is left in place.
                    if (player.tickCount % 20 == 0) PERMANENT_EFFECTS.forEach((effect, amplifier) -> {
                        MobEffectInstance current = player.getEffect(effect);
                        if (current == null || current.getAmplifier() < amplifier) {
                            // A duration of -1 is infinite. The flags are ambient on, particles
                            // off and icon shown.
                            player.addEffect(new MobEffectInstance(effect, -1, amplifier, true, false, true));
                        }
                    });
                    tickBinaryMode(player);
                    // Mirror the abilities' flying flag into the shared player state.
                    boolean flying = player.getAbilities().flying;
                    PlayerData data = HeroPowers.data(player);
                    // The state is changed and synced only when it disagrees with the abilities'
                    // flying flag, not on every tick.
                    if (flying != data.hasState(FLYING_STATE)) {
                        if (flying) data.addState(FLYING_STATE);
                        else data.removeState(FLYING_STATE);
                        PlayerData.sync(player);
                    }
                }

                // Undoes what tick and the abilities set up: the flight modifier and speed, the
                // Binary Mode countdown, the permanent effects, any dash or beams, and the flying
                // state.
                @Override public void extract(ServerPlayer player) {
                    removeFlight(player);
                    BINARY_MODE.remove(player.getUUID());
                    PERMANENT_EFFECTS.keySet().forEach(player::removeEffect);
                    HeroAbilities.clearDash(player);
                    HeroBeams.stopAll(player);
                    HeroPowers.data(player).removeState(FLYING_STATE);
                }

                @Override public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                    // Fire and fall damage are always cancelled, while explosions are cancelled
                    // only when this player is the causing entity.
                    if (event.getSource().is(DamageTypeTags.IS_FIRE) || event.getSource().is(DamageTypeTags.IS_FALL)
                        || (event.getSource().is(DamageTypeTags.IS_EXPLOSION) && event.getSource().getEntity() == player)) {
                        event.setCanceled(true);
                    }
                }
            });
    }

    private static void removeFlight(ServerPlayer player) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        if (flight != null) flight.removeModifier(FLIGHT_ID);
        player.getAbilities().setFlyingSpeed(DEFAULT_FLY_SPEED);
        // Creative and spectator players keep their own flight, and everyone else is dropped out
        // of flight before the abilities are resent.
        if (!player.isCreative() && !player.isSpectator()) player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    /**
     * Binary Mode doubles the configured damage, multiplies the terrain radius by 1.5 and raises
     * the two float beam settings from 1.1 and 2.5 to 1.6 and 3.5. For example, a configured
     * damage of 6 and a radius of 2 become 12 and 3.
     */
    private static double photonBlast(ServerPlayer player, int slot) {
        boolean binary = BINARY_MODE.containsKey(player.getUUID());
        double multiplier = binary ? 2.0 : 1.0;
        double range = MarvelBalanceConfig.PHOTON_BLAST_RANGE.get();

        BeamSettings settings = HeroBeams.settings(
            range,
            MarvelBalanceConfig.PHOTON_BLAST_DURATION_TICKS.get(),
            binary ? 1.6F : 1.1F,
            binary ? 3.5F : 2.5F,
            MarvelBalanceConfig.PHOTON_BLAST_DAMAGE.get() * multiplier,
            1.5F,
            1,
            MarvelBalanceConfig.PHOTON_BLAST_TERRAIN_RADIUS.get() * (binary ? 1.5 : 1.0),
            0.1,
            1200.0
        );

        HeroBeams.fire(player, 0, new HeroBeams.Spec(
            1,
            settings,
            BeamTerrainMode.DESTROY,
            0F,
            0.8,
            0.45,
            MarvelBalanceConfig.PHOTON_FIRE_SECONDS.get(),
            0F
        ));

        player.level().playSound(null, player.blockPosition(), MarvelSoundEvents.CAPTAIN_MARVEL_PHOTON_BLAST.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        return MarvelBalanceConfig.PHOTON_BLAST_COOLDOWN.get();
    }

    private static double binaryMode(ServerPlayer player, int slot) {
        int duration = MarvelBalanceConfig.BINARY_MODE_DURATION_TICKS.get();
        // Recasting while the mode is active replaces the remaining ticks, which restarts the
        // countdown at the full duration.
        BINARY_MODE.put(player.getUUID(), duration);
        HeroAdvancements.window(player, duration, 5, "avengers/binary/binary_star");

        // Resistance amplifier 3 is level IV, and it lasts exactly as long as the map countdown.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 3, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0, false, false, false));
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.5F, 0.6F);
        HeroAbilities.setActive(player, "binary_mode", true);
        return MarvelBalanceConfig.BINARY_MODE_COOLDOWN.get();
    }

    private static double cosmicDash(ServerPlayer player, int slot) {
        // The dash velocity is the look direction scaled by the configured speed, and it is then
        // handed to startDash inside the advancement cast wrapper.
        Vec3 velocity = player.getLookAngle().scale(MarvelBalanceConfig.COSMIC_DASH_SPEED.get());
        HeroAdvancements.cast(player).kills(1, "avengers/binary/photon_finish").run(() ->
            HeroAbilities.startDash(player, velocity, 12, MarvelBalanceConfig.COSMIC_DASH_DAMAGE.get(), 2.0));

        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.FLASH, player.getX(), player.getY() + 1.0, player.getZ(), 1, 0, 0, 0, 0);
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.PLAYERS, 1.2F, 0.8F);
        return MarvelBalanceConfig.COSMIC_DASH_COOLDOWN.get();
    }

    /**
     * Called on every tick of the hook. The aura fires whenever the remaining count is a multiple
     * of 10, so a 100-tick mode pulses at 100, 90 and so on down to 10, which makes ten pulses.
     */
    private static void tickBinaryMode(ServerPlayer player) {
        Integer ticksLeft = BINARY_MODE.get(player.getUUID());
        if (ticksLeft == null) return;

        // A ServerPlayer's level is a ServerLevel, and sendParticles needs that type.
        ServerLevel level = (ServerLevel) player.level();
        level.sendParticles(HeroAbilities.emissive(PHOTON_COLOR, 1.0F), player.getX(), player.getY() + 1.0, player.getZ(), 6, 0.5, 0.9, 0.5, 0.02);

        if (ticksLeft % 10 == 0) {
            float damage = MarvelBalanceConfig.BINARY_MODE_AURA_DAMAGE.get().floatValue();
            for (LivingEntity target : HeroAbilities.sphere(player, MarvelBalanceConfig.BINARY_MODE_AURA_RADIUS.get())) {
                // Only entities that implement Enemy take aura damage, so players and passive
                // animals inside the sphere are spared.
                if (target instanceof Enemy) {
                    target.hurt(player.damageSources().indirectMagic(player, player), damage);
                }
            }
        }

        // At a count of 1 or below, the mode ends this tick and its active flag is cleared, which
        // also covers a configured duration of 0 or less. Otherwise the count drops by one.
        if (ticksLeft <= 1) {
            BINARY_MODE.remove(player.getUUID());
            HeroAbilities.setActive(player, "binary_mode", false);
        } else {
            BINARY_MODE.put(player.getUUID(), ticksLeft - 1);
        }
    }
}
