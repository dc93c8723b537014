package io.github.obleria.mekanismengineering.common.constructor;

/**
 * A plan's free choices: wall ports, the mode each one runs, optional outer
 * modules, and the induction matrix's inside.
 *
 * @param ports   wall port count the player chose
 * @param modes   two bits per port, in port order
 * @param modules module toggles, one bit per slot of the kind's module list
 * @param inside  induction inside pick, below {@link #INSIDES}; 0 off the matrix
 */
public record PlanOptions(int ports, int modes, int modules, int inside) {
    /** Inside pick for an open core. */
    public static final int INSIDE_EMPTY = 4;
    /** Number of inside picks. */
    public static final int INSIDES = INSIDE_EMPTY + 1;

    /** Most ports whose two-bit modes fit in one int. */
    public static final int MAX_PORTS = 16;
    /**
     * Two bits allow mode indices 0..3. Sixteen ports × 2 bits fill all 32 bits of modes.
     */
    private static final int MODE_BITS = 2;
    private static final int MODE_MASK = (1 << MODE_BITS) - 1;

    public PlanOptions(int ports, int modes, int modules) {
        this(ports, modes, modules, 0);
    }

    /** The kind's defaults: default port count, mode 0 on every port, default modules. */
    public static PlanOptions defaults(StructureKind kind) {
        return new PlanOptions(kind.defaultPorts(), 0, kind.defaultModules());
    }

    /** Mode index for a port; out of range reads as 0. */
    public int mode(int port) {
        // The unsigned shift keeps port 15's top bits from sign-extending.
        return port >= 0 && port < MAX_PORTS
                ? (modes >>> (port * MODE_BITS)) & MODE_MASK
                : 0;
    }

    /** Whether a module slot is on; out of range reads as off. */
    public boolean module(int index) {
        // The index is checked below 32 because Java masks int shift counts to five bits, so a
        // larger index would alias a lower slot.
        return index >= 0 && index < Integer.SIZE && (modules >>> index & 1) != 0;
    }

    public PlanOptions withPorts(int ports) {
        return new PlanOptions(ports, modes, modules, inside);
    }

    public PlanOptions withMode(int port, int mode) {
        if (port < 0 || port >= MAX_PORTS) {
            return this;
        }
        int shift = port * MODE_BITS;
        // The mode is masked to two bits before storing, so mode 5 is stored as 1. Other ports'
        // bits stay untouched.
        return new PlanOptions(ports, modes & ~(MODE_MASK << shift) | ((mode & MODE_MASK) << shift),
                modules, inside);
    }

    public PlanOptions withModule(int index, boolean on) {
        // Out-of-range slots leave the options unchanged rather than wrapping the shift.
        if (index < 0 || index >= Integer.SIZE) {
            return this;
        }
        return new PlanOptions(ports, modes,
                on ? modules | 1 << index : modules & ~(1 << index), inside);
    }

    public PlanOptions withInside(int inside) {
        // No range check here; validInside or fit bounds the value.
        return new PlanOptions(ports, modes, modules, inside);
    }

    /** The open-core inside is picked: induction cells and providers place as air. */
    public boolean empty() {
        return inside == INSIDE_EMPTY;
    }

    /**
     * Whether two plans have the same ports, modules and inside; their modes
     * may differ.
     */
    public boolean sameBox(PlanOptions other) {
        // Modes are left out, so changing only a port's mode keeps the same box.
        return ports == other.ports && modules == other.modules && inside == other.inside;
    }

    /** Whether the inside pick is in range. */
    public static boolean validInside(int inside) {
        return inside >= 0 && inside < INSIDES;
    }

    /** Clamps every choice into what the kind can hold at these dimensions. */
    public PlanOptions fit(StructureKind kind, StructureKind.Dims dims) {
        if (!kind.portsConfigurable()) {
            // Kinds without configurable ports drop every choice, including modules and inside,
            // back to the defaults.
            return defaults(kind);
        }
        // The inside is kept only for the induction matrix, clamped to 0..INSIDE_EMPTY.
        int fittedInside = kind == StructureKind.INDUCTION_MATRIX
                ? Math.max(0, Math.min(INSIDE_EMPTY, inside))
                : 0;
        // If minPorts exceeds the dims' maximum, the outer max makes minPorts win.
        int count = Math.max(kind.minPorts(), Math.min(PlanPorts.maxPorts(kind, dims), ports));
        int known = kind.portModes() - 1;
        int fitted = 0;
        // Ports past the fitted count lose their mode bits, and each kept mode is capped at the
        // kind's highest mode index.
        for (int i = 0; i < count; i++) {
            fitted |= Math.min(mode(i), known) << (i * MODE_BITS);
        }
        int moduleBits = kind.modules().size();
        // Module bits past the kind's list are cleared: two modules keep mask 0b11.
        return new PlanOptions(count, fitted, modules & ((1 << moduleBits) - 1), fittedInside);
    }
}
