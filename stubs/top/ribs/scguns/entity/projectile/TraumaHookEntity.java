// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A hook on a line, shot by its owner. */
public class TraumaHookEntity extends Projectile {
    public TraumaHookEntity(EntityType<? extends TraumaHookEntity> type, Level level) {
        super(type, level);
    }

    public TraumaHookEntity(EntityType<? extends TraumaHookEntity> type, LivingEntity owner, Level level) {
        this(type, level);
        setOwner(owner);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }
}
