// Stand-in for Mojang authlib (Minecraft 1.21.1) (not served here): only what integrated_superheroes uses.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account identity: id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof GameProfile profile && id.equals(profile.id) && name.equals(profile.name);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ", name=" + name + "]";
    }
}
