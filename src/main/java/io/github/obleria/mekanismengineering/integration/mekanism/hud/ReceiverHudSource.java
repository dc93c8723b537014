package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;

import org.jetbrains.annotations.Nullable;

/**
 * The HUD source of the quantum energy receiver, gated by its usable frequency.
 */
public interface ReceiverHudSource extends HudSource {

    /** The HUD's named numbers. */
    long getLastTransferred();

    long getPendingReserve();

    boolean isTargetAvailable();

    long getSourceEnergy();

    @Override
    default HudSnapshot hudSnapshot() {
        // The cast assumes only TileEntityQuantumEnergyReceiver implements this interface. Any
        // other implementer throws ClassCastException here.
        return HudQuantumReader.receiver((TileEntityQuantumEnergyReceiver) this);
    }

    @Override
    default @Nullable HudLink hudLink() {
        // The link follows the usable frequency, so who passes the gate changes when that
        // frequency changes.
        return HudLinks.inventory(((TileEntityQuantumEnergyReceiver) this).usableFrequency());
    }
}
