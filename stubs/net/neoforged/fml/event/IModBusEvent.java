// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.event;

/** Marker for events posted on a mod's own event bus (not NeoForge.EVENT_BUS). */
public interface IModBusEvent {
}
