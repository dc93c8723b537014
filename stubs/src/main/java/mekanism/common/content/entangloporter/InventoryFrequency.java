// Stand-in for the Mekanism mod: the quantum entangloporter's frequency, one shared item slot, fluid tank, chemical tank, energy buffer and heat capacitor.
package mekanism.common.content.entangloporter;

import java.util.List;
import java.util.UUID;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.heat.IHeatCapacitor;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.security.SecurityMode;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.heat.BasicHeatCapacitor;
import mekanism.common.config.MekanismConfig;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class InventoryFrequency extends Frequency {

    public final BasicFluidTank storedFluid;
    public final IChemicalTank storedChemical;
    public final BasicInventorySlot storedItem;
    public final BasicEnergyContainer storedEnergy;
    public final BasicHeatCapacitor storedHeat;

    private final List<IInventorySlot> inventorySlots;
    private final List<IExtendedFluidTank> fluidTanks;
    private final List<IChemicalTank> chemicalTanks;
    private final List<IHeatCapacitor> heatCapacitors;

    public InventoryFrequency(String name, @Nullable UUID owner, SecurityMode securityMode) {
        super(FrequencyType.INVENTORY, name, owner, securityMode);
        storedFluid = BasicFluidTank.create(MekanismConfig.general.entangloporterFluidBuffer.get(), null);
        storedChemical = BasicChemicalTank.createAllValid(MekanismConfig.general.entangloporterChemicalBuffer.get(), null);
        storedItem = BasicInventorySlot.at(ConstantPredicates.alwaysTrueBi(), ConstantPredicates.alwaysTrueBi(), stack -> true, null, 0, 0);
        storedEnergy = BasicEnergyContainer.create(MekanismConfig.general.entangloporterEnergyBuffer.get(), null);
        storedHeat = BasicHeatCapacitor.create(1, null);
        inventorySlots = List.of(storedItem);
        fluidTanks = List.of(storedFluid);
        chemicalTanks = List.of(storedChemical);
        heatCapacitors = List.of(storedHeat);
    }

    public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
        return inventorySlots;
    }

    public List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side) {
        return fluidTanks;
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalTanks;
    }

    public List<IHeatCapacitor> getHeatCapacitors(@Nullable Direction side) {
        return heatCapacitors;
    }
}
