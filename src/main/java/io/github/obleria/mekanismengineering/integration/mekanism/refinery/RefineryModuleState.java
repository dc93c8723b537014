package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;

/**
 * The refinery module's settings, its destination and whether it is switched on, plus whether it is
 * waiting. Changing a setting runs the {@code saved} callback.
 */
public final class RefineryModuleState {

    /**
     * Runs only when a setting actually changes, so repeating the same choice saves nothing.
     */
    private final Runnable saved;

    /** Quantum by default. */
    private ModuleDestination destination = ModuleDestination.QUANTUM;

    /** Switched on by default. */
    private boolean enabled = true;

    /** The module is still holding what the destination would not take. */
    private boolean waiting;

    RefineryModuleState(Runnable saved) {
        this.saved = saved;
    }

    public ModuleDestination destination() {
        return destination;
    }

    /** Sets the destination, running the save callback when it changes. */
    public void choose(ModuleDestination chosen) {
        if (destination != chosen) {
            destination = chosen;
            saved.run();
        }
    }

    /** Restores saved settings without running the save callback. */
    void load(ModuleDestination accepted, boolean sends) {
        // Restores both settings directly without the callback, so reading saved data does not
        // report a change. Waiting is left as it is.
        destination = accepted;
        enabled = sends;
    }

    /** Whether the module is switched on. */
    public boolean enabled() {
        return enabled;
    }

    /** Switches the module on or off, running the save callback when it changes. */
    public void setEnabled(boolean sends) {
        if (enabled != sends) {
            enabled = sends;
            saved.run();
        }
    }

    /** Whether the module is still holding what the destination would not take. */
    public boolean waiting() {
        return waiting;
    }

    /**
     * Waiting is a runtime flag. It never runs the callback and load does not restore it; run and
     * deliver set it again on every step.
     */
    void setWaiting(boolean noRoom) {
        waiting = noRoom;
    }
}
