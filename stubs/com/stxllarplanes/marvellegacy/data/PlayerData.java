// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.data;

import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A player's powers: the primary power id ("none" without one), the slot list, the powers
 * kept aside, passive flags and named states. Cooldowns are seconds and count down each tick.
 */
public class PlayerData {
    /** Number of stock ability slots. */
    public static final int SLOTS = 5;

    private String primaryPower = "none";
    private List<Power> activePowers;
    private final List<Power> availablePowers = new ArrayList<>();
    private final List<String> passivePowers = new ArrayList<>();
    private final Set<String> states = new LinkedHashSet<>();

    public PlayerData() {
        this.activePowers = getNewActivePowers();
    }

    /** A fresh slot list of empty powers. */
    public List<Power> getNewActivePowers() {
        List<Power> powers = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            powers.add(new Power());
        }
        return powers;
    }

    /** Brings a short slot list up to the stock slot count with empty slots. */
    public void retainActivePowerSize() {
        while (activePowers.size() < SLOTS) {
            activePowers.add(new Power());
        }
    }

    public String getPrimaryPower() {
        return primaryPower;
    }

    /** Null clears the primary power, which then reads "none". */
    public void setPrimaryPower(String primaryPower) {
        this.primaryPower = primaryPower == null ? "none" : primaryPower;
    }

    public List<Power> getActivePowers() {
        return activePowers;
    }

    public void setActivePowers(List<Power> activePowers) {
        this.activePowers = new ArrayList<>(activePowers);
    }

    /** The power on a slot; a slot past the list reads as an empty power. */
    public Power getActivePower(int slot) {
        if (slot < 0 || slot >= activePowers.size()) {
            return new Power();
        }
        Power power = activePowers.get(slot);
        return power == null ? new Power() : power;
    }

    /** Puts the power on the first empty slot, or aside when every slot is taken. */
    public void addActivePowers(Power power) {
        for (int i = 0; i < activePowers.size(); i++) {
            if (isEmpty(activePowers.get(i))) {
                activePowers.set(i, power);
                return;
            }
        }
        availablePowers.add(power);
    }

    /** Empties every slot holding the named power. */
    public void removeActivePowers(String name) {
        for (int i = 0; i < activePowers.size(); i++) {
            Power power = activePowers.get(i);
            if (power != null && name.equals(power.getName())) {
                activePowers.set(i, new Power());
            }
        }
    }

    public boolean hasActivePower(String name) {
        return activePowers.stream().anyMatch(power -> power != null && name.equals(power.getName()));
    }

    public List<Power> getAvailablePowers() {
        return availablePowers;
    }

    public void addAvailablePowers(Power power) {
        availablePowers.add(power);
    }

    public void removeAvailablePowers(String name) {
        availablePowers.removeIf(power -> power != null && name.equals(power.getName()));
    }

    public boolean hasAvailablePower(String name) {
        return availablePowers.stream().anyMatch(power -> power != null && name.equals(power.getName()));
    }

    public List<String> getPassivePowers() {
        return passivePowers;
    }

    public void addPassivePower(String name) {
        if (!passivePowers.contains(name)) {
            passivePowers.add(name);
        }
    }

    public void removePassivePower(String name) {
        passivePowers.remove(name);
    }

    public boolean hasPassivePower(String name) {
        return passivePowers.contains(name);
    }

    public Set<String> getStates() {
        return states;
    }

    public void addState(String state) {
        states.add(state);
    }

    public void removeState(String state) {
        states.remove(state);
    }

    public boolean hasState(String state) {
        return states.contains(state);
    }

    /** Sends the player's data to their client. */
    public static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, PlayerDataSyncPacket.of(player));
    }

    /** Counts every slot's cooldown down by one tick (1/20 s), stopping at 0. */
    public void tickCooldowns() {
        for (Power power : activePowers) {
            if (power != null && power.getCooldown() > 0) {
                power.setCooldown(Math.max(0.0, power.getCooldown() - 0.05));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.hasData(AttachmentsRegistry.PLAYER_DATA.get())) {
            player.getData(AttachmentsRegistry.PLAYER_DATA.get()).tickCooldowns();
        }
    }

    private static boolean isEmpty(Power power) {
        return power == null || "none".equals(power.getName());
    }
}
