package io.github.obleria.mekanismengineering.common.petro;

import java.util.Locale;

/** What the machine's generator is doing right now. */
public enum GeneratorState {
    /** No generator modules installed. */
    NOT_INSTALLED,
    /** Installed, but made nothing this tick. */
    STANDBY,
    /** Making power this tick. */
    ACTIVE,
    /** Wants fuel but cannot buy energy to burn it. */
    NO_ENERGY;

    private static final GeneratorState[] VALUES = values();

    public String translationKey() {
        return "gui.mekanismengineering.petro.generator." + name().toLowerCase(Locale.ROOT);
    }

    /** Reads the state from the tick's inputs. */
    public static GeneratorState of(int modules, int made, boolean wanted, boolean starved) {
        if (modules <= 0) {
            return NOT_INSTALLED;
        }
        if (starved && wanted) {
            return NO_ENERGY;
        }
        return made > 0 ? ACTIVE : STANDBY;
    }

    /** Wire codec; an unknown ordinal degrades to {@link #NOT_INSTALLED} instead of crashing. */
    public static GeneratorState byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NOT_INSTALLED;
    }
}
