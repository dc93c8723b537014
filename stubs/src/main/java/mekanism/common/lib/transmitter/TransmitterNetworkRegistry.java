// Stand-in for the Mekanism mod: keeps the live transmitter networks and updates each once per server tick.
package mekanism.common.lib.transmitter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import mekanism.common.content.network.FluidNetwork;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class TransmitterNetworkRegistry {

    /**
     * This stub holds only fluid networks, whereas Mekanism's registry tracks networks of every
     * transmitter kind.
     */
    private static final Set<FluidNetwork> NETWORKS = new LinkedHashSet<>();

    private TransmitterNetworkRegistry() {
    }

    public static void track(FluidNetwork network) {
        NETWORKS.add(network);
    }

    public static void forget(FluidNetwork network) {
        NETWORKS.remove(network);
    }

    public static void onTick(ServerTickEvent.Post event) {
        for (FluidNetwork network : new ArrayList<>(NETWORKS)) {
            if (network.transmittersSize() > 0) {
                network.onUpdate();
            }
        }
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        NETWORKS.clear();
    }
}
