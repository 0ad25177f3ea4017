// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet.procedures;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Counts down the gauntlet UI's selection cooldown kept in the player's persistent data. */
public class BaseUIProcProcedure {
    public static final String UI_COOLDOWN = "InfinityGauntletUICooldown";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        CompoundTag data = event.getEntity().getPersistentData();
        int cooldown = data.getInt(UI_COOLDOWN);
        if (cooldown > 0) {
            data.putInt(UI_COOLDOWN, cooldown - 1);
        }
    }
}
