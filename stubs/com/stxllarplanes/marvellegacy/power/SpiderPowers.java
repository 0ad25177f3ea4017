// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.power;

import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.item.Syringes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Spider powers: faster sprinting, and an upside-down camera while clinging to a ceiling. */
public class SpiderPowers {
    /** State a player has while clinging to a ceiling. */
    public static final String CEILING_STATE = "ceiling";
    public static final ResourceLocation SPRINT_SPEED_ID = ResourceLocation.fromNamespaceAndPath("marvellegacy", "spider_sprint_speed");

    @SubscribeEvent
    public static void speedModifier(PlayerTickEvent.Pre event) {
        applySprintSpeed(event.getEntity(), Syringes.SPIDER_POWERS, SPRINT_SPEED_ID, 0.3);
    }

    @SubscribeEvent
    public static void ceilingCameraRotate(ViewportEvent.ComputeCameraAngles event) {
        if (event.getCamera().getEntity() instanceof Player player
                && player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && player.getData(AttachmentsRegistry.PLAYER_DATA.get()).hasState(CEILING_STATE)) {
            event.setRoll(180.0F);
        }
    }

    /** A sprinting player with the power moves faster by the given share; otherwise the boost is taken off. */
    static void applySprintSpeed(Player player, String power, ResourceLocation id, double boost) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) {
            return;
        }
        boolean boosted = player.isSprinting()
                && player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && power.equals(player.getData(AttachmentsRegistry.PLAYER_DATA.get()).getPrimaryPower());
        if (boosted) {
            speed.addOrUpdateTransientModifier(new AttributeModifier(id, boost, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else {
            speed.removeModifier(id);
        }
    }
}
