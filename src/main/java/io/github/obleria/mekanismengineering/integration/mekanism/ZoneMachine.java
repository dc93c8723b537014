package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

/**
 * What the zone screens read from a zone machine, and the energy source setter.
 */
public interface ZoneMachine {

    boolean isRunning();

    /** False while the machine's zone may not be configured. */
    boolean canConfigure();

    int zoneRadius();

    int zoneMaxRadius();

    /**
     * Levels as shown on the zone screens, after clamping.
     */
    int shownMinY();

    int shownMaxY();

    QuantumEnergyCard energyLink();

    /**
     * ZoneEnergy.pick passes only sources that are valid for energy.
     */
    void setEnergySource(QuantumSource source);
}
