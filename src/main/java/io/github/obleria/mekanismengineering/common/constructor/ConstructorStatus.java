package io.github.obleria.mekanismengineering.common.constructor;

/**
 * Live state of a Constructor run, stored by name.
 */
public enum ConstructorStatus {
    /**
     * A null or unmatched name yields null; unlike valueOf, this never throws.
     */
    IDLE,
    CONSTRUCTING,
    VERIFYING,
    FINAL_CHECK,
    PLACING_MASTER,
    DONE,
    PLAYER_PAUSED,
    NO_ENERGY,
    ZONE_UNLOADED,
    MISSING,
    CONFLICT,
    PROTECTED;

    /** Enum by its stored name, or null when no constant matches. */
    public static ConstructorStatus byName(String name) {
        for (ConstructorStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }

    /** Plan is free for the player to edit in this state. */
    public boolean editable() {
        // CONFLICT is editable so the player can change the plan to clear a survey conflict.
        return this == IDLE || this == DONE || this == PLAYER_PAUSED || this == CONFLICT;
    }

    /** The player may pause the build in this state. */
    public boolean pausable() {
        // VERIFYING may be paused although it is neither working nor waiting.
        return working() || waiting() || this == VERIFYING;
    }

    /** Actively building right now. */
    public boolean working() {
        return this == CONSTRUCTING || this == FINAL_CHECK || this == PLACING_MASTER;
    }

    /** Stalled waiting on something, not a deliberate choice. */
    public boolean waiting() {
        return this == MISSING || this == NO_ENERGY || this == ZONE_UNLOADED || this == PROTECTED;
    }
}
