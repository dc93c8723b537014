package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * The strings the export-lock window shows.
 *
 * <p>A pure function of its inputs: the status words are read from one {@link QuantumLinkStatus}.</p>
 */
final class ZoneExportTexts {

    private ZoneExportTexts() {
    }

    /** The bracketed word on a telemetry row: what the link is attached to. */
    static Component source(final QuantumSource source, final QuantumLinkStatus status) {
        // When disabled, the source word itself is replaced, so no source shows.
        return status == QuantumLinkStatus.OFF
              ? EngineeringLang.QUANTUM_STATUS_DISABLED.translate()
              : QuantumTexts.source(source);
    }

    /** The name on a telemetry row: a frequency, or this tile's own pump. */
    static Component detail(final QuantumSource source, @Nullable final String frequencyName) {
        if (source == QuantumSource.LOCAL) {
            return EngineeringLang.QUANTUM_LOCAL_EXPORT_PUMP.translate();
        }
        return frequencyName == null ? EngineeringLang.QUANTUM_NO_FREQUENCY.translate() : Component.literal(frequencyName);
    }

    /** The telemetry row's status column: four words and the disabled mark. */
    static Component cardStatus(final QuantumLinkStatus status) {
        return switch (status) {
            case OFF -> Component.literal("—");
            case LOCAL -> EngineeringLang.QUANTUM_STATUS_LIKE_DIGITAL_MINER.translate();
            case NO_FREQUENCY -> EngineeringLang.QUANTUM_NO_FREQUENCY.translate();
            // For an export, a full target reads as refused.
            case FULL -> EngineeringLang.QUANTUM_STATUS_REFUSED.translate();
            // Empty and connected read the same here, since an export only reports whether it can
            // deliver.
            case EMPTY, CONNECTED -> EngineeringLang.QUANTUM_STATUS_CONNECTED.translate();
        };
    }

    /**
     * The status the configuration window shows — a different phrasing from {@link #cardStatus}.
     *
     * @param blocked the refused fluid; only used when the status is {@code FULL}
     */
    static Component windowStatus(final QuantumLinkStatus status, @Nullable final Fluid blocked) {
        // FULL without a known fluid falls through to the plain refused word.
        if (status == QuantumLinkStatus.FULL && blocked != null) {
            return EngineeringLang.QUANTUM_REFUSED_FLUID.translate(blocked.getFluidType().getDescription());
        }
        if (status == QuantumLinkStatus.OFF) {
            return EngineeringLang.QUANTUM_STATUS_DISABLED.translate();
        }
        // Apart from OFF and a named refused fluid, the window reuses the card's words.
        return cardStatus(status);
    }

    /** The text tinted with the status's colour. */
    static Component colored(final QuantumLinkStatus status, final Component text) {
        // TextColor takes RGB only, so the alpha byte is masked off.
        return text.copy().withStyle(style -> style.withColor(TextColor.fromRgb(QuantumTexts.statusColor(status) & 0x00FFFFFF)));
    }
}
