/*
 * Wraps a Mekanism side-aware energy holder so the pad's reserve is reachable through its back and
 * bottom, relative to its facing. A quantum flag closes all sided access. Each query reads the
 * flag at call time, so a mode switch takes effect on the next query without rebuilding the
 * holder. The pad invalidates its capabilities when the mode changes, so neighbours query again.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pad's energy faces: the reserve on the back and the bottom, and no sided access
 * at all while the quantum supply is selected.
 */
final class QuantumFaces implements IEnergyContainerHolder {

    private final IEnergyContainerHolder faces;
    /**
     * Read on every query. The pad supplies a method that answers false while its link is still
     * null during construction.
     */
    private final BooleanSupplier quantum;

    private QuantumFaces(IEnergyContainerHolder faces, BooleanSupplier quantum) {
        this.faces = faces;
        this.quantum = quantum;
    }

    /** The reserve on the back and bottom, relative to the pad's facing. */
    static IEnergyContainerHolder of(Supplier<Direction> facing, MachineEnergyContainer<?> reserve,
          BooleanSupplier quantum) {
        // The facing is handed over as a supplier, so BACK and BOTTOM are mapped against the pad's
        // facing through it rather than a fixed direction.
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(facing);
        builder.addContainer(reserve, RelativeSide.BACK, RelativeSide.BOTTOM);
        return new QuantumFaces(builder.build(), quantum);
    }

    @Override
    public boolean canInsert(@Nullable Direction side) {
        return !quantum.getAsBoolean() && faces.canInsert(side);
    }

    @Override
    public boolean canExtract(@Nullable Direction side) {
        return !quantum.getAsBoolean() && faces.canExtract(side);
    }

    @Override
    public @NotNull List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        // Only sided lookups are emptied in quantum mode. A null side still gets the reserve,
        // although canInsert and canExtract refuse even the null side while quantum is on.
        return side != null && quantum.getAsBoolean() ? Collections.emptyList() : faces.getEnergyContainers(side);
    }
}
