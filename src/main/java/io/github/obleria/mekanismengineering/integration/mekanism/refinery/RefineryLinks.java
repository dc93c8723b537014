/*
 * Static accessors that link a refinery controller to its output module and to Mekanism
 * frequencies. They expose the module state, the frequency for the module's chosen destination
 * (QIO or inventory), filters that return only usable frequencies, the item data components that
 * carry frequencies, and the routing and buffer-use queries delegated to `RefineryModule`.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.component.DataComponentType;

import org.jetbrains.annotations.Nullable;

public final class RefineryLinks {
    private RefineryLinks() {}

    public static RefineryModuleState module(TileEntityRefineryController tile) {
        return tile.moduleState();
    }

    @Nullable
    public static Frequency selected(TileEntityRefineryController tile, ModuleDestination kind) {
        // The QIO destination reads the QIO frequency; any other destination reads the inventory
        // frequency.
        if (kind == ModuleDestination.QIO) {
            return tile.getFrequency(FrequencyType.QIO);
        }
        return tile.getFrequency(FrequencyType.INVENTORY);
    }

    @Nullable
    public static Frequency selected(TileEntityRefineryController tile) {
        return selected(tile, module(tile).destination());
    }

    @Nullable
    public static InventoryFrequency usableQuantum(TileEntityRefineryController tile) {
        return ReceiverFrequencies.usable(tile.getFrequency(FrequencyType.INVENTORY));
    }

    @Nullable
    public static QIOFrequency usableQio(TileEntityRefineryController tile) {
        QIOFrequency frequency = tile.getFrequency(FrequencyType.QIO);
        // Returns the frequency only if it exists, is valid and is not removed; otherwise it
        // returns null.
        return frequency != null && frequency.isValid() && !frequency.isRemoved() ? frequency : null;
    }

    /**
     * Builds a new array on each call, listing the inventory component first and the QIO component
     * second.
     */
    static DataComponentType<?>[] itemFrequencies() {
        return new DataComponentType<?>[] {
                MekanismDataComponents.INVENTORY_FREQUENCY.value(),
                MekanismDataComponents.QIO_FREQUENCY.value()
        };
    }

    public static boolean routesToModule(TileEntityRefineryController tile) {
        return RefineryModule.routes(tile);
    }

    public static int bufferUsed(TileEntityRefineryController tile) {
        return RefineryModule.used(tile);
    }
}
