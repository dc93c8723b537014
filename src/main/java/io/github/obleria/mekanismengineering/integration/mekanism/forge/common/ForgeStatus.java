/*
 * Machine status values: each one records whether it counts as an error and maps to its display
 * text, and of picks one value from the machine's condition flags.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

public enum ForgeStatus {
    IDLE(false),
    WORKING(false),
    NO_ENERGY(true),
    MISSING_FAMILY(true),
    OUTPUT_FULL(true),
    DISABLED(true);

    private final boolean error;

    ForgeStatus(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return this.error;
    }

    public ForgeLang text() {
        return switch (this) {
            case IDLE -> ForgeLang.STATUS_IDLE;
            case WORKING -> ForgeLang.STATUS_WORKING;
            case NO_ENERGY -> ForgeLang.ERROR_NO_ENERGY;
            case MISSING_FAMILY -> ForgeLang.ERROR_MISSING_FAMILY;
            case OUTPUT_FULL -> ForgeLang.ERROR_OUTPUT_FULL;
            case DISABLED -> ForgeLang.ERROR_DISABLED;
        };
    }

    /**
     * The checks run in a fixed priority, so the first failing condition wins. For example, no
     * energy together with a full output yields NO_ENERGY. When every condition holds, the working
     * flag alone chooses between WORKING and IDLE.
     */
    public static ForgeStatus of(boolean hasInput, boolean energy, boolean familyReady, boolean outputFits, boolean working) {
        if (!hasInput) {
            return IDLE;
        } else if (!energy) {
            return NO_ENERGY;
        } else if (!familyReady) {
            return MISSING_FAMILY;
        } else if (!outputFits) {
            return OUTPUT_FULL;
        } else {
            return working ? WORKING : IDLE;
        }
    }
}
