/*
 * Static helpers that turn joule amounts and energy containers into text components through
 * Mekanism's display utilities. The of forms give full text and the short forms a compact one.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.energy.IEnergyContainer;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.UnitDisplayUtils;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.network.chat.Component;

public final class EnergyText {

    private EnergyText() {
    }

    public static Component of(long joules) {
        return EnergyDisplay.of(joules).getTextComponent();
    }

    public static Component of(long joules, long max) {
        return EnergyDisplay.of(joules, max).getTextComponent();
    }

    public static Component of(IEnergyContainer c) {
        return EnergyDisplay.of(c).getTextComponent();
    }

    public static Component amount(IEnergyContainer c) {
        // Formats only the stored amount, whereas of(c) hands the whole container to
        // EnergyDisplay.
        return EnergyDisplay.of(c.getEnergy()).getTextComponent();
    }

    public static Component shortOf(long joules) {
        return MekanismUtils.getEnergyDisplayShort(joules);
    }

    public static Component shortOf(double joules) {
        UnitDisplayUtils.EnergyUnit unit = UnitDisplayUtils.EnergyUnit.getConfigured();
        // The double overload converts into the configured unit itself before formatting. For
        // example, with a conversion of 2.5, 1000 J displays as 400; zero skips the division.
        return UnitDisplayUtils.getDisplayShort(joules == 0.0 ? 0.0 : joules / unit.getConversion(), unit);
    }

    public static Component shortStored(IEnergyContainer c) {
        return MekanismUtils.getEnergyDisplayShort(c.getEnergy());
    }

    public static Component shortCapacity(IEnergyContainer c) {
        return MekanismUtils.getEnergyDisplayShort(c.getMaxEnergy());
    }
}
