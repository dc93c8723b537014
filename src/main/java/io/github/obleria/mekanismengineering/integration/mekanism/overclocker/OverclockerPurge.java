package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Clears the driver's remembered state when the server stops. */
public final class OverclockerPurge {
    private OverclockerPurge() {
    }

    /**
     * The driver's state is static, so without this purge it would carry into the next server
     * started in the same JVM.
     */
    public static void onServerStopped(ServerStoppedEvent event) {
        TimeOverclockerDriver.purge();
    }

    public static int remembered() {
        return TimeOverclockerDriver.remembered();
    }
}
