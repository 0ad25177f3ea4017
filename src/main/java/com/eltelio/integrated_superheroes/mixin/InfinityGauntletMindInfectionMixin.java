package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the Infinity Gauntlet's mind-infection effect tick with a direct
 * implementation: non-player entities join the {@code "Mind"} team (friendly
 * fire off), occasionally gain Resistance when a player is within 2 blocks,
 * and emit yellow dust sent to every player in the level.
 */
@Pseudo
@Mixin(targets = "net.redgitreds.infinitygauntlet.procedures.MindInfectionOnEffectActiveTickProcedure", remap = false)
public abstract class InfinityGauntletMindInfectionMixin {

    /** Scoreboard team that infected entities join. */
    @Unique private static final String INTEGRATED_SUPERHEROES$TEAM = "Mind";

    /** Yellow dust, built once and reused every tick. */
    @Unique private static final DustParticleOptions INTEGRATED_SUPERHEROES$DUST =
            new DustParticleOptions(new Vector3f(1.0f, 1.0f, 0.0f), 1.0f);

    /** Cancels the original body and runs the replacement instead. */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$executeDirectly(
            LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Cancelled before any guard, so the original body never runs, even for null or player
        // entities that then get nothing.
        ci.cancel();
        if (entity == null || entity instanceof Player) return;
        if (!(entity.level() instanceof ServerLevel sl)) return;

        Scoreboard scoreboard = sl.getScoreboard();
        // Created on first use, so the team exists in every level's scoreboard once an infected
        // entity ticks there.
        PlayerTeam team = scoreboard.getPlayerTeam(INTEGRATED_SUPERHEROES$TEAM);
        if (team == null) {
            team = scoreboard.addPlayerTeam(INTEGRATED_SUPERHEROES$TEAM);
        }
        // Written only when needed, so the team is not marked changed and resynced every tick.
        if (team.isAllowFriendlyFire()) {
            team.setAllowFriendlyFire(false);
        }
        // Joining the team also takes the entity out of any team it was in before. Non-player
        // scoreboard names are the entity UUID.
        if (entity.getTeam() != team) {
            scoreboard.addPlayerToTeam(entity.getScoreboardName(), team);
        }

        // Resistance: a chain of random rolls, then a player-within-2 gate.
        boolean allRandomsLand = Math.random() > 0.5
                && Math.random() > 0.5
                && Math.random() > 0.5
                && (Math.random() < 0.1);
        if (allRandomsLand && entity instanceof LivingEntity live) {
            // The box uses the passed x, y, z, not the entity's own position. It spans 2 blocks
            // each way, giving 4 × 4 × 4.
            java.util.List<?> players = world.getEntitiesOfClass(Player.class,
                    new AABB(x, y, z, x, y, z).inflate(2.0),
                    ex -> true);
            if (!players.isEmpty()) {
                // Lasts 100 ticks at amplifier 2 (Resistance III), with particles and the icon
                // hidden.
                live.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 2, false, false));
            }
        }

        // Dust burst one block above the entity's feet, sent to every player.
        for (ServerPlayer p : sl.players()) {
            // Sent separately to each player, with the true flag lifting the usual send-distance
            // limit. Five particles are spread 0.5 on each axis, with speed 0.
            sl.sendParticles(p, INTEGRATED_SUPERHEROES$DUST, true,
                    entity.getX(), entity.getY() + 1, entity.getZ(),
                    5, 0.5, 0.5, 0.5, 0);
        }
    }
}
