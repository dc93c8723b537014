/*
 * Wraps another strict energy handler, passing every call through unchanged and reporting executed
 * transfers to the subclass through counted. Reads and setEnergy are never counted. Simulated
 * inserts and extracts return their results without being counted, so a caller's
 * simulate-then-execute pair is counted once.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;

import org.jetbrains.annotations.NotNull;

public abstract class MeteredEnergyHandler implements IStrictEnergyHandler {

    private final IStrictEnergyHandler real;

    protected MeteredEnergyHandler(IStrictEnergyHandler real) {
        this.real = real;
    }

    protected abstract void counted(boolean inbound, double amount);

    @Override
    public int getEnergyContainerCount() {
        return real.getEnergyContainerCount();
    }

    @Override
    public long getEnergy(int container) {
        return real.getEnergy(container);
    }

    @Override
    public void setEnergy(int container, long energy) {
        real.setEnergy(container, energy);
    }

    @Override
    public long getMaxEnergy(int container) {
        return real.getMaxEnergy(container);
    }

    @Override
    public long getNeededEnergy(int container) {
        return real.getNeededEnergy(container);
    }

    @Override
    public long insertEnergy(int container, long amount, @NotNull Action action) {
        // Only the result of the wrapped call is returned; the counting in inserted does not
        // change it.
        return inserted(amount, real.insertEnergy(container, amount, action), action);
    }

    @Override
    public long insertEnergy(long amount, @NotNull Action action) {
        return inserted(amount, real.insertEnergy(amount, action), action);
    }

    @Override
    public long extractEnergy(int container, long amount, @NotNull Action action) {
        return extracted(real.extractEnergy(container, amount, action), action);
    }

    @Override
    public long extractEnergy(long amount, @NotNull Action action) {
        return extracted(real.extractEnergy(amount, action), action);
    }

    private long inserted(long offered, long remainder, Action action) {
        // The counted amount is the offer minus the remainder, floored at zero: an offer of 500
        // with remainder 200 counts 300 inbound. A remainder larger than the offer counts nothing
        // but is still returned as given.
        if (action.execute()) {
            counted(true, Math.max(0L, offered - remainder));
        }
        return remainder;
    }

    private long extracted(long taken, Action action) {
        if (action.execute()) {
            // Counts the amount actually taken, not the amount requested, as outbound.
            counted(false, taken);
        }
        return taken;
    }
}
