/*
 * Routes each transceiver side (energy, import, export) to the matching getter on the miner tile,
 * so callers such as QuantumTexts and QuantumStatusTexts switch on a Kind instead of naming
 * per-side methods. frequencyOf builds on sourceOf, asking for a frequency only when the side's
 * source is QIO or quantum.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import mekanism.common.lib.frequency.Frequency;

import org.jetbrains.annotations.Nullable;

/** The miner tile's narrow view onto each transceiver. */
final class QuantumLinkState {
    private QuantumLinkState() {}

    /**
     * These switches have no default, so adding a Kind fails to compile until every method here
     * gains its case.
     */
    static QuantumSource sourceOf(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        return switch (kind) {
            case ENERGY -> tile.getEnergySource();
            case IMPORT -> tile.getImportSource();
            case EXPORT -> tile.getExportSource();
        };
    }

    static QuantumLinkStatus statusOf(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        return switch (kind) {
            case ENERGY -> tile.energyStatus();
            case IMPORT -> tile.importStatus();
            case EXPORT -> tile.exportStatus();
        };
    }

    /**
     * Energy is never switched off; import and export follow the tile's pull and eject toggles,
     * and cardSource shows the disabled line when this returns false.
     */
    static boolean enabled(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        return switch (kind) {
            case ENERGY -> true;
            case IMPORT -> tile.getDoPull();
            case EXPORT -> tile.getDoEject();
        };
    }

    /**
     * The connected frequency — the QIO frequency on a QIO source, the side's selected frequency on
     * a quantum source, {@code null} on Local or with no frequency selected.
     */
    static @Nullable Frequency frequencyOf(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        var source = sourceOf(tile, kind);
        // Every side on a QIO source gets the same tile-wide QIO frequency.
        if (source == QuantumSource.QIO) return tile.getQioFrequency();
        if (source == QuantumSource.QUANTUM) {
            return switch (kind) {
                case ENERGY -> tile.getEnergyFrequency();
                case IMPORT -> tile.importLink().selected();
                case EXPORT -> tile.exportLink().selected();
            };
        }
        // Reached on a Local source.
        return null;
    }
}
