// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.power;

import com.stxllarplanes.marvellegacy.item.Syringes;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Wolverine powers: faster sprinting. */
public class WolverinePowers {
    public static final ResourceLocation SPRINT_SPEED_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "wolverine_sprint_speed");

    @SubscribeEvent
    public static void speedModifier(PlayerTickEvent.Pre event) {
        SpiderPowers.applySprintSpeed(event.getEntity(), Syringes.WEAPON_X_LOGAN, SPRINT_SPEED_ID, 0.2);
    }
}
