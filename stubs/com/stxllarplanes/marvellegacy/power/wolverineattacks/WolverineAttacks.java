// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.power.wolverineattacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Wolverine's claw attacks. A berserker barrage strikes at once, then keeps striking with the
 * next attack of the combo every few ticks until it runs out.
 */
public class WolverineAttacks {
    /** One claw attack: its reach in blocks and its damage at a combo step. */
    public record Attack(String name, double reach, IntFunction<Float> damage) {
    }

    public static final List<Attack> COMBO = List.of(
            new Attack("slash", 3.0, step -> 4.0F),
            new Attack("cross_slash", 3.0, step -> 4.0F + step * 0.5F),
            new Attack("uppercut", 2.5, step -> 5.0F),
            new Attack("lunge", 4.5, step -> 4.5F),
            new Attack("spin", 3.5, step -> 3.0F + step),
            new Attack("pounce", 5.0, step -> 6.0F));

    /** Ticks a barrage lasts, and ticks between its strikes. */
    public static final int BARRAGE_TICKS = 40;
    public static final int STRIKE_INTERVAL = 4;

    private static final Map<UUID, Integer> BARRAGE = new HashMap<>();
    private static final Map<UUID, Integer> STEP = new HashMap<>();

    /** Starts a barrage: the first attack of the combo hits everything in reach at once. */
    public static void berserkerBarrage(ServerPlayer player) {
        BARRAGE.put(player.getUUID(), BARRAGE_TICKS);
        STEP.put(player.getUUID(), 0);
        Attack first = COMBO.get(0);
        DamageSource source = player.damageSources().playerAttack(player);
        for (LivingEntity target : targets(player, first.reach())) {
            target.hurt(source, first.damage().apply(0));
        }
    }

    public static boolean inBarrage(ServerPlayer player) {
        return BARRAGE.containsKey(player.getUUID());
    }

    /**
     * While a barrage runs, every STRIKE_INTERVAL ticks the next attack of the combo hits every
     * living thing in front of the player within its reach.
     */
    @SubscribeEvent
    public static void WolverineAttacksTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.getUUID();
        Integer left = BARRAGE.computeIfPresent(id, (key, ticks) -> ticks > 1 ? ticks - 1 : null);
        if (left == null) {
            STEP.remove(id);
            return;
        }
        if (left % STRIKE_INTERVAL != 0) {
            return;
        }
        int step = STEP.merge(id, 1, (previous, one) -> previous + one);
        Attack attack = COMBO.get(step % COMBO.size());
        float damage = attack.damage().apply(step);
        DamageSource source = player.damageSources().playerAttack(player);
        Vec3 eyes = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(attack.reach()),
                        target -> target != player)
                .stream()
                .filter(target -> target.isAlive())
                .filter(target -> !target.isSpectator())
                .filter(target -> target.distanceTo(player) <= attack.reach())
                .filter(target -> target.position().subtract(eyes).dot(look) > 0)
                .forEach(target -> target.hurt(source, damage));
    }

    /** Living things other than the player within reach of them. */
    private static List<LivingEntity> targets(ServerPlayer player, double reach) {
        return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(reach),
                entity -> entity != player && entity.isAlive());
    }
}
