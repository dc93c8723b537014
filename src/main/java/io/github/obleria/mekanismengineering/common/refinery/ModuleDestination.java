package io.github.obleria.mekanismengineering.common.refinery;

/** Where the refinery's quantum module sends its products: an inventory frequency or a QIO frequency. */
public enum ModuleDestination {
    QUANTUM,
    QIO;

    /** The destination of this name; {@link #QUANTUM} for any other. */
    public static ModuleDestination byName(String name) {
        for (ModuleDestination destination : values()) {
            if (destination.name().equals(name)) {
                return destination;
            }
        }
        return QUANTUM;
    }
}
