package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.tintankgames.marvel.world.entity.HydraAgent;

/** Spawning and wearing down villains the way a fight does it. */
final class BossFights {
    private BossFights() {
    }

    /** Spawns the villain dx blocks east of the player; it joins the level as a natural spawn would. */
    static <T extends Mob> T spawn(EntityType<T> type, ServerPlayer player, double dx) {
        T mob = type.create(player.serverLevel());
        mob.moveTo(player.getX() + dx, player.getY(), player.getZ(), 90, 0);
        player.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** A Hydra agent on a preset role (no random weapon), dx blocks east of the player. */
    static HydraAgent agent(ServerPlayer player, double dx, String role) {
        HydraAgent agent = net.tintankgames.marvel.world.entity.MarvelEntityTypes.HYDRA_AGENT.get()
                .create(player.serverLevel());
        agent.moveTo(player.getX() + dx, player.getY(), player.getZ(), 90, 0);
        agent.getPersistentData().putString("integrated_superheroes_hydra_forced_role", role);
        player.serverLevel().addFreshEntity(agent);
        return agent;
    }

    /** The villain already worn down to the given health takes a player's hit. */
    static void hitAt(LivingEntity mob, ServerPlayer player, float health, float amount) {
        mob.setHealth(health);
        mob.invulnerableTime = 0;
        mob.hurt(player.damageSources().playerAttack(player), amount);
    }

    /** Stone under the player, 16 blocks each way, so reinforcements have somewhere to stand. */
    static void floor(ServerPlayer player) {
        BlockPos.betweenClosed(player.blockPosition().offset(-16, -1, -16), player.blockPosition().offset(16, -1, 16))
                .forEach(pos -> player.serverLevel().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState()));
    }

    /** Removes every Hydra agent near the player (reinforcements included). */
    static void clearAgents(ServerPlayer player) {
        player.serverLevel().getEntitiesOfClass(HydraAgent.class, player.getBoundingBox().inflate(60))
                .forEach(HydraAgent::discard);
        ModHost.tick(1);
    }
}
