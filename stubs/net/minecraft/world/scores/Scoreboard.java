// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name and each member's team (members are scoreboard names). */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    /**
     * Unlike Minecraft's Scoreboard, which calls its change hooks (such as onTeamAdded) from this
     * method and the other team and membership methods, this stub calls none of them.
     */
    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = teams.get(name);
        if (team != null) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String player : team.getPlayers()) {
            teamsByPlayer.remove(player);
        }
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(player);
        if (old != null) {
            old.getPlayers().remove(player);
        }
        teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam old = teamsByPlayer.remove(player);
        return old != null && old.getPlayers().remove(player);
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
