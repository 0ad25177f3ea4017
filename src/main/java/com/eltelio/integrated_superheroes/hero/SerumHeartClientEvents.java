/*
 * Swaps the client's heart sprite for two primary powers: Deadpool hearts for one and adamantium
 * hearts for the other. It does this only when the hearts would otherwise be normal. Any other
 * power leaves the heart type untouched.
 */
package com.eltelio.integrated_superheroes.hero;

import net.minecraft.client.gui.Gui;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerHeartTypeEvent;
import net.tintankgames.marvel.client.MarvelClientEnumExtensions;

/**
 * Health bar variants by primary power, applied only over normal hearts:
 *
 * <ul>
 *   <li>{@code weapon_x_wade_wilson} → Deadpool hearts</li>
 *   <li>{@code weapon_x_logan}       → adamantium hearts</li>
 * </ul>
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class SerumHeartClientEvents {

    private static final String WEAPON_X_LOGAN = "weapon_x_logan";

    private SerumHeartClientEvents() {
    }

    /**
     * Lowest priority makes this listener run after the others, so for the two matched powers its
     * setType call overrides any type set earlier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeartType(PlayerHeartTypeEvent event) {
        // Tests the original type rather than the current one, so poisoned, withered or other
        // special hearts keep their sprite.
        if (event.getOriginalType() != Gui.HeartType.NORMAL) {
            return;
        }
        String power = HeroPowers.data(event.getEntity()).getPrimaryPower();
        if ("weapon_x_wade_wilson".equals(power)) {
            event.setType(MarvelClientEnumExtensions.DEADPOOL_HEART_TYPE.getValue());
        } else if (WEAPON_X_LOGAN.equals(power)) {
            event.setType(MarvelClientEnumExtensions.ADAMANTIUM_HEART_TYPE.getValue());
        }
    }
}
