// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.event;

import com.stxllarplanes.marvellegacy.client.AnimationLayerType;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.item.Syringes;
import com.stxllarplanes.marvellegacy.network.packet.PlayAnimationPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** A spider-powered player who falls far lands in a crouch, playing the landing animation. */
public class PlayerLandingEvent {
    public static final float LANDING_DISTANCE = 4.0F;
    public static final ResourceLocation LANDING = ResourceLocation.fromNamespaceAndPath("marvellegacy", "superhero_landing");

    @SubscribeEvent
    public static void landAnimation(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                || event.getDistance() < LANDING_DISTANCE) {
            return;
        }
        String primaryPower = player.getData(AttachmentsRegistry.PLAYER_DATA.get()).getPrimaryPower();
        if (primaryPower.equals(Syringes.SPIDER_POWERS)) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new PlayAnimationPacket(player.getId(), LANDING, AnimationLayerType.BODY));
        }
    }
}
