package io.github.obleria.mekanismengineering.common.hud;

/**
 * One translation argument of a HUD row.
 */
public record HudArg(HudArg.Kind kind, String text, long number) {

    /** What a translation argument means and how it should be written. */
    public enum Kind {
        /** Already final text. */
        LITERAL,
        /** A translation key. */
        KEY,
        /** A plain integer. */
        NUMBER,
        /** Hundredths of the number it was sent as. */
        DECIMAL,
        /** An amount of energy. */
        ENERGY,
        /** An amount, counted in millibuckets. */
        MB,
        /** An item registry id. */
        ITEM,
        /** A chemical registry id. */
        CHEMICAL;

        /**
         * byId maps an ordinal back to a constant, so reordering these kinds changes what an
         * existing id decodes to. The array is cached because values() returns a new copy on every
         * call.
         */
        private static final Kind[] VALUES = values();

        /** An unknown ordinal falls back to {@link #LITERAL} rather than throwing mid-decode. */
        public static Kind byId(int id) {
            return id >= 0 && id < VALUES.length ? VALUES[id] : LITERAL;
        }
    }

    /**
     * Only the field that matches the kind carries meaning. Text kinds leave number at 0, and
     * numeric kinds leave text empty.
     */
    public static HudArg literal(String text) {
        return new HudArg(Kind.LITERAL, text, 0);
    }

    public static HudArg key(String key) {
        return new HudArg(Kind.KEY, key, 0);
    }

    public static HudArg number(long value) {
        return new HudArg(Kind.NUMBER, "", value);
    }

    /** Converts once, here, so every caller quantises the value the same way. */
    public static HudArg decimal(double value) {
        // Stored as a rounded count of hundredths. For example, 1.236 becomes round(123.6) = 124
        // and 0.5 becomes 50. NaN rounds to 0.
        return new HudArg(Kind.DECIMAL, "", Math.round(value * 100.0));
    }

    public static HudArg energy(long joules) {
        return new HudArg(Kind.ENERGY, "", joules);
    }

    public static HudArg mb(long millibuckets) {
        return new HudArg(Kind.MB, "", millibuckets);
    }

    public static HudArg item(String itemId) {
        return new HudArg(Kind.ITEM, itemId, 0);
    }

    public static HudArg chemical(String chemicalId) {
        return new HudArg(Kind.CHEMICAL, chemicalId, 0);
    }
}
