/*
 * Keeps one process-wide counter that is bumped on each recipe reload. A holder keeps the value
 * from current() and later passes it to stale. stale is true whenever the manager instance
 * differs. The stamp comparison applies only on the client side, so on the server only manager
 * identity matters.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.concurrent.atomic.AtomicInteger;

public final class RecipeStamp {
    private static final AtomicInteger STAMP = new AtomicInteger();

    private RecipeStamp() {
    }

    public static void reloaded() {
        STAMP.incrementAndGet();
    }

    public static int current() {
        return STAMP.get();
    }

    public static boolean moved(boolean clientSide, int keptStamp) {
        return clientSide && keptStamp != STAMP.get();
    }

    public static boolean stale(Object keptManager, Object manager, boolean clientSide, int keptStamp) {
        return keptManager != manager || moved(clientSide, keptStamp);
    }
}
