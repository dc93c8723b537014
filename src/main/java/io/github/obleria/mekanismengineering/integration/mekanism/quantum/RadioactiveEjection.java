/*
 * Tracks the active radioactive entangloporter endpoints of each network key, stored by dimension
 * and position. It also limits ejection to once per game tick per network, and hands the actual
 * split to EjectionSplit. Both maps are static and shared by every tile. activate and deactivate
 * calls keep them current, and a server stop empties them.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mekanism.api.chemical.IChemicalTank;
import mekanism.common.content.entangloporter.InventoryFrequency;

import net.minecraft.core.GlobalPos;
import net.minecraftforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

public final class RadioactiveEjection {

    /**
     * The inner LinkedHashMap keeps activation order. Activating another tile at the same
     * dimension and position replaces the earlier entry.
     */
    private static final Map<RadioactiveQuantumNetwork.Key, Map<GlobalPos, TileEntityRadioactiveQuantumEntangloporter>> ACTIVE = new HashMap<>();
    /**
     * Holds the game time of the last ejection for each network. With no entry, the next eject
     * call goes ahead.
     */
    private static final Map<RadioactiveQuantumNetwork.Key, Long> LAST_EJECT = new HashMap<>();

    private RadioactiveEjection() {
    }

    static void activate(RadioactiveQuantumNetwork.Key identity, TileEntityRadioactiveQuantumEntangloporter tile) {
        ACTIVE.computeIfAbsent(identity, key -> new LinkedHashMap<>())
                .put(GlobalPos.m_122643_(tile.m_58904_().m_46472_(), tile.m_58899_()), tile);
    }

    static void deactivate(@Nullable RadioactiveQuantumNetwork.Key identity, TileEntityRadioactiveQuantumEntangloporter tile) {
        if (identity == null) {
            return;
        }
        Map<GlobalPos, TileEntityRadioactiveQuantumEntangloporter> endpoints = ACTIVE.get(identity);
        if (endpoints != null) {
            // Removal matches the tile object rather than its position, so a newer tile registered
            // at the same position stays active.
            endpoints.values().removeIf(endpoint -> endpoint == tile);
        }
        // The tick record is dropped together with the empty network, so a network that returns
        // can eject on its first tick.
        if (endpoints != null && endpoints.isEmpty()) {
            ACTIVE.remove(identity);
            LAST_EJECT.remove(identity);
        }
    }

    /**
     * The static maps would otherwise keep tiles and keys across server restarts.
     */
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        LAST_EJECT.clear();
    }

    /**
     * Lets the next eject call for this network run, even within the same game time.
     */
    public static void forgetTick(RadioactiveQuantumNetwork.Key identity) {
        LAST_EJECT.remove(identity);
    }

    public static int endpoints(RadioactiveQuantumNetwork.Key identity) {
        Map<GlobalPos, TileEntityRadioactiveQuantumEntangloporter> endpoints = ACTIVE.get(identity);
        return endpoints == null ? 0 : endpoints.size();
    }

    static void eject(RadioactiveQuantumNetwork.Key identity, long gameTime, InventoryFrequency frequency,
            @Nullable IChemicalTank<?, ?> radioactive) {
        Map<GlobalPos, TileEntityRadioactiveQuantumEntangloporter> endpoints = ACTIVE.get(identity);
        // An early return here records no tick, so a later call in the same tick can still eject.
        if (endpoints == null || endpoints.isEmpty() || !frequency.isValid()) {
            return;
        }

        // Eject at most once per game tick for each network
        Long last = LAST_EJECT.get(identity);
        // For example, two calls with game time 100 eject only once, and a call at 101 ejects
        // again.
        if (last != null && last.longValue() == gameTime) {
            return;
        }
        LAST_EJECT.put(identity, gameTime);

        EjectionSplit.run(endpoints, frequency, radioactive);
    }
}
