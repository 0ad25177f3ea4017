// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Viltrumite punches: a punch hurts the nearest living entity in front of the puncher and launches
 * it as a "meteor"; launched bodies are tracked until they land or are gone.
 */
public class PunchImpactManager {
    /** Every body sent flying by a punch, with the puncher that launched it. */
    public static final Map<Entity, Entity> LAUNCHED_ENTITIES = new ConcurrentHashMap<>();

    /** Reach of a punch in blocks. */
    private static final double REACH = 4.0;

    public static void executePunch(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 reach = player.getEyePosition().add(look.scale(REACH));
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().expandTowards(look.scale(REACH)).inflate(1.0),
                target -> target != player && target.isAlive());
        LivingEntity hit = null;
        for (LivingEntity target : targets) {
            if (hit == null || target.distanceToSqr(reach) < hit.distanceToSqr(reach)) hit = target;
        }
        if (hit == null) return;
        float damage = player instanceof ViltrumiteStatHolder stats ? stats.getBaseDamage() : 1.0F;
        hit.hurt(player.damageSources().playerAttack(player), damage);
        hit.setDeltaMovement(look.scale(2.0));
        LAUNCHED_ENTITIES.put(hit, player);
    }

    /** Forgets launched bodies of this level that were removed or have landed. */
    public static void tickMeteorPhysics(ServerLevel level) {
        Iterator<Entity> iterator = LAUNCHED_ENTITIES.keySet().iterator();
        while (iterator.hasNext()) {
            Entity body = iterator.next();
            if (body.level() != level) continue;
            if (body.isRemoved() || body.onGround()) iterator.remove();
        }
    }
}
