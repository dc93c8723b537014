// Stand-in for the Mekanism mod: what a side or transmitter carries (energy, fluid, chemical, item, heat).
package mekanism.common.lib.transmitter;

import mekanism.api.text.IHasTranslationKey;
import mekanism.common.Mekanism;
import net.minecraft.Util;

public enum TransmissionType implements IHasTranslationKey {
    ENERGY("EnergyNetwork", "energy"),
    FLUID("FluidNetwork", "fluids"),
    CHEMICAL("ChemicalNetwork", "chemicals"),
    ITEM("InventoryNetwork", "items"),
    HEAT("HeatNetwork", "heat");

    private final String name;
    private final String transmission;
    private final String translationKey;

    TransmissionType(String name, String transmission) {
        this.name = name;
        this.transmission = transmission;
        this.translationKey = Util.makeDescriptionId("transmission", Mekanism.rl(transmission));
    }

    public String getName() {
        return name;
    }

    public String getTransmission() {
        return transmission;
    }

    @Override
    public String getTranslationKey() {
        return translationKey;
    }
}
