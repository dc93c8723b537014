// Stand-in for the Mekanism mod: an energy amount (optionally "amount/max") shown in the configured energy unit.
package mekanism.common.util.text;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.text.IHasTextComponent;
import mekanism.common.util.UnitDisplayUtils;
import mekanism.common.util.UnitDisplayUtils.EnergyUnit;
import net.minecraft.network.chat.Component;

public record EnergyDisplay(long energy, long max) implements IHasTextComponent {

    public static EnergyDisplay of(IEnergyContainer container) {
        return of(container.getEnergy(), container.getMaxEnergy());
    }

    public static EnergyDisplay of(long energy, long max) {
        return new EnergyDisplay(energy, max);
    }

    public static EnergyDisplay of(long energy) {
        return of(energy, 0);
    }

    @Override
    public Component getTextComponent() {
        EnergyUnit unit = EnergyUnit.getConfigured();
        Component amount = UnitDisplayUtils.getDisplayShort(unit.convertTo(energy), unit);
        if (max <= 0) {
            return amount;
        }
        return Component.empty().append(amount).append("/").append(UnitDisplayUtils.getDisplayShort(unit.convertTo(max), unit));
    }
}
