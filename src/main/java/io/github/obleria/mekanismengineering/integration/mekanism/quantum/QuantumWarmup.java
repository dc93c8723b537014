/*
 * Preloads the quantum miner's helper classes, and each class declared directly inside them, on a
 * low-priority daemon thread started by the server-started event. An atomic flag lets only the
 * first event start the thread, so a later server start in the same process does nothing. Classes
 * are loaded without being initialized, so no static initializers run on the warm-up thread. The
 * first load failure stops the remaining classes and is logged as a warning.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/// Loads the digital miner's helper classes on a daemon thread once the server is up, so the first place the
/// miner is actually used does not pay for their classes loading.
public final class QuantumWarmup {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set once and never cleared, so warm-up runs at most once for the lifetime of this class.
     */
    private static final AtomicBoolean STARTED = new AtomicBoolean();

    /**
     * Loaded in this order, with each class's member classes loaded right after it.
     */
    private static final List<Class<?>> PARTS = List.of(
            QuantumRegion.class,
            QuantumModes.class,
            QuantumSearchCycle.class,
            QuantumMining.class,
            QuantumReplacement.class,
            QuantumMinerBuffer.class,
            QuantumMinerEnergyContainer.class,
            QuantumEnergyLink.class,
            QuantumImport.class,
            QuantumExport.class,
            QuantumZones.class,
            QuantumReadout.class,
            QuantumNetworkEntries.class,
            QuantumNetworkWatch.class
    );

    private QuantumWarmup() {
    }

    public static void onServerStarted(ServerStartedEvent event) {
        // compareAndSet checks and sets in one step, so two events racing here cannot both start a
        // thread.
        if (!STARTED.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(QuantumWarmup::load, "Mekanism: Engineering warm-up");
        // A daemon thread never keeps the process alive, so an unfinished warm-up cannot hold up
        // shutdown.
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    private static void load() {
        try {
            for (Class<?> part : PARTS) {
                loadOnly(part);
                // getDeclaredClasses gives only directly declared member classes, so deeper
                // nesting and anonymous or local classes are not reached.
                for (Class<?> nested : part.getDeclaredClasses()) {
                    loadOnly(nested);
                }
            }
        } catch (ClassNotFoundException | LinkageError failure) {
            LOGGER.warn("Quantum Digital Miner warm-up stopped", failure);
        }
    }

    private static void loadOnly(Class<?> type) throws ClassNotFoundException {
        // Passing false loads the class through its own loader without running its static
        // initializer.
        Class.forName(type.getName(), false, type.getClassLoader());
    }
}
