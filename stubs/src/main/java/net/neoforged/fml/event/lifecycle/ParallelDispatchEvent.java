// Stand-in for NeoForge's loader: ParallelDispatchEvent, a setup event whose enqueued work runs on the main thread after dispatch.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(runnable);
            futures.add(future);
        }
        return future;
    }

    /** Called by the host once the event has been dispatched: runs the enqueued work in order. */
    public void runEnqueuedWork() {
        List<Runnable> now;
        List<CompletableFuture<Void>> done;
        synchronized (work) {
            now = List.copyOf(work);
            done = List.copyOf(futures);
            work.clear();
            futures.clear();
        }
        for (int i = 0; i < now.size(); i++) {
            try {
                now.get(i).run();
                done.get(i).complete(null);
            } catch (RuntimeException e) {
                done.get(i).completeExceptionally(e);
                throw e;
            }
        }
    }
}
