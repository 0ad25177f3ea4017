// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;
    /**
     * A raw RGB int, white by default; Minecraft teams store a ChatFormatting colour, RESET by
     * default.
     */
    private int color = 0xFFFFFF;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getPlayers() {
        return players;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }

    public void setAllowFriendlyFire(boolean allowFriendlyFire) {
        this.allowFriendlyFire = allowFriendlyFire;
    }

    /** RGB colour used for outlines of members. */
    public int getColorValue() {
        return color;
    }

    public void setColorValue(int color) {
        this.color = color;
    }

    public boolean isAlliedTo(PlayerTeam other) {
        return other == this;
    }
}
