// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * A setup event whose enqueueWork tasks are kept, in order, until the launcher calls runEnqueuedWork()
 * after posting the event (the real loader runs them on the main thread after dispatch).
 */
public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(task);
        futures.add(future);
        return future;
    }

    /** Runs every queued task once, in order; a task that throws fails its future and the exception is rethrown after all ran. */
    public void runEnqueuedWork() {
        RuntimeException failure = null;
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        work.clear();
        futures.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
