package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.anthology.time.client.ContractionAfterimages;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Hooks Quicksilver's sped-up state into Anthology's Contraction after-image trail.
 *
 * <p>The trail shows only while <em>both</em> hold: Anthology's live time-dilation rate for the
 * player is above 1.0, and the player's {@code speed_force} power is active.</p>
 *
 * <p>Client-only; registration is skipped when Anthology's classes are absent.</p>
 */
@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SpeedForceAfterimages {

    /** Cool electric blue used to tint Quicksilver's after-images. */
    private static final int SPEED_FORCE_BLUE = 0x4FB8FF;

    private SpeedForceAfterimages() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // If Anthology is absent, resolving its classes throws NoClassDefFoundError, a
        // LinkageError. Both hooks are then skipped together.
        try {
            ContractionAfterimages.addActivator(SpeedForceAfterimages::isSpeeding);
            // Players who are not Quicksilver get null here, so no tint is supplied for them.
            ContractionAfterimages.addColorProvider(living -> isQuicksilver(living) ? Integer.valueOf(SPEED_FORCE_BLUE) : null);
        } catch (LinkageError ignored) {
            // Anthology not installed — Quicksilver runs without the speed-trail FX.
        }
    }

    /** Pietro, sped up right now: Anthology's rate is above 1.0 and the speed_force power is on. */
    private static boolean isSpeeding(LivingEntity living) {
        // isQuicksilver runs first and guarantees a Player with PLAYER_DATA, which the cast and
        // getData below depend on. A rate of exactly 1.0 counts as not sped up.
        if (!isQuicksilver(living) || TimeDilationApi.getRate(living) <= 1.0) {
            return false;
        }
        for (Power p : ((Player) living).getData(AttachmentsRegistry.PLAYER_DATA.get()).getActivePowers()) {
            // Null entries in the active list are skipped. Only an active power named speed_force
            // counts.
            if (p != null && "speed_force".equals(p.getName()) && p.isActive()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isQuicksilver(LivingEntity living) {
        // Players without the PLAYER_DATA attachment are never treated as Quicksilver.
        if (!(living instanceof Player player) || !player.hasData(AttachmentsRegistry.PLAYER_DATA.get())) {
            return false;
        }
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        return "super_speed_pietro_maximoff".equals(data.getPrimaryPower());
    }
}
