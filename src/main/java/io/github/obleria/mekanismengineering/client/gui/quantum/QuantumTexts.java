package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import mekanism.common.lib.frequency.Frequency;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The transceiver's shared vocabulary: per-side names and status colors — gray when off, teal on Local, green when linked, orange when empty or full, red on a link without a frequency. */
final class QuantumTexts {
    /**
     * Colors are ARGB with an alpha of 0xFF, so they draw fully opaque.
     */
    static final int TEAL = 0xFF64D1C7, WHITE = 0xFFE5ECF4;
    static final int GREEN = 0xFF3CFE9A, ORANGE = 0xFFFFB060, RED = 0xFFFF6A5A, GREY = 0xFF8A949E;

    /**
     * Switches over Kind in this package have no default. Adding a constant forces a case in each
     * of them.
     */
    enum Kind {
        ENERGY,
        IMPORT,
        EXPORT
    }

    static Component title(Kind kind) {
        return switch (kind) {
            case ENERGY -> EngineeringLang.QUANTUM_ENERGY.translate();
            case IMPORT -> EngineeringLang.QUANTUM_IMPORT.translate();
            case EXPORT -> EngineeringLang.QUANTUM_EXPORT.translate();
        };
    }

    /** The expanded window's header title for a side. */
    static Component windowTitle(Kind kind) {
        return switch (kind) {
            case ENERGY -> EngineeringLang.QUANTUM_WINDOW_ENERGY.translate();
            case IMPORT -> EngineeringLang.QUANTUM_WINDOW_IMPORT.translate();
            case EXPORT -> EngineeringLang.QUANTUM_WINDOW_EXPORT.translate();
        };
    }

    static Component source(QuantumSource source) {
        return switch (source) {
            case LOCAL -> EngineeringLang.QUANTUM_SOURCE_LOCAL.translate();
            case QUANTUM -> EngineeringLang.QUANTUM_SOURCE_QUANTUM.translate();
            case QIO -> EngineeringLang.QUANTUM_SOURCE_QIO.translate();
        };
    }

    /**
     * The status line's color from the status itself — colors only, the words are the translated
     * lines. EMPTY and FULL share orange, red means no frequency, and gray means off.
     */
    static int statusColor(QuantumLinkStatus status) {
        return switch (status) {
            case OFF -> GREY;
            case LOCAL -> TEAL;
            case CONNECTED -> GREEN;
            case EMPTY, FULL -> ORANGE;
            case NO_FREQUENCY -> RED;
        };
    }

    /** The compact power card's source line, or the disabled line when the side is switched off. */
    static Component cardSource(TileEntityQuantumDigitalMiner tile, Kind kind) {
        // The disabled check wins over the source. Energy is never disabled, so it always shows
        // its source.
        return QuantumLinkState.enabled(tile, kind)
                ? source(QuantumLinkState.sourceOf(tile, kind))
                : EngineeringLang.QUANTUM_STATUS_DISABLED.translate();
    }

    /** The power card's second line: a localized Local blurb, the frequency's name, or the no-frequency line. */
    static Component cardDetail(TileEntityQuantumDigitalMiner tile, Kind kind) {
        // A Local source shows a per-side blurb and never looks at a frequency.
        if (QuantumLinkState.sourceOf(tile, kind) == QuantumSource.LOCAL) {
            return switch (kind) {
                case ENERGY -> EngineeringLang.QUANTUM_LOCAL_ENERGY.translate();
                case IMPORT -> EngineeringLang.QUANTUM_LOCAL_IMPORT.translate();
                case EXPORT -> EngineeringLang.QUANTUM_LOCAL_EXPORT.translate();
            };
        }
        var frequency = QuantumLinkState.frequencyOf(tile, kind);
        // A null frequency, whether from QIO or quantum, shows the no-frequency line.
        return frequency == null ? EngineeringLang.QUANTUM_NO_FREQUENCY.translate() : Component.literal(frequency.getName());
    }

    private QuantumTexts() {}
}
