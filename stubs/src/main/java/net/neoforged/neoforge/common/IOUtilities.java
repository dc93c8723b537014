// Stand-in for NeoForge: IOUtilities, waits for NeoForge's background file writes; the stand-in writes files synchronously, so nothing is pending.
package net.neoforged.neoforge.common;

public final class IOUtilities {
    private IOUtilities() {
    }

    public static void waitUntilIOWorkerComplete() {
    }
}
