// Stand-in for the Mekanism mod: slot infos whose contents are looked up each time (e.g. a frequency's tanks).
package mekanism.common.tile.component.config.slot;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;

public interface IProxiedSlotInfo extends ISlotInfo {
    @FunctionalInterface
    interface ProxySlotInfoCreator<T> {
        ISlotInfo create(boolean canInput, boolean canOutput, Supplier<List<T>> supplier);
    }

    /**
     * Only chemical and energy proxies exist here, while Mekanism's interface also has proxies for
     * item and fluid slot infos.
     */
    class ChemicalProxy extends ChemicalSlotInfo implements IProxiedSlotInfo {
        private final Supplier<List<IChemicalTank>> supplier;

        public ChemicalProxy(boolean canInput, boolean canOutput, Supplier<List<IChemicalTank>> supplier) {
            super(canInput, canOutput);
            this.supplier = supplier;
        }

        @Override
        public List<IChemicalTank> getTanks() {
            return supplier.get();
        }
    }

    class EnergyProxy extends EnergySlotInfo implements IProxiedSlotInfo {
        private final Supplier<List<IEnergyContainer>> supplier;

        public EnergyProxy(boolean canInput, boolean canOutput, Supplier<List<IEnergyContainer>> supplier) {
            super(canInput, canOutput);
            this.supplier = supplier;
        }

        @Override
        public List<IEnergyContainer> getContainers() {
            return supplier.get();
        }
    }
}
