/*
 * Opens and closes radial wheels on the client while the key for the slot holding a wheel ability
 * is held. Each client tick, onClientTick walks the slots from HeroSlotsClient.allKeys. The
 * reserved hero_abilities slot drives the hero's toggle wheel, and any slot whose power names a
 * HeroWheels entry drives that wheel. The open state is stored as a named state on PlayerData, so
 * openWheel is called only when that state changes. Toggle slices send a PowerSwapPacket carrying
 * the toggle's flag, and named-wheel slices send a HeroWheelChoicePayload with the ability and
 * option ids.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.client.gui.overlay.wheel.WheelOverlayHandler;
import com.stxllarplanes.marvellegacy.client.gui.overlay.wheel.WheelSlice;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.network.packet.PowerSwapPacket;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Wheel handling. The reserved wheel opens while whichever key holds it is down (watched each
 * tick) and lists the hero's toggles; picking one sends a "toggle" PowerSwapPacket. Named wheels
 * bind their input the same way and send a HeroWheelChoicePayload.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class HeroTogglesClient {

    private HeroTogglesClient() {}

    /**
     * Marks the toggle wheel as open; named wheels use "WheelOpen_" followed by their ability name
     * instead.
     */
    private static final String WHEEL_STATE = "WheelOpen_HeroAbilities";
    /**
     * The same texture is given to every slice built here, alongside each entry's own item icon.
     */
    private static final ResourceLocation FALLBACK_ICON = ResourceLocation.fromNamespaceAndPath(
            "marvellegacy", "textures/gui/overlay/super_jump_power.png");

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        HeroPower hero = HeroPowers.activeHero(player);
        PlayerData data = HeroPowers.data(player);
        KeyMapping[] keys = HeroSlotsClient.allKeys();
        // Index i pairs slot i's power with key i, using the same slot numbering as
        // HeroSlotsClient.
        for (int i = 0; i < keys.length; i++) {
            Power power = data.getActivePower(i);
            if (power == null) {
                continue;
            }
            if (HeroToggles.WHEEL_ABILITY.equals(power.getName())) {
                // With no active hero, or a hero that has no toggles, the toggle wheel never
                // opens, even when the slot holds the reserved ability.
                if (hero == null || hero.toggles().isEmpty()) {
                    continue;
                }
                setOpen(player, hero, data, keys[i].isDown());
            } else if (HeroWheels.get(power.getName()) != null) {
                setWheelOpen(player, HeroWheels.get(power.getName()), data, keys[i].isDown());
            }
        }
    }

    private static void setWheelOpen(LocalPlayer player, HeroWheels.Wheel wheel,
                                     PlayerData data, boolean keyDown) {
        String state = "WheelOpen_" + wheel.ability();
        // Any open screen counts as a release, so opening a menu while the key is held closes the
        // wheel on the next tick.
        boolean open = keyDown && Minecraft.getInstance().screen == null;
        // openWheel is called only on a change: true on the first held tick and false once after
        // release; slices are rebuilt each time, so labels match the current state.
        if (open && !data.hasState(state)) {
            WheelOverlayHandler.openWheel(wheel, wheelSlices(player, wheel), true);
            data.addState(state);
        } else if (!open && data.hasState(state)) {
            WheelOverlayHandler.openWheel(wheel, wheelSlices(player, wheel), false);
            data.removeState(state);
        }
    }

    private static List<WheelSlice> wheelSlices(
            LocalPlayer player, HeroWheels.Wheel wheel) {
        return wheel.options().stream()
                .map(option -> {
                    // Options that are not available can still be picked but are greyed with §7.
                    boolean available = wheel.available().test(player, option);
                    return new WheelSlice(FALLBACK_ICON, new ItemStack(option.icon().get()), true,
                    Component.literal((available ? "" : "§7") + option.label()),
                    () -> PacketDistributor.sendToServer(
                            new HeroWheelChoicePayload(wheel.ability(), option.id())));
                })
                .toList();
    }

    /**
     * Uses the same change logic as setWheelOpen, with this class as the wheel's identity.
     */
    private static void setOpen(LocalPlayer player, HeroPower hero, PlayerData data,
                                boolean keyDown) {
        boolean open = keyDown && Minecraft.getInstance().screen == null;
        if (open && !data.hasState(WHEEL_STATE)) {
            WheelOverlayHandler.openWheel(HeroTogglesClient.class, slices(player, hero), true);
            data.addState(WHEEL_STATE);
        } else if (!open && data.hasState(WHEEL_STATE)) {
            WheelOverlayHandler.openWheel(HeroTogglesClient.class, slices(player, hero), false);
            data.removeState(WHEEL_STATE);
        }
    }

    /**
     * Labels follow the toggle's current state; for example, Speed shows "Disable Speed" while its
     * off-flag is absent, and picking it sends that flag with a "toggle" action.
     */
    private static List<WheelSlice> slices(LocalPlayer player, HeroPower hero) {
        return hero.toggles().stream()
                .map(toggle -> new WheelSlice(FALLBACK_ICON, new ItemStack(toggle.icon().get()),
                        true,
                        Component.literal((HeroToggles.isOn(player, toggle) ? "Disable " : "Enable ")
                                + toggle.label()),
                        () -> PacketDistributor.sendToServer(
                                new PowerSwapPacket(toggle.flag(), "toggle", List.of()))))
                .toList();
    }
}
