// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory for the damage sources the host's code and the mod ask for. */
public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type, null, null);
    }

    public DamageSource source(ResourceKey<DamageType> type, Entity entity) {
        return new DamageSource(type, entity, entity);
    }

    public DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    /**
     * Minecraft builds each of these fixed sources once and returns that same object; this stub
     * makes a new DamageSource on every call.
     */
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource flyIntoWall() { return source(DamageTypes.FLY_INTO_WALL); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource fallingBlock(Entity entity) { return source(DamageTypes.FALLING_BLOCK, entity); }
    public DamageSource sonicBoom(Entity entity) { return source(DamageTypes.SONIC_BOOM, entity); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) { return source(DamageTypes.MOB_PROJECTILE, projectile, thrower); }
    public DamageSource thrown(Entity projectile, Entity thrower) { return source(DamageTypes.THROWN, projectile, thrower); }
    public DamageSource fireball(Entity fireball, Entity thrower) { return source(DamageTypes.FIREBALL, fireball, thrower); }
    public DamageSource fireworks(Entity firework, Entity thrower) { return source(DamageTypes.FIREWORKS, firework, thrower); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource witherSkull(Entity skull, Entity owner) { return source(DamageTypes.WITHER_SKULL, skull, owner); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    /**
     * Minecraft picks player_explosion whenever both entities are non-null; this stub picks it
     * only when the causing entity is a player.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
