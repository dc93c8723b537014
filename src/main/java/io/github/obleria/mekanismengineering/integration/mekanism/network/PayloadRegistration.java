/*
 * Adds one listener per payload to the mod event bus, and each listener is that payload's own
 * register method. A PacketTable.Cursor checks that the classes arrive in exactly the order of
 * PacketTable.PACKETS. register walks the payloads in that order through add, which asks the
 * cursor to take the class and only then subscribes the registrar. The cursor is the only state
 * shared across these calls, and it lives for a single register call. A class out of place, an
 * extra one or a missing one makes register itself throw IllegalStateException.
 */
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

import java.util.function.Consumer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the mod's custom payloads in the order of {@link PacketTable}; a {@link PacketTable.Cursor}
 * turns any mismatch into a startup failure.
 */
public final class PayloadRegistration {

    private PayloadRegistration() {
    }

    public static void register(IEventBus bus) {
        // A fresh cursor starts at position zero, so the first add must be the table's first row,
        // QuantumFrequencyPayload.
        PacketTable.Cursor order = new PacketTable.Cursor();

        // The sequence below must match PacketTable row for row. Moving a line here without moving
        // its row there makes take throw; for example, swapping the first two lines fails at
        // position 0.
        add(bus, order, QuantumFrequencyPayload.class, QuantumFrequencyPayload::register);
        add(bus, order, GasFrequencyPayload.class, GasFrequencyPayload::register);
        add(bus, order, ReceiverOutputPayload.class, ReceiverOutputPayload::register);
        add(bus, order, ChargepadModePayload.class, ChargepadModePayload::register);
        add(bus, order, QuantumNetworkRequestPayload.class, QuantumNetworkRequestPayload::register);
        add(bus, order, QuantumNetworkResponsePayload.class, QuantumNetworkResponsePayload::register);
        add(bus, order, MenuSelectionPayload.class, MenuSelectionPayload::register);
        add(bus, order, MenuButtonPayload.class, MenuButtonPayload::register);

        add(bus, order, RelocationEffectPayload.class, RelocationEffectPayload::register);
        add(bus, order, QuantumMinerNoticePayload.class, QuantumMinerNoticePayload::register);
        add(bus, order, QuantumMinerQuickFilterPayload.class, QuantumMinerQuickFilterPayload::register);
        add(bus, order, QuantumMinerQuickFilterResultPayload.class, QuantumMinerQuickFilterResultPayload::register);
        add(bus, order, QuantumFilterLibraryActionPayload.class, QuantumFilterLibraryActionPayload::register);
        add(bus, order, QuantumFilterLibraryListPayload.class, QuantumFilterLibraryListPayload::register);
        add(bus, order, QuantumFilterLibraryResultPayload.class, QuantumFilterLibraryResultPayload::register);

        add(bus, order, TeleporterRequestPayload.class, TeleporterRequestPayload::register);
        add(bus, order, TeleporterStatePayload.class, TeleporterStatePayload::register);
        add(bus, order, TeleporterListPayload.class, TeleporterListPayload::register);

        // Throws unless all 18 rows were taken, which catches a payload listed in the table but
        // never added here.
        order.done();
    }

    private static void add(IEventBus bus, PacketTable.Cursor order, Class<?> type,
            Consumer<RegisterPayloadHandlersEvent> registrar) {
        // Checked before the listener is added, so a class out of order is never subscribed,
        // though the ones before it already are.
        order.take(type);
        // Each registrar runs later, when the bus posts RegisterPayloadHandlersEvent.
        bus.addListener(registrar);
    }
}
