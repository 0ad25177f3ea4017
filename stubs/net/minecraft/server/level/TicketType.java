// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket (chunks are always loaded here, so tickets only carry their name). */
public class TicketType<T> {
    private final String name;

    protected TicketType(String name) {
        this.name = name;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator) {
        return new TicketType<>(name);
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
