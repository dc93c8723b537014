package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadModePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryActionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkRequestPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkResponsePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverOutputPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RelocationEffectPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterRequestPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterStatePayload;

import java.util.List;

/**
 * The table of the mod's packets, each with its legacy id and direction. The order of
 * {@link #PACKETS} is the order in which the packets must be registered.
 */
public final class PacketTable {

    private PacketTable() {
    }

    /**
     * SERVER marks a packet the server receives; CLIENT marks one the client receives.
     */
    public enum Side {
        SERVER, CLIENT
    }

    /**
     * One packet: its legacy id, its class, and which side receives it.
     */
    public record Packet(int legacyId, Class<?> type, Side side) {
    }

    /**
     * Rows must stay in the same order as the add calls in PayloadRegistration, because Cursor
     * checks list position, not legacy id. Legacy ids are neither sorted nor contiguous here (2,
     * 10 and 11 are absent). So a new packet needs a row at the matching position.
     */
    public static final List<Packet> PACKETS = List.of(
            row(1, QuantumFrequencyPayload.class, Side.SERVER),
            row(12, GasFrequencyPayload.class, Side.SERVER),
            row(3, ReceiverOutputPayload.class, Side.SERVER),
            row(13, ChargepadModePayload.class, Side.SERVER),
            row(4, QuantumNetworkRequestPayload.class, Side.SERVER),
            row(5, QuantumNetworkResponsePayload.class, Side.CLIENT),
            row(0, MenuSelectionPayload.class, Side.SERVER),
            row(20, MenuButtonPayload.class, Side.SERVER),
            row(6, RelocationEffectPayload.class, Side.CLIENT),
            row(14, QuantumMinerNoticePayload.class, Side.CLIENT),
            row(15, QuantumMinerQuickFilterPayload.class, Side.SERVER),
            row(16, QuantumMinerQuickFilterResultPayload.class, Side.CLIENT),
            row(17, QuantumFilterLibraryActionPayload.class, Side.SERVER),
            row(18, QuantumFilterLibraryListPayload.class, Side.CLIENT),
            row(19, QuantumFilterLibraryResultPayload.class, Side.CLIENT),
            row(7, TeleporterRequestPayload.class, Side.SERVER),
            row(8, TeleporterStatePayload.class, Side.CLIENT),
            row(9, TeleporterListPayload.class, Side.CLIENT));

    private static Packet row(int legacyId, Class<?> type, Side side) {
        return new Packet(legacyId, type, side);
    }

    /**
     * The legacy id of a packet. Throws when the packet has no row or its row is for the other side.
     */
    public static int legacyId(Class<?> type, Side side) {
        // Scans all rows on every call. If a class were listed twice, the first row would always
        // win.
        for (Packet packet : PACKETS) {
            // Classes are compared by identity, so a subclass never matches its parent's row.
            if (packet.type() == type) {
                // A packet sent in the wrong direction throws here instead of getting an id.
                if (packet.side() != side) {
                    throw new IllegalStateException(type.getSimpleName() + " is a " + packet.side()
                            + " packet in PacketTable, not " + side);
                }
                return packet.legacyId();
            }
        }
        throw new IllegalStateException(type.getSimpleName() + " is not in PacketTable");
    }

    /**
     * Checks that packets are registered in table order: call {@link #take} as each class is added,
     * and {@link #done} once all are registered.
     */
    public static final class Cursor {

        /**
         * Index of the row expected next. It starts at 0 and only grows.
         */
        private int next;

        /**
         * Asserts that this is the next packet in the table.
         */
        public void take(Class<?> type) {
            // The bounds check comes first, so registering more packets than there are rows fails
            // with this message, not an index exception.
            if (next >= PACKETS.size() || PACKETS.get(next).type() != type) {
                throw new IllegalStateException("Packet " + type.getSimpleName()
                        + " is registered out of the order of PacketTable (position " + next + ")");
            }
            // Advances only on a match, so a failure reports the position that was expected.
            next++;
        }

        /**
         * Asserts that every packet in the table was taken.
         */
        public void done() {
            // Catches rows that were never registered. Extra or out-of-order registrations have
            // already failed in take.
            if (next != PACKETS.size()) {
                throw new IllegalStateException("PacketTable has " + PACKETS.size()
                        + " packets, " + next + " were registered");
            }
        }
    }
}
