package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

import org.jetbrains.annotations.Nullable;

/**
 * The strings the energy-lock window shows.
 *
 * <p>A pure function of its inputs: everything is read from one {@link QuantumEnergyCard}.</p>
 */
final class ZoneEnergyTexts {

    private ZoneEnergyTexts() {
    }

    /** The bracketed word on a telemetry row: what the link is attached to. */
    static Component source(final QuantumEnergyCard link) {
        return QuantumTexts.source(link.source());
    }

    /** The name on a telemetry row: a frequency, or this tile's own buffer. */
    static Component detail(final QuantumEnergyCard link, @Nullable final String frequencyName) {
        // A local source always names the tile's buffer, even when a frequency name is given.
        if (link.source() == QuantumSource.LOCAL) {
            return EngineeringLang.QUANTUM_LOCAL_ENERGY.translate();
        }
        return frequencyName == null ? EngineeringLang.QUANTUM_NO_FREQUENCY.translate() : Component.literal(frequencyName);
    }

    /** The telemetry row's status column: a word or amount per status, and a dash when disabled. */
    static Component cardStatus(final QuantumEnergyCard link) {
        // A switch expression with no default, so a new status constant will not compile here
        // until it is handled.
        return switch (link.status()) {
            // A literal dash, the same in every language.
            case OFF -> Component.literal("—");
            case LOCAL -> EngineeringLang.QUANTUM_STATUS_LIKE_DIGITAL_MINER.translate();
            case NO_FREQUENCY -> EngineeringLang.QUANTUM_NO_FREQUENCY.translate();
            case EMPTY -> EngineeringLang.QUANTUM_STATUS_EMPTY.translate();
            case FULL -> EngineeringLang.QUANTUM_STATUS_FULL.translate();
            case CONNECTED -> QuantumStatusTexts.energyAmounts(link.energy(), link.capacity());
        };
    }

    /**
     * The status the configuration window shows — a different phrasing from {@link #cardStatus}.
     */
    static Component windowStatus(final QuantumEnergyCard link) {
        // NO_FREQUENCY and OFF take words. EMPTY gets the empty-amount phrase, and every other
        // status, LOCAL and FULL included, gets the connected-amount phrase.
        final QuantumLinkStatus status = link.status();
        if (status == QuantumLinkStatus.NO_FREQUENCY) {
            return EngineeringLang.QUANTUM_NO_FREQUENCY.translate();
        }
        if (status == QuantumLinkStatus.OFF) {
            return EngineeringLang.QUANTUM_STATUS_DISABLED.translate();
        }
        return (status == QuantumLinkStatus.EMPTY
              ? EngineeringLang.QUANTUM_EMPTY_AMOUNT
              : EngineeringLang.QUANTUM_CONNECTED_AMOUNT)
              .translate(EnergyText.of(link.energy()), EnergyText.of(link.capacity()));
    }

    /** The text tinted with the link status's colour. */
    static Component colored(final QuantumEnergyCard link, final Component text) {
        // TextColor takes RGB only, so the alpha byte is masked off. copy() leaves the caller's
        // component unstyled.
        return text.copy().withStyle(style -> style.withColor(TextColor.fromRgb(QuantumTexts.statusColor(link.status()) & 0x00FFFFFF)));
    }
}
