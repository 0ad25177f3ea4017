// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends AbstractWindCharge {
    public WindCharge(EntityType<? extends AbstractWindCharge> type, Level level) {
        super(type, level);
    }

    public WindCharge(Player player, Level level, double x, double y, double z) {
        super(EntityType.WIND_CHARGE, level, player, x, y, z);
    }

    @Override
    protected void explode(Vec3 at) {
        // Gives no gust particles or burst sound, which Minecraft's call passes.
        level().explode(this, null, EXPLOSION_DAMAGE_CALCULATOR, at.x, at.y, at.z, 1.2F, false,
                Level.ExplosionInteraction.TRIGGER);
    }
}
