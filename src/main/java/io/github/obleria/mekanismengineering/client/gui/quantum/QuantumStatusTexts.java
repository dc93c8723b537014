package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** The live linked-amount lines shared by the machine window and the power card. */
final class QuantumStatusTexts {
    private QuantumStatusTexts() {}

    /** The power card's status line. */
    static Component cardStatus(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        return switch (QuantumLinkState.statusOf(tile, kind)) {
            // On the card, OFF is a bare dash. The window shows the disabled line instead.
            case OFF -> Component.literal("—");
            case LOCAL -> EngineeringLang.QUANTUM_STATUS_LOCAL.translate();
            case NO_FREQUENCY -> EngineeringLang.QUANTUM_NO_FREQUENCY.translate();
            case EMPTY -> EngineeringLang.QUANTUM_STATUS_EMPTY.translate();
            case FULL -> EngineeringLang.QUANTUM_STATUS_FULL.translate();
            case CONNECTED -> cardConnected(tile, kind);
        };
    }

    /**
     * A connected side's card line: energy shows its amounts; import shows its stock on a QIO link
     * or when the linked stack holds something, otherwise just "connected"; export shows "connected".
     */
    private static Component cardConnected(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        return switch (kind) {
            case ENERGY -> energyAmounts(tile);
            // A QIO import always shows its stock, even zero. Other import sources show a stock
            // only when the linked stack is non-empty.
            case IMPORT ->
                tile.getImportSource() != QuantumSource.QIO && tile.linkStack(false).isEmpty()
                        ? EngineeringLang.QUANTUM_STATUS_CONNECTED.translate()
                        : EngineeringLang.QUANTUM_STOCK.translate(TextUtils.format(tile.importStock()));
            case EXPORT -> EngineeringLang.QUANTUM_STATUS_CONNECTED.translate();
        };
    }

    /** The energy card's body: the link's amount / capacity. */
    private static Component energyAmounts(TileEntityQuantumDigitalMiner tile) {
        return energyAmounts(tile.linkEnergy(), tile.linkEnergyCapacity());
    }

    /** Amount / capacity, with the amount's unit (its last space-separated token) dropped when the capacity ends in the same one. */
    static Component energyAmounts(long energy, long energyCapacity) {
        var amount = EnergyText.of(energy).getString();
        var capacity = EnergyText.of(energyCapacity).getString();
        // The unit is dropped only when the amount has a space past index 0. For example, "1.5 U"
        // against "10 U" becomes "1.5", while "500 U" against "2 kU" keeps " U" because "2 kU"
        // does not end with it.
        int unit = amount.lastIndexOf(' ');
        if (unit > 0 && capacity.endsWith(amount.substring(unit))) {
            amount = amount.substring(0, unit);
        }
        return EngineeringLang.QUANTUM_AMOUNT.translate(amount, capacity);
    }

    /** The expanded window's per-side header button — the verbose sibling of {@link #cardStatus}. */
    static Component windowStatus(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        var status = QuantumLinkState.statusOf(tile, kind);
        // These two statuses read the same on every side, so they are settled before the per-side
        // switch. Every other status, LOCAL included, falls through to the side's own line.
        if (status == QuantumLinkStatus.NO_FREQUENCY) return EngineeringLang.QUANTUM_NO_FREQUENCY.translate();
        if (status == QuantumLinkStatus.OFF) return EngineeringLang.QUANTUM_STATUS_DISABLED.translate();
        return switch (kind) {
            case ENERGY ->
                (status == QuantumLinkStatus.EMPTY
                                ? EngineeringLang.QUANTUM_EMPTY_AMOUNT
                                : EngineeringLang.QUANTUM_CONNECTED_AMOUNT)
                        .translate(
                                EnergyText.of(tile.linkEnergy()),
                                EnergyText.of(tile.linkEnergyCapacity()));
            case IMPORT ->
                tile.getImportSource() == QuantumSource.QIO
                        ? EngineeringLang.QUANTUM_CONNECTED_STOCK.translate(
                                TextUtils.format(tile.importStock()))
                        : stackStatus(tile.linkStack(false));
            case EXPORT -> exportStatus(tile, status);
        };
    }

    /** The export line: the blocked stack when full, the QIO item count on a QIO link, otherwise the linked stack. */
    private static Component exportStatus(TileEntityQuantumDigitalMiner tile, QuantumLinkStatus status) {
        // FULL is checked before the source, so the blocked stack shows even on a QIO link.
        if (status == QuantumLinkStatus.FULL) {
            var blocked = tile.exportBlocked();
            return EngineeringLang.QUANTUM_FULL_STACK.translate(
                    blocked.getHoverName(), TextUtils.format(blocked.getCount()));
        }
        if (tile.getExportSource() == QuantumSource.QIO) {
            QIOFrequency qio = tile.getQioFrequency();
            // With no QIO frequency, this falls back to the plain connected line instead of item
            // counts.
            return qio == null
                    ? EngineeringLang.QUANTUM_STATUS_CONNECTED.translate()
                    : EngineeringLang.QUANTUM_CONNECTED_ITEMS.translate(
                            TextUtils.format(qio.getTotalItemCount()), TextUtils.format(qio.getTotalItemCountCapacity()));
        }
        // Export passes true here, and import passes false.
        return stackStatus(tile.linkStack(true));
    }

    /** The named stack with its count, or the empty line — the shape both inventory-type lines share. */
    private static Component stackStatus(ItemStack stack) {
        return stack.isEmpty()
                ? EngineeringLang.QUANTUM_CONNECTED_EMPTY.translate()
                : EngineeringLang.QUANTUM_CONNECTED_STACK.translate(
                        stack.getHoverName(), TextUtils.format(stack.getCount()));
    }
}
