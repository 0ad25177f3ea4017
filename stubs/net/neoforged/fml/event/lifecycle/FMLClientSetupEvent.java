// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.event.lifecycle;

/** Posted on the mod bus on a physical client after common setup; call runEnqueuedWork() after posting. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
