// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.power;

/** One power in a player's slots: name, label, how it activates, and its cooldown in seconds. */
public class Power {
    private final String name;
    private String displayName;
    private final int activationType;
    private double cooldown;
    private boolean active;
    private boolean held;

    /** An empty slot. */
    public Power() {
        this("none", "", 0, 0.0, false, false);
    }

    public Power(String name, String displayName, int activationType, double cooldown, boolean active, boolean held) {
        this.name = name;
        this.displayName = displayName;
        this.activationType = activationType;
        this.cooldown = cooldown;
        this.active = active;
        this.held = held;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getActivationType() {
        return activationType;
    }

    public double getCooldown() {
        return cooldown;
    }

    public void setCooldown(double cooldown) {
        this.cooldown = cooldown;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHeld() {
        return held;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }
}
