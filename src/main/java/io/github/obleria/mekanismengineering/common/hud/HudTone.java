package io.github.obleria.mekanismengineering.common.hud;

/**
 * A line's color tone in the status snapshot — a fact, never a color; the tooltip
 * maps it. Sent as an ordinal; an id out of range falls back to {@link #NORMAL}.
 */
public enum HudTone {
    NORMAL,
    GOOD,
    WARN,
    MUTED;

    /**
     * values() returns a fresh array on every call, so it is cached once.
     */
    private static final HudTone[] VALUES = values();

    public static HudTone byId(int id) {
        // Ids are ordinals, so reordering constants changes what a sent id means. byId(-1) and
        // byId(4) both give NORMAL.
        return id >= 0 && id < VALUES.length ? VALUES[id] : NORMAL;
    }
}
