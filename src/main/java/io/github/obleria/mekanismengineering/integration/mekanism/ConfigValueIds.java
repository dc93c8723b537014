/*
 * Packs a value kind into the bits above 24 and a payload into the low 24 bits of one int. Signed
 * values such as Y levels are shifted up by SIGNED_OFFSET and clamped into range, and level()
 * shifts them back.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

/**
 * Codificação de identificadores de valor: o tipo nos bits altos e o valor nos 24 bits baixos.
 */
public final class ConfigValueIds {
    public static final int VALUE_BITS = 24;
    public static final int VALUE_MASK = (1 << VALUE_BITS) - 1;
    public static final int SIGNED_OFFSET = 0x800000;

    public static final int KIND_INVERSE_REPLACE_TARGET = 1;
    public static final int KIND_MAX_Y = 2;
    public static final int KIND_MIN_Y = 3;
    public static final int KIND_RADIUS = 4;

    private ConfigValueIds() {
    }

    public static int radius(int radius) {
        // Clamps to 0..VALUE_MASK so a large radius never spills into the kind bits; a negative
        // radius becomes 0.
        return (KIND_RADIUS << VALUE_BITS) | Math.max(0, Math.min(radius, VALUE_MASK));
    }

    public static int minY(int y) {
        return (KIND_MIN_Y << VALUE_BITS) | signed(y);
    }

    public static int maxY(int y) {
        return (KIND_MAX_Y << VALUE_BITS) | signed(y);
    }

    public static int signed(int value) {
        // Adds in long so extreme inputs cannot overflow before clamping; for example, -64 becomes
        // 0x7FFFC0, and level() of that payload gives -64 again.
        return (int) Math.max(0L, Math.min((long) VALUE_MASK, (long) value + SIGNED_OFFSET));
    }

    public static int kind(int id) {
        // The unsigned shift keeps the kind non-negative even if the top bit is set.
        return id >>> VALUE_BITS;
    }

    public static int value(int id) {
        return id & VALUE_MASK;
    }

    public static int level(int id) {
        return value(id) - SIGNED_OFFSET;
    }
}
