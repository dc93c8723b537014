// Stand-in for the Mekanism mod: exposes a Mekanism energy handler as Forge Energy (FE), converting at the FE unit's rate.
package mekanism.common.integration.energy.forgeenergy;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.util.UnitDisplayUtils.EnergyUnit;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ForgeEnergyIntegration implements IEnergyStorage {

    private final IStrictEnergyHandler handler;

    public ForgeEnergyIntegration(IStrictEnergyHandler handler) {
        this.handler = handler;
    }

    private static long toJoules(int fe) {
        return (long) EnergyUnit.FORGE_ENERGY.convertFrom(fe);
    }

    private static int toFe(long joules) {
        return (int) Math.min(Integer.MAX_VALUE, (long) EnergyUnit.FORGE_ENERGY.convertTo(joules));
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        if (toReceive <= 0) {
            return 0;
        }
        long offered = toJoules(toReceive);
        long rest = handler.insertEnergy(offered, simulate ? Action.SIMULATE : Action.EXECUTE);
        return toFe(offered - rest);
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        return toExtract <= 0 ? 0 : toFe(handler.extractEnergy(toJoules(toExtract), simulate ? Action.SIMULATE : Action.EXECUTE));
    }

    @Override
    public int getEnergyStored() {
        long total = 0;
        for (int i = 0; i < handler.getEnergyContainerCount(); i++) {
            total += handler.getEnergy(i);
        }
        return toFe(total);
    }

    @Override
    public int getMaxEnergyStored() {
        long total = 0;
        for (int i = 0; i < handler.getEnergyContainerCount(); i++) {
            total += handler.getMaxEnergy(i);
        }
        return toFe(total);
    }

    @Override
    public boolean canExtract() {
        return handler.extractEnergy(1, Action.SIMULATE) > 0;
    }

    @Override
    public boolean canReceive() {
        return handler.insertEnergy(1, Action.SIMULATE) < 1;
    }
}
