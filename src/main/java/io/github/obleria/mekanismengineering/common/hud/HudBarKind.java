package io.github.obleria.mekanismengineering.common.hud;

/**
 * What a bar measures, carried to the client instead of its finished colour.
 */
public enum HudBarKind {
    /** Energy. */
    ENERGY(0xFF3C9A5A),
    /** Fluid. */
    FLUID(0xFF8899AA),
    /** Chemical. */
    CHEMICAL(0xFF8899AA),
    /** Stored contents. */
    STOCK(0xFF7A8EA6),
    /** A crafting cycle. */
    PROGRESS(0xFF2BB5A5);

    /** The fill of an alerting bar, whatever the meter. */
    public static final int ALERT = 0xFFC83C3C;

    /** Fluids drawn in their own colour instead of the fluid default. */
    private static final int WATER = 0xFF3F76E4;
    private static final int LAVA = 0xFFE0701A;

    /**
     * Ordinals are decoded by byId, so new kinds go at the end.
     */
    private static final HudBarKind[] VALUES = values();

    private final int color;

    HudBarKind(int color) {
        this.color = color;
    }

    /**
     * The fill to draw: {@link #ALERT} when alerting, the given colour when it is non-zero, the
     * water or lava colour for those fluids, and this kind's otherwise.
     */
    public int color(String sourceId, int own, boolean alert) {
        if (alert) return ALERT;
        // Zero means the bar has no colour of its own, so 0x00000000 can never be chosen. An alert
        // still overrides any own colour.
        if (own != 0) return own;
        // Only fluid bars check the source id; a chemical bar with the same id keeps its default.
        if (this == FLUID) {
            if ("minecraft:water".equals(sourceId)) return WATER;
            if ("minecraft:lava".equals(sourceId)) return LAVA;
        }
        return color;
    }

    /** An unknown ordinal degrades to a neutral bar instead of failing the whole HUD. */
    public static HudBarKind byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : STOCK;
    }
}
