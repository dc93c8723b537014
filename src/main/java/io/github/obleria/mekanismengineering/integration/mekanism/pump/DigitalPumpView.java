/*
 * Gives the screen a read-only face over a pump. It declares the readout, stock and export card,
 * and every other method is a default that delegates to one of these three.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.List;

import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * What the screen reads out of a pump: its readout, its stock and its export card.
 */
interface DigitalPumpView {

    DigitalPumpReadout readout();

    DigitalPumpStock stock();

    DigitalPumpExport exportCard();

    boolean isRemote();

    boolean isExporting();

    default PumpStatus status() {
        return readout().status();
    }

    default List<TileEntityQuantumDigitalPump.Stored> storedFluids() {
        return stock().stored();
    }

    @Nullable
    default Fluid outputFluid() {
        return stock().outputFluid();
    }

    default QuantumSource exportSource() {
        return exportCard().source();
    }

    default QuantumLink exportLink() {
        return exportCard().link();
    }

    default boolean exportRefused() {
        return exportCard().refused();
    }

    @Nullable
    default Fluid exportBlocked() {
        return exportCard().blocked();
    }

    default QuantumLinkStatus exportStatus() {
        // On the client the synced status is used. On the server the status is worked out from
        // whether the pump is exporting right now.
        return isRemote() ? exportCard().clientStatus() : exportCard().status(isExporting());
    }
}
